/*
 * Runs a short demo of library classes in a fixed order: a timer task that ticks three times, a
 * stack, a weak hash map, an array bounds check whose exception message is printed, and the
 * default time zone ID. Main blocks on a latch until the timer thread has counted it down three
 * times, so the ticks print before the rest.
 */
import com.fenreren.tools.ArrayTools;

import java.util.Stack;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * An application of the library, run on the stand-in VM after the build:
 * <code>java @stubs/vm/jvm.args examples/Example.java</code>
 */
public class Example {

    public static void main(String[] args) throws InterruptedException {
        // Main waits at await until the task has counted this down from 3 to 0.
        CountDownLatch ticks = new CountDownLatch(3);
        Timer timer = new Timer("example");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The tick number comes from the remaining count, read before countDown: count 3
                // prints tick 1, count 1 prints tick 3.
                System.out.println("timer: tick " + (3 - ticks.getCount() + 1));
                ticks.countDown();
            }
        }, 10, 20);
        ticks.await();
        // Stops further runs of the periodic task once the three ticks are done.
        timer.cancel();

        Stack<String> stack = new Stack<>();
        stack.push("bottom");
        stack.push("top");
        // Pop returns "top", so peek then sees "bottom"; search counts from the top starting at 1,
        // so it gives 1.
        System.out.println("stack: pop " + stack.pop() + ", peek " + stack.peek() + ", search(bottom) " + stack.search("bottom"));

        WeakHashMap<String, Integer> map = new WeakHashMap<>();
        map.put("one", 1);
        map.put("two", 2);
        // Putting "one" again replaces its value in place, so size stays 2 and one=11.
        map.put("one", 11);
        System.out.println("weak map: size " + map.size() + ", one=" + map.get("one") + ", two=" + map.get("two"));

        try {
            // Offset 2 plus length 3 gives 5, which is past the 4 bytes, so this always throws.
            ArrayTools.checkBounds(new byte[4], 2, 3);
        } catch (IndexOutOfBoundsException e) {
            System.out.println("bounds check: " + e.getMessage());
        }

        System.out.println("default time zone: " + TimeZone.getDefault().getID());
    }
}
