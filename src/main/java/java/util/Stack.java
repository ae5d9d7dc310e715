/*
 * Last-in-first-out stack on Vector's array, with the top at index elementCount - 1.
 */
package java.util;

public class Stack<E> extends Vector<E> {

    public Stack() {
    }

    public boolean empty() {
        return super.isEmpty();
    }

    public synchronized E peek() {
        try {
            // On an empty stack the index is -1, so the array access fails and is turned into
            // EmptyStackException.
            return (E) elementData[elementCount - 1];
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new EmptyStackException();
        }
    }

    public synchronized E pop() {
        try {
            E element = (E) elementData[--elementCount];
            elementData[elementCount] = null;
            return element;
        } catch (ArrayIndexOutOfBoundsException e) {
            // Restores the count that was decremented before the failed access.
            ++elementCount;
            throw new EmptyStackException();
        }
    }

    public E push(E item) {
        super.addElement(item);
        return item;
    }

    public synchronized int search(Object object) {
        int i = elementCount;
        while (i-- > 0) {
            Object obj = elementData[i];
            if (obj != null && obj.equals(object)) {
                // Returns the 1-based distance from the top, so the top element gives 1; null
                // entries never match.
                return elementCount - i;
            }
        }
        return -1;
    }

}
