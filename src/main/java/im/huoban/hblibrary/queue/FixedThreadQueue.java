package im.huoban.hblibrary.queue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A queue for general background work: tasks start in the order they were added, on a fixed set
 * of threads sized to the device, so independent tasks can run side by side.
 */
public class FixedThreadQueue {
    private static final AtomicInteger sCount = new AtomicInteger();
    private static final int THREAD_COUNT = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));

    private final ExecutorService mExecutor;

    public FixedThreadQueue() {
        final int id = sCount.incrementAndGet();
        final AtomicInteger threadCount = new AtomicInteger();
        mExecutor = Executors.newFixedThreadPool(THREAD_COUNT, r -> {
            Thread thread = new Thread(r, "FixedThreadQueue-" + id + "-" + threadCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    public void async(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
