/*
 * Checks Observable: notifyObservers calls observers only after setChanged and then clears the
 * changed flag; observers are kept once each, compared by equals, in the order added; null is
 * refused. Named compares by name, so a fresh instance can stand for one already added.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.Test;

public class ObservableTest {

    static class Subject extends Observable {
        /**
         * setChanged is needed first, because notifyObservers alone calls no observer.
         */
        void change(Object arg) {
            setChanged();
            notifyObservers(arg);
        }
    }

    static class Named implements Observer {
        final String name;
        final List<String> calls;

        Named(String name, List<String> calls) {
            this.name = name;
            this.calls = calls;
        }

        @Override
        public void update(Observable o, Object arg) {
            // Records the name followed by the argument, so an empty argument records only the
            // name.
            calls.add(name + arg);
        }

        @Override
        public boolean equals(Object obj) {
            // Equal names make equal observers, which is what the duplicate and delete checks rely
            // on.
            return obj instanceof Named && ((Named) obj).name.equals(name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }
    }

    @Test
    public void observersAreNotifiedOfAChange() {
        List<String> calls = new ArrayList<>();
        Subject subject = new Subject();
        subject.addObserver(new Named("a", calls));
        subject.change("!");
        assertEquals("[a!]", calls.toString());
        assertFalse(subject.hasChanged());
    }

    @Test
    public void observersAreKeptOnceEachInTheOrderAdded() {
        List<String> calls = new ArrayList<>();
        Subject subject = new Subject();
        for (String name : "abcdef".split("")) {
            subject.addObserver(new Named(name, calls));
        }
        // Equal to the "c" already added, so it is not added again and the count stays 6.
        subject.addObserver(new Named("c", calls));
        assertEquals(6, subject.countObservers());
        subject.deleteObserver(new Named("b", calls));
        subject.deleteObserver(new Named("f", calls));
        // Deleting null is ignored without an exception.
        subject.deleteObserver(null);
        assertEquals(4, subject.countObservers());
        // No change was marked, so no observer is called.
        subject.notifyObservers("?");
        assertEquals(0, calls.size());
        subject.change("");
        assertEquals("[a, c, d, e]", calls.toString());
        subject.deleteObservers();
        assertEquals(0, subject.countObservers());
        subject.addObserver(new Named("g", calls));
        subject.change("");
        // After deleteObservers the subject still takes new observers, and calls keeps growing.
        assertEquals("[a, c, d, e, g]", calls.toString());
    }

    @Test(expected = NullPointerException.class)
    public void nullObserverIsRefused() {
        new Observable().addObserver(null);
    }
}
