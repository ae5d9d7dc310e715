package com.fenreren.tools;

import ej.error.Message;

public final class ArrayTools {

	private ArrayTools() {
	}

	/** Bad bounds are related to an byte array. */
	private static final int TYPE_INDEX_OUT_OF_BOUNDS = 1;

	/** Bad bounds are related to an Array. */
	private static final int TYPE_ARRAY_INDEX_OUT_OF_BOUNDS = 2;

	/** Bad bounds are related to a String. */
	private static final int TYPE_STRING_INDEX_OUT_OF_BOUNDS = 3;

	public static final boolean DEBUG = false;

	/**
	 * Checks if the interval <code>[off, off + len]</code> is totaly in <code>b</code>. Else an IndexOutOfBoundsException
	 * is thrown.
	 * 
	 * @param b
	 *        an array which size is checked.
	 * @param off
	 *        the index of the beginning of the interval.
	 * @param len
	 *        the number of values in the interval.
	 */
	public static void checkBounds(byte[] b, int off, int len) {
		checkBounds(b.length, off, len, TYPE_INDEX_OUT_OF_BOUNDS);
	}

	/**
	 * Checks if the interval <code>[offset, offset + len]</code> is totaly in an array (byte or int) which have
	 * length <code>length</code>. Else an IndexOutOfBoundsException is thrown.
	 * 
	 * @param length
	 *        a set of byte array size.
	 * @param offset
	 *        the index of the beginning of the interval.
	 * @param len
	 *        the number of values in the interval.
	 */
	public static void checkBounds(int length, int offset, int len) {
		checkBounds(length, offset, len, TYPE_INDEX_OUT_OF_BOUNDS);
	}

	/**
	 * Checks if the interval <code>[offset, offset + len]</code> is totaly in an array (byte or int) which have
	 * length <code>length</code>. Else an ArrayIndexOutOfBoundsException is thrown.
	 * 
	 * @param length
	 *        a set of byte array size.
	 * @param offset
	 *        the index of the beginning of the interval.
	 * @param len
	 *        the number of values in the interval.
	 */
	public static void checkArrayBounds(int length, int offset, int len) {
		checkBounds(length, offset, len, TYPE_ARRAY_INDEX_OUT_OF_BOUNDS);
	}

	/**
	 * Checks if the interval <code>[offset, offset + len]</code> is totally in an string which have length
	 * <code>length</code>. Else a StringIndexOutOfBoundsException is thrown.
	 * 
	 * @param length
	 *        the string length.
	 * @param offset
	 *        the index of the beginning of the interval.
	 * @param len
	 *        the number of values in the interval.
	 */
	public static void checkStringBounds(int length, int offset, int len) {
		checkBounds(length, offset, len, TYPE_STRING_INDEX_OUT_OF_BOUNDS);
	}

	/**
	 * Checks if the interval <code>[offset, offset + len]</code> is totaly in an array (byte or int) of size
	 * <code>length</code>. Else an {IndexOutOfBoundsException, ArrayIndexOutOfBoundsException,
	 * StringIndexOutOfBoundsException } is thrown.
	 * <p>
	 * The integer parameter <code>type</code> define the return error :
	 * <ol>
	 * <li>an IndexOutOfBoundException</li>
	 * <li>an ArrayIndexOutOfBoundException</li>
	 * <li>a StringIndexOutOfBoundException</li>
	 * </ol>
	 * </p>
	 * 
	 * @param length
	 *        a set of byte array size.
	 * @param offset
	 *        the index of the beginning of the interval.
	 * @param len
	 *        the number of values in the interval.
	 * @param type
	 *        type of array object (IndexOutOfBoundException, ArrayIndexOutOfBoundException,
	 *        StringIndexOutOfBoundException).
	 */
	private static void checkBounds(int length, int offset, int len, int type) {
		int end = offset + len;
		// The end < 0 test catches offset + len overflowing past Integer.MAX_VALUE, e.g. offset 2
		// and len Integer.MAX_VALUE. In that case no branch below matches, so errno stays 0 and
		// data stays empty.
		if ((offset < 0) || (len < 0) || (end > length) || end < 0) {
			String data = "";
			int errno = 0;
			if (offset < 0) {
				errno = ToolsErrorMessage.ArrayNegativeOffset;
				data = Integer.toString(offset);
			} else if (len < 0) {
				errno = ToolsErrorMessage.ArrayNegativeLength;
				data = Integer.toString(len);
			} else if (end > length) {
				errno = ToolsErrorMessage.ArrayOffsetLengthGreater;
				data = Integer.toString(offset);
			}
			String msg = Message.at(new ToolsErrorMessage(), errno, data);
			switch (type) {
			// An unknown type falls through to the plain IndexOutOfBoundsException.
			default:
			case TYPE_INDEX_OUT_OF_BOUNDS:
				throw new IndexOutOfBoundsException(msg);
			case TYPE_ARRAY_INDEX_OUT_OF_BOUNDS:
				throw new ArrayIndexOutOfBoundsException(msg);
			case TYPE_STRING_INDEX_OUT_OF_BOUNDS:
				throw new StringIndexOutOfBoundsException(msg);
			}
		}
	}

