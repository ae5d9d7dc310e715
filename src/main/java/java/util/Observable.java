/*
 * Keeps a set of observers and calls each one's update when the object has been marked changed.
 * Observers sit in a growable array filled from index 0. addObserver rejects null and ignores an
 * observer equal to one already held. notifyObservers does nothing unless setChanged was called
 * since the last notification, and it clears the flag afterwards.
 */
package java.util;

public class Observable {

    private Observer[] observers = new Observer[4];

    /**
     * Index of the last occupied slot, so the count is observersPtr + 1 and -1 means empty.
     */
    private int observersPtr = -1;

    private boolean changed;

    public synchronized void addObserver(Observer o) {
        if (o == null) {
            throw new NullPointerException();
        }
        int i = observersPtr + 1;
        while (i-- > 0) {
            if (observers[i].equals(o)) {
                return;
            }
        }
        try {
            // The pointer is incremented before the store, so a full array already has the new
            // index: with 4 stored, observersPtr becomes 4, the catch copies into an 8-slot array
            // and puts the new observer in slot 4.
            observers[++observersPtr] = o;
        } catch (ArrayIndexOutOfBoundsException e) {
            System.arraycopy(observers, 0, observers = new Observer[2 * observersPtr], 0, observersPtr);
            observers[observersPtr] = o;
        }
    }

    protected synchronized void clearChanged() {
        changed = false;
    }

    public synchronized int countObservers() {
        return observersPtr + 1;
    }

    public synchronized void deleteObserver(Observer o) {
        if (o == null) {
            return;
        }
        int i = observersPtr + 1;
        while (i-- > 0) {
            if (observers[i].equals(o)) {
                // Shifts later entries down one slot so the occupied slots stay contiguous, then
                // clears the old last slot.
                if (i < observersPtr) {
                    System.arraycopy(observers, i + 1, observers, i, observersPtr - i);
                }
                observers[observersPtr] = null;
                observersPtr--;
                return;
            }
        }
    }

    public synchronized void deleteObservers() {
        int i = observersPtr + 1;
        while (i-- > 0) {
            observers[i] = null;
        }
        observersPtr = -1;
    }

    public synchronized boolean hasChanged() {
        return changed;
    }

    public void notifyObservers() {
        notifyObservers(null);
    }

    public void notifyObservers(Object arg) {
        if (!hasChanged()) {
            return;
        }
        int length;
        Observer[] tmpObservers;
        int i;
        // A snapshot is taken under the lock and the callbacks run outside it, so observers added
        // or removed during update do not affect this round.
        synchronized (this) {
            length = observersPtr + 1;
            tmpObservers = new Observer[length];
            System.arraycopy(observers, 0, tmpObservers, 0, length);
            i = -1;
        }
        while (++i < length) {
            tmpObservers[i].update(this, arg);
        }
        clearChanged();
    }

    protected synchronized void setChanged() {
        changed = true;
    }

}
