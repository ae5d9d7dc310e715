/*
 * Checks GeometryTools.checkScanBounds, which accepts a region read row by row with a scan step
 * between rows, and contains, whose rectangle includes its far edges.
 */
package tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.fenreren.tools.GeometryTools;

public class GeometryToolsTest {

	@Test
	public void checkScanBoundsPassesARegionInsideTheArray() {
		// The last row spans only the width: 2 * 10 + 4 = 24 elements.
		GeometryTools.checkScanBounds(24, 0, 10, 4, 3);
		// With a single row, only the width counts: 6 + 4 = 10 fits in 30, even with a negative
		// scan.
		GeometryTools.checkScanBounds(30, 6, -10, 4, 1);
	}

	@Test(expected = IllegalArgumentException.class)
	public void scanShorterThanTheWidthIsRefused() {
		// A scan of 3 is shorter than the width of 4, so rows would overlap.
		GeometryTools.checkScanBounds(100, 0, 3, 4, 2);
	}

	@Test(expected = IllegalArgumentException.class)
	public void negativeScanShorterThanTheWidthIsRefused() {
		GeometryTools.checkScanBounds(100, 0, -3, 4, 2);
	}

	@Test
	public void regionPastTheArrayIsRefused() {
		// Offset 1 plus the 24 elements needed is 25, which is past 24.
		ArrayToolsTest.assertException(ArrayIndexOutOfBoundsException.class, "Generic-3: Offset + length > object length. [1]",
				() -> GeometryTools.checkScanBounds(24, 1, 10, 4, 3));
		ArrayToolsTest.assertException(ArrayIndexOutOfBoundsException.class, "Generic-2: Negative length. [-10]",
				() -> GeometryTools.checkScanBounds(100, 50, -10, 4, 2));
	}

	@Test
	public void containsIncludesTheEdges() {
		// The rectangle starts at (10, 20) and is 5 wide and 5 high; both its corner points count
		// as inside, while x 16 or y 19 falls outside.
		assertTrue(GeometryTools.contains(10, 20, 5, 5, 10, 20));
		assertTrue(GeometryTools.contains(10, 20, 5, 5, 15, 25));
		assertFalse(GeometryTools.contains(10, 20, 5, 5, 16, 22));
		assertFalse(GeometryTools.contains(10, 20, 5, 5, 12, 19));
	}
}