	/**
	 * Add an object <code>element</code> to an array of object <code>array</code>.
	 * 
	 * @param array
	 *        the stored objects.
	 * @param element
	 *        the added object.
	 * @return a new array with <code>array</code> + <code>object</code>
	 */
	public static Object[] add(Object[] array, Object element) {
		int length = array.length;

		// The new array keeps the runtime component type of the source, so it can be cast back to
		// the caller's array type.
		Object[] newArray = (Object[]) createNewArrayFromType(array.getClass(), length + 1);
		newArray[length] = element;

		System.arraycopy(array, 0, newArray, 0, length);
		return newArray;
	}

	/**
	 * Add an object array <code>toAdd</code> and an array of object <code>array</code>.
	 * 
	 * @param array
	 *        the first array stored all its elements in the new one.
	 * @param toAdd
	 *        the second array stored all its elements in the new one.
	 * @return the <code>array</code> and <code>toAdd</code> arrays together.
	 */
	public static Object[] add(Object[] array, Object[] toAdd) {
		int length = array.length;
		int addedLength = toAdd.length;
		Object[] newArray = (Object[]) createNewArrayFromType(array.getClass(), length + addedLength);
		System.arraycopy(array, 0, newArray, 0, length);
		System.arraycopy(toAdd, 0, newArray, length, addedLength);
		return newArray;
	}

	/**
	 * Remove an object <code>element</code> from an array of object <code>set</code>.
	 * 
	 * @param set
	 *        the stored objects.
	 * @param element
	 *        the removed object.
	 * @return <code>set</code> minus <code>element</code>
	 */
	public static Object[] remove(Object[] set, Object element) {
		int length = set.length;
		int index = length;
		// Scanning runs from the end, so only the last occurrence is removed; when nothing
		// matches, the same instance is returned, not a copy.
		while (--index >= 0) {
			if (set[index] == element) {
				Object[] target = (Object[]) createNewArrayFromType(set.getClass(), length - 1);
				System.arraycopy(set, 0, target, 0, index);
				// Copy ranks > index in array
				System.arraycopy(set, index + 1, target, index, length - index - 1);
				return target;
			}
		}
		return set;
	}

	/**
	 * Copy an array in another one.
	 * 
	 * @param array
	 * @return a copy of <code>array</code>.
	 */
	public static Object[] copy(Object[] array) {
		// Passing length - 1 as the last index copies the whole array; an empty array gives ptr -1
		// and a new empty array.
		return copy(array, array.length - 1, array.getClass());
	}

	/**
	 * Copy an array of values in another one.
	 * 
	 * @param array
	 * @param type
	 *        type of the array.
	 * @return an array filled by values from <code>array</code>: <code> for (int i = 0; i < array.length; i++) target[i] = array[i]</code>
	 */
	public static Object[] copy(Object[] array, Class type) {
		return copy(array, array.length - 1, type);
	}

	/**
	 * Add an integer <code>element</code> to an array of integer <code>array</code>.
	 * 
	 * @param array
	 * @param element
	 * @return the array + the element.
	 */
	public static int[] add(int[] array, int element) {
		int length = array.length;
		int[] newArray = new int[length + 1];
		newArray[length] = element;
		System.arraycopy(array, 0, newArray, 0, length);
		return newArray;
	}

	/**
	 * Remove an element <code>int</code> from an array <code>set</code>.
	 * 
	 * @param set
	 * @param element
	 * @return the array - the element.
	 */
	public static int[] remove(int[] set, int element) {
		int index = set.length;
		int length = index;
		while (--index >= 0) {
			if (set[index] == element) {
				int[] target = new int[length - 1];
				System.arraycopy(set, 0, target, 0, index);
				// Copy ranks > index in array
				System.arraycopy(set, index + 1, target, index, length - index - 1);
				return target;
			}
		}
		return set;
	}

	/**
	 * Remove a range from an array.
	 * 
	 * @param array
	 * @param first
	 *        the index of the first removed element.
	 * @param count
	 *        the number of removed elements.
	 * @return <code>array</code> whose range of <code>count</code> elements starting at <code>first</code> has been
	 *         removed.
	 */
	public static int[] removeRange(int[] array, int first, int count) {
		int len = array.length;
		int[] result = new int[len - count];
		System.arraycopy(array, 0, result, 0, first);
		System.arraycopy(array, first + count, result, first, len - first - count);
		return result;
	}

