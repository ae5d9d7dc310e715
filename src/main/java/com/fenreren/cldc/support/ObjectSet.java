package com.fenreren.cldc.support;

import com.fenreren.tools.ArrayTools;

/**
 * A set of objects compared by identity, not by <code>equals</code>.
 */
public class ObjectSet {

	/**
	 * The 11th add is at index 10, so the array grows to 21 slots.
	 */
	private Object[] objects = new Object[10];

	/** Number of objects in the set; they fill the slots below it. */
	private int size;

	/**
	 * Adds <code>object</code> to the set.
	 * 
	 * @return <code>true</code> if the object was not in the set, <code>false</code> if it was already
	 *         added or is <code>null</code>.
	 */
	public boolean add(Object object) {
		if (object == null) {
			return false;
		}
		// Entries are compared by identity only, so an equal but distinct object is still added.
		for (int i = size; --i >= 0;) {
			if (objects[i] == object) {
				return false;
			}
		}
		objects = ArrayTools.add(objects, object, size++);
		return true;
	}
}
