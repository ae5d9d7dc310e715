/*
 * Stand-in for the maker's ej.bon library (not available here): only the members this library
 * calls. On the VM, immutable objects are declared by the application's build; here an application
 * declares them with declare() before it asks for them.
 */
package ej.bon;

import java.util.HashMap;

/**
 * The immutable objects, each known by its id.
 */
public class Immutables {

	private static final HashMap<String, Object> Objects = new HashMap<String, Object>();

	private Immutables() {
	}

	/**
	 * Declares <code>object</code> as the immutable known by <code>id</code>, in place of what the VM's
	 * build declares.
	 */
	public static synchronized void declare(String id, Object object) {
		Objects.put(id, object);
	}

	/**
	 * Returns the immutable object declared under <code>id</code>.
	 *
	 * @throws ImmutablesError
	 *         if no object is declared under <code>id</code>.
	 */
	public static synchronized Object get(String id) {
		Object object = Objects.get(id);
		if (object == null) {
			throw new ImmutablesError(id);
		}
		return object;
	}
}