	/**
	 * Copy an array of integer.
	 * 
	 * @param array
	 * @return a copy of <code>array</code>.
	 */
	public static int[] copy(int[] array) {
		int length = array.length;
		int[] newArray = new int[length];
		System.arraycopy(array, 0, newArray, 0, length);
		return newArray;
	}

	/**
	 * Add the element <code>element</code> into the array <code>array</code> at index <code>ptr</code>.
	 * 
	 * @param array
	 * @param element
	 * @param ptr
	 *        where elements are added. When needed the array is enlarged.
	 * @return the array where <code>array[ptr]</code> is <code>element</code>.
	 */
	public static Object[] add(Object[] array, Object element, int ptr) {
		try {
			array[ptr] = element;
		} catch (ArrayIndexOutOfBoundsException e) {
			// Growth goes to 2 * ptr + 1, e.g. ptr 4 gives length 9, so repeated appends at
			// increasing ptr double the capacity. A negative ptr also lands here.
			Object[] newArray = (Object[]) createNewArrayFromType(array.getClass(), (ptr << 1) + 1);
			System.arraycopy(array, 0, newArray, 0, array.length);
			array = newArray;
			array[ptr] = element;
		}
		return array;
	}

	/**
	 * Remove <code>elem</code> from <code>array</code> and replace it by <code>null</code>.
	 * 
	 * @param array
	 * @param elem
	 *        object we want to remove.
	 * @param ptr
	 *        index where elements are removed.
	 * @return <code>true</code> if remove is successful, else <code>false</code>.
	 */
	public static boolean remove(Object[] array, Object elem, int ptr) {
		int index = array.length;
		while (--index >= 0) {
			if (array[index] == elem) {
				// This copy onto itself changes nothing; the shift below moves elements index + 1
				// to ptr one place left and clears slot ptr. ptr must be below the array length
				// and not below the matched index.
				System.arraycopy(array, 0, array, 0, index);
				System.arraycopy(array, index + 1, array, index, ptr - index);
				array[ptr] = null;
				return true;
			}
		}
		return false;
	}

	/**
	 * @see #copy(Object[])
	 * 
	 * @param array
	 * @param ptr
	 *        index of the last copied element.
	 * @return a new array of length <code>ptr + 1</code> which elements from <code>array</code> are copied in.
	 */
	public static Object[] copy(Object[] array, int ptr) {
		return copy(array, ptr, array.getClass());
	}

	/**
	 * @see #copy(Object[])
	 * 
	 * @param array
	 * @param ptr
	 *        index of the last copied element.
	 * @param type
	 *        type of created array.
	 * @return a new array of length <code>ptr + 1</code> which elements from <code>array</code> are copied in.
	 */
	public static Object[] copy(Object[] array, int ptr, Class type) {
		// ptr is the last index copied, so the result has ptr + 1 elements.
		int length = ptr + 1;
		Object[] newArray = (Object[]) createNewArrayFromType(type, length);
		System.arraycopy(array, 0, newArray, 0, length);
		return newArray;
	}

	/**
	 * Add the element <code>element</code> into the array <code>array</code> at index <code>ptr</code>.
	 * 
	 * @param array
	 * @param element
	 * @param ptr
	 *        where elements are added. When needed the array is enlarged.
	 * @return the array where <code>array[ptr]</code> is <code>element</code>.
	 */
	public static int[] add(int[] array, int element, int ptr) {
		try {
			array[ptr] = element;
		} catch (ArrayIndexOutOfBoundsException e) {
			int[] newArray = new int[(ptr << 1) + 1];
			System.arraycopy(array, 0, newArray, 0, array.length);
			array = newArray;
			array[ptr] = element;
		}
		return array;
	}

	/**
	 * Remove <code>elem</code> from <code>array</code> and replace it by <code>0</code>.
	 * 
	 * @param array
	 * @param elem
	 *        object we want to remove.
	 * @param ptr
	 *        index where elements are removed.
	 * @return <code>true</code> if remove is successful, else <code>false</code>.
	 */
	public static boolean remove(int[] array, int elem, int ptr) {
		int index = array.length;
		while (--index >= 0) {
			if (array[index] == elem) {
				System.arraycopy(array, 0, array, 0, index);
				System.arraycopy(array, index + 1, array, index, ptr - index);
				array[ptr] = 0;
				return true;
			}
		}
		return false;
	}

	/**
	 * @see #copy(Object[])
	 * 
	 * @param array
	 * @param ptr
	 *        index of the last copied element.
	 * @return a new array of length <code>ptr + 1</code> which elements from <code>array</code> are copied in.
	 */
	public static int[] copy(int[] array, int ptr) {
		int length = ptr + 1;
		int[] newArray = new int[length];
		System.arraycopy(array, 0, newArray, 0, length);
		return newArray;
	}

	public static native Object createNewArrayFromType(Class type, int size);

}
