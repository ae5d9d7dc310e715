/*
 * Checks that ObjectGraphBrowser.browseGraph calls browse once for each object reachable from the
 * root through fields and array elements. Objects are compared by identity, and objects that only
 * point into the graph are not reached. Recorder keeps the calls so they can be counted.
 */
package support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.fenreren.cldc.support.ObjectGraphBrowser;

public class ObjectGraphBrowserTest {

	static class Node {
		Object first, second;
		int value;
	}

	static class Recorder extends ObjectGraphBrowser {
		final List<Object> browsed = new ArrayList<Object>();

		@Override
		protected void browse(Object object) {
			browsed.add(object);
		}
	}

	@Test
	public void browsesEachReachableObjectOnce() {
		// Root reaches the array and shared, the array reaches child and shared, and child reaches
		// shared and root again; null slots lead nowhere.
		Node root = new Node(), child = new Node(), shared = new Node();
		Node[] array = { child, null, shared };
		root.first = array;
		root.second = shared;
		child.first = shared;
		child.second = root; // a cycle
		// shared.first stays null
		Node unreachable = new Node();
		unreachable.first = root;

		Recorder recorder = new Recorder();
		recorder.browseGraph(root);
		// Exactly these four objects are expected; the int field yields nothing to browse.
		assertBrowsedOnce(recorder.browsed, root, child, shared, array);
	}

	@Test
	public void equalButDistinctObjectsAndWideNodesAreAllBrowsed() {
		Object[] wide = new Object[25];
		for (int i = 0; i < wide.length; i++) {
			// Each new Integer is a distinct object equal to the others, so all 25 must be
			// browsed; a set compared by equals would keep only one.
			wide[i] = new Integer(7);
		}
		Node root = new Node();
		root.first = wide;
		// The wide array is reached twice but counted once; the array of twelve nulls is browsed
		// itself and adds nothing else, giving 29 objects in all.
		root.second = new Object[] { wide, new Object[12] };

		Recorder recorder = new Recorder();
		recorder.browseGraph(root);
		List<Object> expected = new ArrayList<Object>();
		expected.add(root);
		expected.add(wide);
		expected.add(root.second);
		expected.add(((Object[]) root.second)[1]);
		for (Object element : wide) {
			expected.add(element);
		}
		assertBrowsedOnce(recorder.browsed, expected.toArray());
	}

	@Test
	public void nullRootBrowsesNothing() {
		Recorder recorder = new Recorder();
		recorder.browseGraph(null);
		assertTrue(recorder.browsed.isEmpty());
	}

	/**
	 * Checks the total count and that each expected object appears exactly once by identity; the
	 * order is not checked.
	 */
	private static void assertBrowsedOnce(List<Object> browsed, Object... expected) {
		assertEquals(expected.length, browsed.size());
		for (Object object : expected) {
			int count = 0;
			for (Object seen : browsed) {
				count += seen == object ? 1 : 0;
			}
			assertEquals(1, count);
		}
	}
}
