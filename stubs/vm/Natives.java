/*
 * VM stand-in: the Java bodies of what the VM itself does for the library on the real VM, the
 * library's native methods and the System members that HotSpot's System lacks. The link step
 * (Link) sends the library's calls here and copies this class into target/patch.
 */
package vm;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class Natives {

	private Natives() {
	}

	/** com.fenreren.tools.ArrayTools: a new array of <code>size</code> elements whose class is <code>type</code>. */
	public static Object createNewArrayFromType(Class<?> type, int size) {
		return Array.newInstance(type.getComponentType(), size);
	}

	/** com.fenreren.cldc.support.ObjectGraphBrowser: the number of non-null references that <code>o</code> holds. */
	public static int getNbChildrenReferences(Object o) {
		return children(o).size();
	}

	/**
	 * com.fenreren.cldc.support.ObjectGraphBrowser: stores the non-null references that <code>o</code> holds
	 * in <code>array</code> from <code>index</code> on, and returns the index after the last one stored.
	 */
	public static int fillArrayWithChildrenReferences(Object o, Object[] array, int index) {
		for (Object child : children(o)) {
			array[index++] = child;
		}
		return index;
	}

	/** java.lang.System: the system property of that name, or null. */
	public static String getPropertyNoCheck(String key) {
		return System.getProperty(key);
	}

	/**
	 * The elements of an object array, or the reference fields of any other object through all its
	 * classes; null references left out. Fields that the stand-in's modules do not open are skipped.
	 */
	private static List<Object> children(Object o) {
		List<Object> children = new ArrayList<>();
		if (o instanceof Object[]) {
			for (Object element : (Object[]) o) {
				if (element != null) {
					children.add(element);
				}
			}
			return children;
		}
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive() && field.trySetAccessible()) {
					try {
						Object child = field.get(o);
						if (child != null) {
							children.add(child);
						}
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		return children;
	}
}
