/*
 * Gives each thread made by the wrapped factory a shared prefix plus a running number, so threads
 * of the mapping pool can be told apart.
 */
package jp.co.altario.var.core.parallel;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {
    private ThreadFactory delegate;
    private final AtomicInteger counter = new AtomicInteger(1);

    NamedThreadFactory(final ThreadFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Thread newThread(final Runnable r) {
        final Thread t = this.delegate.newThread(r);
        final int seq = this.counter.getAndIncrement();
        // The first thread is named "var-threadpool", and later ones "var-threadpool-2",
        // "var-threadpool-3" and so on.
        final String name = "var-threadpool" + (seq > 1 ? "-" + String.valueOf(seq) : "");
        t.setName(name);
        return t;
    }

}
