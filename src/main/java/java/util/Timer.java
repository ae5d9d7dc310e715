/*
 * Runs TimerTasks on one background thread started by the constructor. Pending tasks form a singly
 * linked list through TimerTask.next, sorted by absoluteTime, with nextTask at its head; lock
 * guards the list and the started flag. The thread detaches the due tasks from the head, runs them
 * outside the lock and reinserts periodic ones; when nothing is due it waits until the head's time
 * or until a schedule, purge or cancel notifies. cancel stops the loop and unlinks the pending
 * chain.
 */
package java.util;

public class Timer {

    private class TimerThread implements Runnable {

        @Override
        public void run() {
            synchronized (lock) {
                // A TimerThread may run only once; a second run fails here.
                if (started) throw new IllegalStateException();
                started = true;
            }
            while (!Timer.this.isCanceled) {
                long currentTime = System.currentTimeMillis();
                TimerTask taskToLaunch = null;
                synchronized (lock) {
                    // Checked again under lock: a cancel since the loop's check has already sent
                    // its notify, and its tasks must not run.
                    if (isCanceled) {
                        break;
                    }
                    taskToLaunch = nextTask;
                    TimerTask fTask = nextTask, lTask = null;
                    // Finds the due prefix: at time 250 with tasks at 100, 200 and 300, lTask ends
                    // on the 200 task and fTask on the 300 task.
                    while (fTask != null && fTask.absoluteTime <= currentTime) {
                        lTask = fTask;
                        fTask = fTask.next;
                    }
                    if (lTask != null) {
                        // Cuts the list after the last due task, leaving a detached chain from
                        // taskToLaunch to lTask and the rest pending.
                        nextTask = fTask;
                        lTask.next = null;
                        TimerTask task = taskToLaunch;
                        while (task != null) {
                            task.setLaunched();
                            task = task.next;
                        }
                    } else {
                        try {
                            if (taskToLaunch != null) {
                                // With the head at 300 and now 250 this waits 50 ms; taskToLaunch
                                // is cleared so nothing runs this pass, and after any wakeup the
                                // loop re-reads the list.
                                long sleepTime = taskToLaunch.absoluteTime - System.currentTimeMillis();
                                taskToLaunch = null;
                                if (sleepTime > 0) {
                                    lock.wait(sleepTime);
                                }
                            } else {
                                lock.wait();
                            }
                        } catch (InterruptedException e) {
                        }
                    }
                }
                TimerTask task = taskToLaunch;
                while (task != null && !isCanceled) {
                    // Read before running because reschedule reuses task.next when it reinserts
                    // the task.
                    TimerTask next = task.next;
                    if (!task.isCanceled) {
                        task.hasRun = true;
                        // Fixed-rate tasks count from their scheduled time, others from the actual
                        // start: with period 1000, scheduled 5000 and started at 5030, the next
                        // run is 6000 or 6030.
                        long executionTime = task.fixedRate ? task.absoluteTime : System.currentTimeMillis();
                        try {
                            task.run();
                        } catch (Throwable e) {
                            try {
                                // The default handler cancels the task, which zeroes its period so
                                // the reschedule below drops it; anything the handler throws is
                                // discarded so the thread keeps going.
                                task.uncaughtException(Timer.this, e);
                            } catch (Throwable throwable) {
                            }
                        }
                        reschedule(task, executionTime);
                    } else {
                        task.next = null;
                    }
                    task = next;
                }
            }
        }
    }

    private TimerTask nextTask;

    private volatile boolean isCanceled;

    private boolean started;

    private Object lock = new Object();

    public Timer() {
        // Thread name is "Timer" followed by the current time in milliseconds.
        this(new StringBuilder("Timer").append(System.currentTimeMillis()).toString());
    }

    public Timer(String name) {
        new Thread(new TimerThread(), name).start();
    }

    public void cancel() {
        synchronized (lock) {
            // A waiting thread only resumes after this block releases the lock, so it sees
            // isCanceled set below and leaves its loop.
            lock.notify();
            isCanceled = true;
            TimerTask task = nextTask;
            while (task != null) {
                TimerTask next = task.next;
                task.next = null;
                task = next;
            }
        }
    }

