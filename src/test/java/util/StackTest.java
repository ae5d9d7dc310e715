/*
 * Checks Stack push, pop, peek, search and empty, and that EmptyStackException from an empty stack
 * leaves it usable.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import java.util.EmptyStackException;
import java.util.Stack;

import org.junit.Test;

public class StackTest {

    @Test
    public void pushPopPeekSearch() {
        Stack<String> stack = new Stack<>();
        assertTrue(stack.empty());
        // Push returns the pushed element.
        assertEquals("a", stack.push("a"));
        stack.push("b");
        stack.push("c");
        // Search counts from the top starting at 1, so "c" is 1, "a" is 3, and a missing element
        // gives -1.
        assertEquals(1, stack.search("c"));
        assertEquals(3, stack.search("a"));
        assertEquals(-1, stack.search("z"));
        assertEquals("c", stack.peek());
        assertEquals("c", stack.pop());
        assertEquals("b", stack.pop());
        assertEquals(1, stack.size());
        assertFalse(stack.empty());
    }

    @Test
    public void emptyStackThrowsAndStaysUsable() {
        Stack<String> stack = new Stack<>();
        assertThrows(EmptyStackException.class, stack::pop);
        assertThrows(EmptyStackException.class, stack::peek);
        assertThrows(EmptyStackException.class, stack::pop);
        // The failed calls changed nothing, so the size is still 0.
        assertEquals(0, stack.size());
        stack.push("a");
        assertEquals("a", stack.pop());
        assertTrue(stack.empty());
    }
}
