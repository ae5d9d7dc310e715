package com.fenreren.cldc.support;

/**
 * An object graph browser is used to read all the reachable objects from a root object.
 * <p>
 * The browser will parse the object graph by calling {@link #browse(Object)}
 * for each object in the graph.
 */
public abstract class ObjectGraphBrowser {

	/**
	 * Parse object graph from <code>object</code>.
	 * 
	 * @param object the first object to parse.
	 */
	public void browseGraph(Object object) {
		// An ObjectSet is used to specify which objects was already parsed.
		ObjectSet scanned = new ObjectSet();

		// No recursion is used to parse the object graph: an explicit stack holds the references still to be parsed.
		Object[] references = new Object[10];
		// Count of pending references; slots below it are live, the next push goes at this index.
		int referencesIndex = 0;
		int referencesCapacity = references.length;

		// Initialize arrays by adding object as the first referenced object.
		references[referencesIndex++] = object;

		// Loop until all object are parsed:
		while (true) {
			Object reference;

			// Get the next object not already scanned from the reference array.
			do {

				// If the reference array is empty, graph scan is over:
				if (referencesIndex == 0) {
					// An empty stack ends the walk; a null root is still pushed and handed to
					// ObjectSet.add first.
					return;
				}

				// 'referencesIndex' represents the number of object to be scanned:
				reference = references[--referencesIndex];

			} while (!scanned.add(reference)); // Objects already scanned are skipped.

			// Parse current object; an out-of-bounds access while parsing ends the scan:
			try {
				// Any ArrayIndexOutOfBoundsException thrown by browse stops the whole walk
				// silently, with the remaining stack discarded.
				browse(reference);
			} catch (ArrayIndexOutOfBoundsException e) {
				return;
			}

			// Get the number of object's children
			int childrenCount = getNbChildrenReferences(reference);

			// If object has reference to child objects:
			if (childrenCount > 0) {

				// Ensure reference array is big enough to contain the children:
				int freeSlots = referencesCapacity - referencesIndex;

				// Growth is by at least 10 slots and never less than the children count, so after
				// this branch every child fits above referencesIndex. The copy runs over the old
				// length, which is the whole live stack.
				if (freeSlots < childrenCount) {
					int extend = (childrenCount > 10 ? childrenCount : 10);
					referencesCapacity += extend;
					Object[] largerReferences = new Object[referencesCapacity];
					System.arraycopy(references, 0, largerReferences, 0, references.length);
					references = largerReferences;
				}

				// Push reference of all children to the stack:
				referencesIndex = fillArrayWithChildrenReferences(reference, references, referencesIndex);
			}
		}
	}

	/**
	 * Do something for the current object.
	 * 
	 * @param object
	 *        The current object to parse.
	 */
	protected abstract void browse(Object object);

	/**
	 * Returns the number of reference from <code>Object o</code> to children.
	 * 
	 * @param o
	 *        an object where we want to know the number of referenced.
	 * @return the number of object which are referenced by the object.
	 */
	private static native int getNbChildrenReferences(Object o);

	/**
	 * Fill the <code>array</code> objects array with the referenced of an object.
	 * <p>
	 * The index of the first hole is returned (so that further referenced are stored in a consistent way).
	 * 
	 * @param index
	 *        Index where to start filling the reference in the array.
	 */
	private static native int fillArrayWithChildrenReferences(Object o, Object[] array, int index);
}