    /**
     * Removes canceled tasks from the pending list and returns how many; the notify lets the
     * thread recompute its wait from the new head.
     */
    public int purge() {
        synchronized (lock) {
            TimerTask task = nextTask, prev = null;
            int count = 0;
            while (task != null) {
                if (task.isCanceled) {
                    if (prev == null) {
                        nextTask = task.next;
                    } else {
                        prev.next = task.next;
                    }
                    count++;
                } else {
                    prev = task;
                }
                task = task.next;
            }
            lock.notify();
            return count;
        }
    }

    public void schedule(TimerTask task, Date date) {
        long absoluteTime = date.getTime();
        if (absoluteTime < 0) {
            throw new IllegalArgumentException();
        }
        schedule(task, absoluteTime, 0, false);
    }

    public void schedule(TimerTask task, Date date, long period) {
        long absoluteTime = date.getTime();
        if (absoluteTime < 0 || period <= 0) {
            throw new IllegalArgumentException();
        }
        schedule(task, absoluteTime, period, false);
    }

    public void schedule(TimerTask task, long delay) {
        long absoluteTime = System.currentTimeMillis() + delay;
        // The sum turns negative for very large delays such as Long.MAX_VALUE, so this check
        // rejects those too.
        if (delay < 0 || absoluteTime < 0) {
            throw new IllegalArgumentException();
        }
        schedule(task, absoluteTime, 0, false);
    }

    public void schedule(TimerTask task, long delay, long period) {
        long absoluteTime = System.currentTimeMillis() + delay;
        if (delay < 0 || period <= 0 || absoluteTime < 0) {
            throw new IllegalArgumentException();
        }
        schedule(task, absoluteTime, period, false);
    }

    public void scheduleAtFixedRate(TimerTask task, Date date, long period) {
        long absoluteTime = date.getTime();
        if (absoluteTime < 0 || period <= 0) {
            throw new IllegalArgumentException();
        }
        schedule(task, absoluteTime, period, true);
    }

    public void scheduleAtFixedRate(TimerTask task, long delay, long period) {
        long absoluteTime = System.currentTimeMillis() + delay;
        if (delay < 0 || period <= 0 || absoluteTime < 0) {
            throw new IllegalArgumentException();
        }
        schedule(task, absoluteTime, period, true);
    }

    /**
     * Caller must hold lock, since lock.notify needs its monitor. The strict < puts a task after
     * others with the same time, so equal times run in scheduling order; only a new head triggers
     * the notify, as only that can shorten the thread's wait.
     */
    protected void addTaskToScheduledTasks(TimerTask task, long absoluteTime) {
        TimerTask fTask = nextTask, lTask = null;
        while (fTask != null && fTask.absoluteTime < absoluteTime) {
            lTask = fTask;
            fTask = fTask.next;
        }
        task.next = fTask;
        if (lTask != null) {
            lTask.next = task;
        } else {
            nextTask = task;
            lock.notify();
        }
    }

    protected void reschedule(TimerTask task, long executionTime) {
        long period = task.period;
        if (period != 0) {
            synchronized (lock) {
                // Tasks that finish after the timer is canceled are not reinserted.
                if (!isCanceled) {
                    task.absoluteTime = executionTime + period;
                    addTaskToScheduledTasks(task, executionTime + period);
                }
            }
        } else {
            // One-shot tasks, and tasks whose cancel zeroed the period, are dropped after running.
            task.next = null;
        }
    }

    protected void schedule(TimerTask task, long absoluteTime, long period, boolean fixedRate) {
        synchronized (lock) {
            if (isCanceled) {
                throw new IllegalStateException();
            }
            // Throws for a task that was scheduled before, while the list is still untouched.
            task.setScheduled(this, absoluteTime, period, fixedRate);
            addTaskToScheduledTasks(task, absoluteTime);
        }
    }

}
