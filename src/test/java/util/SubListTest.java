/*
 * Tests a view of positions start to end-1 of an ArrayList, built by reflection through
 * java.util.SubList's constructor. Each test takes a fresh parent and checks three things: that
 * edits through the view, its iterator and a nested view reach the parent; that a direct edit to
 * the parent invalidates the view; and which indices are refused.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.ListIterator;

import org.junit.Test;

/**
 * SubList as the VM's AbstractList.subList makes it; here by reflection, since the JDK's
 * AbstractList is in place.
 */
public class SubListTest {

    @SuppressWarnings("unchecked")
    static List<Integer> subList(AbstractList<Integer> list, int start, int end) throws Exception {
        // The constructor is not public, so it is made accessible before use.
        Constructor<?> constructor = Class.forName("java.util.SubList").getDeclaredConstructor(AbstractList.class,
                int.class, int.class);
        constructor.setAccessible(true);
        // Rethrowing the wrapped cause lets badIndicesAreRefused see the IndexOutOfBoundsException
        // itself.
        try {
            return (List<Integer>) constructor.newInstance(list, start, end);
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }

    static ArrayList<Integer> parent() {
        // A mutable copy on each call, so no test sees another's edits.
        return new ArrayList<>(Arrays.asList(0, 1, 2, 3, 4, 5));
    }

    @Test
    public void viewChangesAreSeenInTheParent() throws Exception {
        ArrayList<Integer> parent = parent();
        List<Integer> view = subList(parent, 1, 4);
        assertEquals("[1, 2, 3]", view.toString());
        // On [1, 2, 3]: set makes [1, 20, 3], add gives [1, 10, 20, 3], remove(0) gives [10, 20,
        // 3], and addAll appends 7, 8 before the parent's 4.
        assertEquals(Integer.valueOf(2), view.set(1, 20));
        view.add(1, 10);
        assertEquals(Integer.valueOf(1), view.remove(0));
        view.addAll(3, Arrays.asList(7, 8));
        assertEquals(5, view.size());
        assertEquals(Integer.valueOf(20), view.get(1));
        assertEquals("[0, 10, 20, 3, 7, 8, 4, 5]", parent.toString());
    }

    @Test
    public void iteratorsAndNestedViewsWorkThroughTheView() throws Exception {
        ArrayList<Integer> parent = parent();
        List<Integer> view = subList(parent, 1, 5);
        // Cursor trace: next returns 2, remove drops it, add puts 9 before the cursor, next
        // returns 3, and set makes it 30.
        ListIterator<Integer> iterator = view.listIterator(1);
        assertEquals(1, iterator.nextIndex());
        assertEquals(Integer.valueOf(2), iterator.next());
        iterator.remove();
        iterator.add(9);
        assertEquals(Integer.valueOf(3), iterator.next());
        iterator.set(30);
        assertEquals(Integer.valueOf(30), iterator.previous());
        assertEquals(1, iterator.previousIndex());
        assertEquals("[1, 9, 30, 4]", view.toString());

        List<Integer> nested = view.subList(1, 3);
        // Edits to the nested view [9, 30] must reach both the view and the parent.
        nested.add(0, 99);
        nested.remove(2);
        assertEquals("[99, 9]", nested.toString());
        assertEquals("[1, 99, 9, 4]", view.toString());
        assertEquals("[0, 1, 99, 9, 4, 5]", parent.toString());
    }

    @Test(expected = ConcurrentModificationException.class)
    public void changeToTheParentInvalidatesTheView() throws Exception {
        ArrayList<Integer> parent = parent();
        List<Integer> view = subList(parent, 1, 4);
        parent.add(6);
        view.get(0);
    }

    @Test
    public void badIndicesAreRefused() throws Exception {
        ArrayList<Integer> parent = parent();
        List<Integer> view = subList(parent, 1, 4);
        assertThrows(IndexOutOfBoundsException.class, () -> view.get(-1));
        assertThrows(IndexOutOfBoundsException.class, () -> view.get(3));
        // Index 3, the size, is allowed for add, so 4 is the first refused; the subList calls
        // below give a negative start, a start after the end, and an end past size 6.
        assertThrows(IndexOutOfBoundsException.class, () -> view.add(4, 0));
        assertThrows(IndexOutOfBoundsException.class, () -> view.remove(3));
        assertThrows(IndexOutOfBoundsException.class, () -> subList(parent, -1, 2));
        assertThrows(IndexOutOfBoundsException.class, () -> subList(parent, 3, 2));
        assertThrows(IndexOutOfBoundsException.class, () -> subList(parent, 0, 7));
        assertEquals(3, view.size());
    }
}
