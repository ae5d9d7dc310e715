/*
 * Base class for work run by Timer, carrying its scheduling state: next links it into the timer's
 * pending list, and absoluteTime is -1 until it is scheduled.
 */
package java.util;

public abstract class TimerTask implements Runnable {

    private final static int NOT_SCHEDULED = -1;

    TimerTask next;

    long absoluteTime = NOT_SCHEDULED, period;

    boolean hasRun, isCanceled, fixedRate;

    protected TimerTask() {
        super();
    }

    public boolean cancel() {
        if (isCanceled) {
            return false;
        }
        isCanceled = true;
        long _period = period;
        // Zeroing the period keeps Timer from rescheduling it after its current run.
        period = 0;
        // Returns true only when a run was still to come: false if never scheduled or a one-shot
        // task already ran.
        if (absoluteTime == NOT_SCHEDULED || hasRun && _period == 0) {
            return false;
        }
        return true;
    }

    @Override
    public abstract void run();

    public long scheduledExecutionTime() {
        return absoluteTime;
    }

    public synchronized void setScheduled(Timer timer, long absoluteTime, long period, boolean isFixedRate) {
        if (this.absoluteTime != NOT_SCHEDULED) {
            throw new IllegalStateException();
        }
        this.absoluteTime = absoluteTime;
        this.period = period;
        this.fixedRate = isFixedRate;
    }

    public void setLaunched() {

    }

    public void uncaughtException(Timer timer, Throwable e) {
        cancel();
        e.printStackTrace();
    }

}
