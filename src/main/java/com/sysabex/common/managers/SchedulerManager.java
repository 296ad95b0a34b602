/*
 * Runs tasks on one shared scheduled thread pool held by a lazily created singleton, with
 * one-shot, fixed-delay and fixed-rate scheduling plus cancellation. getInstance uses
 * double-checked locking on a volatile field, so at most one manager exists at a time. destroy
 * shuts the pool down and clears both the pool and the singleton, so callers should fetch the
 * manager from getInstance again afterwards. startModule repeats a video module's doAction on a
 * one-minute cycle.
 */
package com.sysabex.common.managers;

import com.sysabex.common.features.modules.IVideoModule;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class SchedulerManager {

    /**
     * Volatile so the unlocked check in getInstance sees a fully built manager.
     */
    private static volatile SchedulerManager schedulerManager;

    /**
     * Ten core threads shared by every task scheduled here.
     */
    private ScheduledExecutorService executorService = Executors.newScheduledThreadPool(10);

    private SchedulerManager() {
    }

    public static final SchedulerManager getInstance() {
        if (schedulerManager == null) {
            synchronized (SchedulerManager.class) {
                if (schedulerManager == null) {
                    schedulerManager = new SchedulerManager();
                }
            }
        }

        return schedulerManager;
    }

    public ScheduledFuture addSchedule(Runnable runnable, long delay, TimeUnit timeUnit) {
        return executorService.schedule(runnable, delay, timeUnit);
    }

    public void execute(Runnable runnable) {
        executorService.execute(runnable);
    }

    public ScheduledFuture addScheduleWithFixedDelay(Runnable runnable, long initialDelay, long delay, TimeUnit timeUnit) {
        return executorService.scheduleWithFixedDelay(runnable, initialDelay, delay, timeUnit);
    }

    /**
     * Here delay is the period between run starts, not the gap after each run ends.
     */
    public ScheduledFuture addScheduleAtFixedRate(Runnable runnable, long initialDelay, long delay, TimeUnit timeUnit) {
        return executorService.scheduleAtFixedRate(runnable, initialDelay, delay, timeUnit);
    }

    public void cancelSchedule(ScheduledFuture future) {
        // Null, cancelled or finished futures are ignored.
        if (future == null || future.isCancelled() || future.isDone()) return;
        // false lets a run already in progress finish; only later runs are stopped.
        future.cancel(false);
    }

    public void destroy() {
        if (executorService != null ) {
            // getInstance builds a new manager for later work.
            executorService.shutdown();
            executorService = null;
            schedulerManager = null;
        }
    }

    /**
     * First run comes one minute after the call, then one minute after each run ends; an exception
     * thrown by doAction stops all further runs of this schedule.
     */
    public ScheduledFuture startModule(final IVideoModule module, final Object param) {
        return executorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                module.doAction(param);
            }
        }, 1, 1, TimeUnit.MINUTES);
    }

}
