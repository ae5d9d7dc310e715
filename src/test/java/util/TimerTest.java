/*
 * Tests one-shot and repeating runs, cancellation, purge, failing tasks and refused schedules on a
 * new Timer for each test, which cancelTimer ends. Counter tasks run on the timer's thread and
 * count down a latch that the test thread waits on for up to five seconds.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class TimerTest {

    private final Timer timer = new Timer("test");

    @After
    public void cancelTimer() {
        timer.cancel();
    }

    static class Counter extends TimerTask {
        final CountDownLatch runs;
        /**
         * Volatile so the test thread reads the count that the timer thread writes.
         */
        volatile int count;

        Counter(int expected) {
            runs = new CountDownLatch(expected);
        }

        @Override
        public void run() {
            count++;
            runs.countDown();
        }

        void await() throws InterruptedException {
            // Fails the test unless the expected number of runs happens within five seconds.
            assertTrue(runs.await(5, TimeUnit.SECONDS));
        }
    }

    @Test
    public void oneShotTaskRunsOnceAfterItsDelay() throws InterruptedException {
        Counter task = new Counter(1);
        // before and after bracket the schedule call, so the scheduled time must lie in
        // [before+30, after+30]; for example, 1030 to 1031 for before 1000 and after 1001.
        long before = System.currentTimeMillis();
        timer.schedule(task, 30);
        long after = System.currentTimeMillis();
        task.await();
        assertTrue(System.currentTimeMillis() >= before + 30);
        long scheduled = task.scheduledExecutionTime();
        assertTrue(scheduled >= before + 30 && scheduled <= after + 30);
        // There must be no second run within 60 ms, and cancel returns false because the one run
        // has already happened.
        Thread.sleep(60);
        assertEquals(1, task.count);
        assertFalse(task.cancel());
    }

    @Test
    public void repeatingTasksRunUntilCanceled() throws InterruptedException {
        Counter fixedDelay = new Counter(3), fixedRate = new Counter(3);
        timer.schedule(fixedDelay, 0, 10);
        timer.scheduleAtFixedRate(fixedRate, 5, 10);
        fixedDelay.await();
        fixedRate.await();
        assertTrue(fixedDelay.cancel());
        assertFalse(fixedDelay.cancel());
        // The wait lets a run already under way finish; the count must then stay put while
        // fixedRate keeps running.
        Thread.sleep(30);
        int count = fixedDelay.count;
        Thread.sleep(50);
        assertEquals(count, fixedDelay.count);
        assertTrue(fixedRate.count > 3);

        // Cancelling the timer stops fixedRate too, and any later schedule must throw
        // IllegalStateException.
        timer.cancel();
        Thread.sleep(30);
        count = fixedRate.count;
        Thread.sleep(50);
        assertEquals(count, fixedRate.count);
        assertThrows(IllegalStateException.class, () -> timer.schedule(new Counter(1), 10));
    }

    @Test
    public void cancelDuringTheLastTaskEndsTheTimerThread() throws Exception {
        Thread[] timerThread = new Thread[1];
        CountDownLatch running = new CountDownLatch(1), release = new CountDownLatch(1);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerThread[0] = Thread.currentThread();
                running.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                }
            }
        }, 0);
        assertTrue(running.await(5, TimeUnit.SECONDS));
        // Holding the timer's lock stops its thread between its canceled check and its next pass.
        Field lockField = Timer.class.getDeclaredField("lock");
        lockField.setAccessible(true);
        synchronized (lockField.get(timer)) {
            release.countDown();
            // Waits up to 5 s, in 500 passes of 10 ms, for the timer thread to block on the held
            // lock, so that cancel happens before that thread checks again.
            for (int i = 0; i < 500 && timerThread[0].getState() != Thread.State.BLOCKED; i++) {
                Thread.sleep(10);
            }
            assertEquals(Thread.State.BLOCKED, timerThread[0].getState());
            timer.cancel();
        }
        // Once the lock is released, the thread must see the cancel and end within five seconds.
        timerThread[0].join(5000);
        assertFalse(timerThread[0].isAlive());
    }

    @Test
    public void purgeCountsTheCanceledTasksItUnlinks() {
        Counter first = new Counter(1), second = new Counter(1), kept = new Counter(1);
        timer.schedule(first, 10000);
        timer.schedule(kept, 20000);
        timer.schedule(second, 30000);
        first.cancel();
        second.cancel();
        // The two canceled tasks are unlinked, a second purge finds none, and a task that was
        // never scheduled can't be canceled.
        assertEquals(2, timer.purge());
        assertEquals(0, timer.purge());
        assertFalse(new Counter(1).cancel());
    }

    @Test
    public void failingTaskIsCanceledAndTheOthersGoOn() throws InterruptedException {
        List<String> order = new ArrayList<>();
        TimerTask failing = new TimerTask() {
            @Override
            public void run() {
                order.add("failing");
                throw new IllegalStateException("expected by the test");
            }
        };
        Counter other = new Counter(3);
        timer.schedule(failing, 0, 10);
        // failing runs at 0 and is due again every 10 ms; other starts at 20, so its three runs
        // show that failing ran only once and was canceled.
        timer.schedule(other, 20, 10);
        other.await();
        assertEquals("[failing]", order.toString());
        assertFalse(failing.cancel());
    }

    @Test
    public void badSchedulesAreRefused() {
        Counter task = new Counter(1);
        timer.schedule(task, 10000);
        // A task that is already scheduled can't be scheduled again; negative delays and periods
        // of zero or below are refused.
        assertThrows(IllegalStateException.class, () -> timer.schedule(task, 10));
        assertThrows(IllegalArgumentException.class, () -> timer.schedule(new Counter(1), -1));
        assertThrows(IllegalArgumentException.class, () -> timer.schedule(new Counter(1), 10, 0));
        assertThrows(IllegalArgumentException.class, () -> timer.scheduleAtFixedRate(new Counter(1), -1, 10));
        assertThrows(IllegalArgumentException.class, () -> timer.scheduleAtFixedRate(new Counter(1), 10, -5));
    }
}
