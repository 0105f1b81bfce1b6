/*
 * Queues offline HTTP tasks, persists them through HttpOfflineTaskDao, and runs them one at a
 * time. mTasks is the active queue whose head runs. mWaitTasks holds tasks that failed without
 * being removed, and they return to mTasks only once it is empty. One shared listener is attached
 * to each task before it starts; its callbacks clear the running state and call run again to start
 * the next head. init must be called to load persisted tasks, and addTask replaces any queued task
 * with the same id, saves it and calls run.
 */
package im.huoban.hbclient.manager;

import im.huoban.hbclient.database.dao.HttpOfflineTaskDao;
import im.huoban.hbclient.model.normal.HttpOfflineTask;
import im.huoban.hbclient.model.other.TaskListener;

import java.util.ArrayList;
import java.util.Date;

public class HttpOfflineTaskManager {
    private final ArrayList<HttpOfflineTask> mTasks = new ArrayList<>();
    private final ArrayList<HttpOfflineTask> mWaitTasks = new ArrayList<>();
    /**
     * Stops run from starting a second task while one is still in flight.
     */
    private boolean running = false;
    /**
     * Compared by identity in the callbacks to tell whether the reporting task is still current;
     * addTask clears it when that task is replaced.
     */
    private HttpOfflineTask mRunningTask;
    private final TaskListener mTaskListener = new TaskListener() {
        @Override
        public void finished(HttpOfflineTask task) {
            running = false;
            // A replaced task shares its id with the replacement, so removing it here would delete
            // the replacement's database row.
            if (task == mRunningTask) {
                removeTask(task);
            }
            mRunningTask = null;
            // run is called even when mTasks is empty, so waiting tasks are moved back and
            // retried.
            run();
        }

        @Override
        public void error(HttpOfflineTask task, boolean remove) {
            if (task != mRunningTask) {
                // A replaced task leaves the lists and the database row alone.
            } else if (remove) {
                removeTask(task);
            } else {
                // Moved to the wait list while its database row stays, so it is retried after the
                // active queue drains or after a restart.
                mTasks.remove(task);
                mWaitTasks.add(task);
            }
            mRunningTask = null;
            running = false;
            // When only waiting tasks remain, no retry starts here; they run on the next finished
            // callback, addTask or explicit run call.
            if (mTasks.size() > 0) {
                run();
            }
        }
    };
    private final HttpOfflineTaskDao mHttpOfflineTaskDao;

    private HttpOfflineTaskManager() {
        mHttpOfflineTaskDao = DBManager.getInstance().getDao(HttpOfflineTaskDao.class);
    }

    private static HttpOfflineTaskManager sHttpOfflineTaskManager;
    public static synchronized HttpOfflineTaskManager getInstance() {
        if (sHttpOfflineTaskManager == null) {
            sHttpOfflineTaskManager = new HttpOfflineTaskManager();
        }
        return sHttpOfflineTaskManager;
    }

    public void addTask(HttpOfflineTask task) {
        HttpOfflineTask httpOfflineTask = hasTask(task.getTaskId());
        if (httpOfflineTask != null) {
            // running stays true, so the new task starts only after the replaced task reports back
            // through the listener.
            if (httpOfflineTask == mRunningTask) {
                mRunningTask = null;
            }
            mTasks.remove(httpOfflineTask);
            mWaitTasks.remove(httpOfflineTask);
        }
        mTasks.add(task);
        task.setTimestamp(new Date().getTime());
        // Ids are generated only after the duplicate check, so a task without an id never replaces
        // another.
        if (task.getTaskId() == null || task.getTaskId().equals("")) {
            task.randomTaskId();
        }
        insertDB(task);
        run();
    }

    public HttpOfflineTask hasTask(String taskId) {
        for (HttpOfflineTask task : mTasks) {
            if (task.getTaskId().equals(taskId)) {
                return task;
            }
        }
        for (HttpOfflineTask task : mWaitTasks) {
            if (task.getTaskId().equals(taskId)) {
                return task;
            }
        }
        return null;
    }

    public void removeTask(HttpOfflineTask task) {
        mTasks.remove(task);
        mWaitTasks.remove(task);
        removeDB(task.getTaskId());
    }

    public void run() {
        if (running) {
            return;
        }
        if (mTasks.size() == 0 && mWaitTasks.size() > 0) {
            mTasks.addAll(mWaitTasks);
            mWaitTasks.clear();
        }
        if (mTasks.size() > 0) {
            running = true;
            // The head stays in mTasks while running; the listener removes it.
            HttpOfflineTask task = mTasks.get(0);
            mRunningTask = task;
            task.setTaskListener(mTaskListener);
            task.run();
        }
    }

    /**
     * Previously waiting tasks come back in the active queue; nothing runs until run is called.
     */
    public void init() {
        mTasks.clear();
        mWaitTasks.clear();
        mTasks.addAll(loadDB());
    }

    private ArrayList<HttpOfflineTask> loadDB() {
        return mHttpOfflineTaskDao.selectAll();
    }

    private void insertDB(HttpOfflineTask task) {
        mHttpOfflineTaskDao.insert(task);
    }

    private void removeDB(String taskId) {
        mHttpOfflineTaskDao.remove(taskId);
    }

    // 删除全部的离线任务
    public void removeAllTask() {
        // Only the queues and rows are cleared; a task already running keeps going and still
        // reports to the listener.
        mTasks.clear();
        mWaitTasks.clear();
        // 离线任务全部删除
        mHttpOfflineTaskDao.deleteAll();
    }

    /**
     * Clears memory only; database rows remain for the next init.
     */
    public void release() {
        mTasks.clear();
        mWaitTasks.clear();
    }
}
