/*
 * Checks ArrayTools: bounds checks that throw a chosen exception class whose message holds a code
 * and a value, and helpers that add, remove and copy elements while keeping the runtime array
 * class.
 */
package tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import com.fenreren.tools.ArrayTools;

public class ArrayToolsTest {

	@Test
	public void checkBoundsPassesIntervalsInsideAndReportsTheOthers() {
		// A region may end exactly at the length, even with length 0 at offset 4.
		ArrayTools.checkBounds(new byte[4], 1, 3);
		ArrayTools.checkBounds(new byte[4], 4, 0);
		// Offset 2 plus length 3 is 5, which is past 4; the value in brackets is the offset.
		assertException(IndexOutOfBoundsException.class, "Generic-3: Offset + length > object length. [2]",
				() -> ArrayTools.checkBounds(new byte[4], 2, 3));
	}

	@Test
	public void eachCheckThrowsItsExceptionWithTheCodeOfTheFirstFault() {
		// Offset -1 and length -5 are both bad, but only the offset is reported, so it is checked
		// first.
		assertException(IndexOutOfBoundsException.class, "Generic-1: Negative offset. [-1]",
				() -> ArrayTools.checkBounds(10, -1, -5));
		assertException(ArrayIndexOutOfBoundsException.class, "Generic-2: Negative length. [-2]",
				() -> ArrayTools.checkArrayBounds(10, 0, -2));
		assertException(StringIndexOutOfBoundsException.class, "Generic-3: Offset + length > object length. [9]",
				() -> ArrayTools.checkStringBounds(10, 9, 2));
		// offset + len overflows: no code matches, which reads as an unknown error.
		assertException(StringIndexOutOfBoundsException.class, "Generic-0: Unknown error (0) []",
				() -> ArrayTools.checkStringBounds(10, 2, Integer.MAX_VALUE));
	}

	@Test
	public void addKeepsTheArrayClass() {
		// The result is a String array, not an Object array.
		Object[] result = ArrayTools.add(new String[] { "a" }, "b");
		assertEquals(String[].class, result.getClass());
		assertArrayEquals(new String[] { "a", "b" }, result);
	}

	@Test
	public void objectArrayHelpers() {
		String a = new String("x"), b = new String("x");
		String[] array = { a, "y", a, b };
		Object[] removed = ArrayTools.remove(array, a);
		assertEquals(String[].class, removed.getClass());
		// Only the last occurrence of the same object goes; an equal one stays.
		assertSame(b, removed[2]);
		assertSame(a, removed[0]);
		assertEquals(3, removed.length);
		// An equal but distinct string is not found, and the same array is returned unchanged.
		assertSame(array, ArrayTools.remove(array, new String("x")));

		// Adding an array appends all its elements after the existing ones.
		Object[] both = ArrayTools.add(array, new String[] { "z" });
		assertEquals(String[].class, both.getClass());
		assertArrayEquals(new Object[] { a, "y", a, b, "z" }, both);

		Object[] copy = ArrayTools.copy(array);
		assertEquals(String[].class, copy.getClass());
		assertArrayEquals(array, copy);
		assertEquals(Object[].class, ArrayTools.copy(array, Object[].class).getClass());
		// The result has two elements, the ones at indexes 0 and 1.
		assertArrayEquals(new Object[] { a, "y" }, ArrayTools.copy(array, 1));
		assertEquals(0, ArrayTools.copy(new String[0]).length);
	}

	@Test
	public void addAtIndexGrowsToTwicePlusOne() {
		String[] array = new String[2];
		// Index 1 fits in the length of 2, so the value is stored in place and the same array
		// comes back.
		assertSame(array, ArrayTools.add(array, "a", 1));
		// Index 4 does not fit, so the new length is 2 * 4 + 1 = 9 and the old elements keep their
		// indexes.
		Object[] grown = ArrayTools.add(array, "b", 4);
		assertEquals(String[].class, grown.getClass());
		assertArrayEquals(new Object[] { null, "a", null, null, "b", null, null, null, null }, grown);
		assertEquals(9, ArrayTools.add(new int[2], 7, 4).length);

		Object[] set = { "a", "b", "c", null };
		// The elements after "b" shift down one slot and the last slot is cleared; a value that is
		// not found returns false.
		assertTrue(ArrayTools.remove(set, "b", 2));
		assertArrayEquals(new Object[] { "a", "c", null, null }, set);
		assertFalse(ArrayTools.remove(set, "d", 2));
		int[] values = { 1, 2, 3, 0 };
		assertTrue(ArrayTools.remove(values, 1, 2));
		assertArrayEquals(new int[] { 2, 3, 0, 0 }, values);
	}

	@Test
	public void intArrayHelpers() {
		int[] array = { 1, 2, 1, 3 };
		assertArrayEquals(new int[] { 1, 2, 1, 3, 4 }, ArrayTools.add(array, 4));
		// Only the last 1 is dropped, so the result is one shorter.
		assertArrayEquals(new int[] { 1, 2, 3 }, ArrayTools.remove(array, 1));
		assertSame(array, ArrayTools.remove(array, 5));
		// The last argument of removeRange is a count.
		assertArrayEquals(new int[] { 1, 3 }, ArrayTools.removeRange(array, 1, 2));
		int[] copy = ArrayTools.copy(array);
		assertArrayEquals(array, copy);
		// The copy is a new array, even though its contents are equal.
		assertFalse(copy == array);
		assertArrayEquals(new int[] { 1, 2 }, ArrayTools.copy(array, 1));
	}

	static void assertException(Class<? extends RuntimeException> type, String message, ThrowingRunnable check) {
		RuntimeException e = assertThrows(type, check);
		// The exact class is compared, so a subclass of the expected exception fails the check.
		assertEquals(type, e.getClass());
		assertEquals(message, e.getMessage());
	}
}
