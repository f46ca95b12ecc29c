/*
 * Wraps another ThreadFactory and renames each thread it creates from one counter, so threads
 * built through the same instance get distinct names even when created concurrently.
 */
package jp.co.altario.var.core.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {

    private ThreadFactory threadFactory;
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    
    private NamedThreadFactory(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
    }


    @Override
    public final Thread newThread(Runnable runnable) {

        Thread thread = threadFactory.newThread(runnable);

        // getAndIncrement makes each number unique, even across racing threads.
        int threadNum = threadNumber.getAndIncrement();
        StringBuilder threadName = new StringBuilder();
        threadName.append("var-threadpool");
        // First thread is plain "var-threadpool"; the third becomes "var-threadpool-3".
        threadName.append(threadNum > 1 ? "-" + String.valueOf(threadNum) : "");

        thread.setName(threadName.toString());
        return thread;
    }

    // Package-visible entry point to the private constructor; the byte argument is ignored
    NamedThreadFactory(ThreadFactory threadFactory, byte unused) {
        this(threadFactory);
    }

}
