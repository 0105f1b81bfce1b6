package im.huoban.hblibrary.queue;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A serial queue: tasks run one at a time, in the order they were added, on the queue's own
 * thread.
 */
public class SingleThreadQueue {
    private static final AtomicInteger sCount = new AtomicInteger();

    private volatile Thread mThread;
    private final ExecutorService mExecutor;

    public SingleThreadQueue() {
        final String name = "SingleThreadQueue-" + sCount.incrementAndGet();
        mExecutor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            mThread = thread;
            return thread;
        });
    }

    /**
     * Adds the task to the end of the queue and returns at once.
     */
    public void async(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    /**
     * Runs the task in queue order and waits for it to finish. Called from the queue's own
     * thread, it runs at once, since waiting there could never end.
     */
    public void sync(Runnable runnable) {
        if (Thread.currentThread() == mThread) {
            runnable.run();
            return;
        }
        Future<?> future = mExecutor.submit(runnable);
        try {
            future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }
}
