/*
 * Builds one static thread pool from properties when the class loads, then applies a function to a
 * list of items either in the calling thread or on that pool. Callers fill the public items list,
 * then call mapSerially or mapConcurrently; both return results in the same order as the items.
 * The concurrent path copies the caller's request ID from the logging context into each task and
 * waits for all tasks to finish before returning.
 */
package jp.co.altario.var.core.parallel;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import jp.co.altario.var.core.exception.ServiceException;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.MDC;

/**
 * 並列mapper
 */
public final class ParallelMapper<T, R> {
    /** 並列度 */
    private static final int corePoolSize;
    private static final int maxPoolSize;
    private static final int queueCapacity;
    public static final int threshold;
    /** アイドル時のスレッドタイムアウト(秒) */
    private static final int idleTimeoutSeconds;
    /** スレッドプール */
    public static final ExecutorService executorService;
    static {
        final int coreSize = Integer
                .valueOf(PropertyUtil.getPropertyParam("var.pool.size.core"));
        final int maxSize = Integer
                .valueOf(PropertyUtil.getPropertyParam("var.pool.size.max"));
        final int queueSize = Integer
                .valueOf(PropertyUtil.getPropertyParam("var.pool.size.queue"));
        final int idleTimeout = Integer
                .valueOf(PropertyUtil.getPropertyParam("var.pool.idle.timeout"));
        final int thresholdValue =  Integer
                .valueOf(PropertyUtil.getPropertyParam("var.pool.threshold"));

        // Non-positive sizes are normalised: the core size falls back to 1, and a non-positive max
        // means no upper bound. For example, core 4 and max 0 give a max of Integer.MAX_VALUE, and
        // the max is never below the configured core size.
        corePoolSize = coreSize > 0 ? coreSize
                : 1;
        maxPoolSize = Math
                .max(coreSize, maxSize > 0 ? maxSize
                        : Integer.MAX_VALUE);
        // A capacity of 0 selects an unbounded LinkedBlockingQueue below, and with it the pool
        // never grows past the core size. A positive capacity gives a bounded queue; once that
        // queue and the max threads are full, AbortPolicy rejects new tasks with
        // RejectedExecutionException.
        queueCapacity = queueSize > 0 ? queueSize : 0;
        threshold     = thresholdValue > 0 ? thresholdValue : 0;
        // Passed to the pool as given, without the clamping applied to the other values.
        idleTimeoutSeconds = idleTimeout;
        executorService = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                idleTimeoutSeconds,
                TimeUnit.SECONDS,
                queueCapacity > 0
                        ? new ArrayBlockingQueue<Runnable>(queueCapacity)
                        : new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory(Executors.defaultThreadFactory()),
                new ThreadPoolExecutor.AbortPolicy());
    }
    /**
     * プール済みThreadPoolを取得
     *
     * @return プール済みThreadPool
     */
    public static ExecutorService getExecutorService() {
        return executorService;
    }
    /**
     * Filled by the caller before mapping; neither map method clears it.
     */
    public List<T> items = new LinkedList<>();
    private Function<T, R> mapper;

    public ParallelMapper(final Function<T, R> mapper) {
        this.mapper = mapper;
    }

    public final List<R> mapSerially() {
        List<R> ret = new LinkedList<>();
        // Runs in the calling thread, so an exception from the mapper propagates unchanged and
        // skips the remaining items.
        this.items.forEach(item -> {
            ret.add(mapper.apply(item));
        });
        return ret;
    }

    public final List<R> mapConcurrently() {
        List<CompletableFuture<R>> futures = new LinkedList<>();
        try {
            // 呼び出し元のリクエストIDをワーカースレッドへ引き継ぐ
            String reqId = MDC.get("req-id");
            this.items.forEach(item -> {
                futures.add(CompletableFuture.supplyAsync(() -> {
                    if (reqId != null) {
                        MDC.put("req-id", reqId);
                    }

                    return mapper.apply(item);
                }, executorService));
            });
            // allOf serves only as a barrier. Results are collected from the futures list, which
            // keeps the order of the items, and get() blocks until every task finishes or one
            // fails.
            return CompletableFuture
                    .allOf(futures.toArray(new CompletableFuture[futures.size()]))
                    .thenApply(v -> futures.stream().map(CompletableFuture::join)
                            .collect(Collectors.toList())).get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag before wrapping, so callers can still detect the
            // interruption.
            Thread.currentThread().interrupt();
            throw new ServiceException(e);
        } catch (final ExecutionException e) {
            final Throwable cause = e.getCause();
            if (cause == null) {
                throw new ServiceException(e);
            }

            // Unchecked failures from the mapper are rethrown as is, so callers see the mapper's
            // own exception type; checked causes are wrapped in ServiceException.
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }

            throw new ServiceException(cause);
        } finally {
            futures.clear();
        }
    }
}
