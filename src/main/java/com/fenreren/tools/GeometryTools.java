package com.fenreren.tools;

/**
 * A set of static method for basic geometry operations.
 */
public class GeometryTools {

	private GeometryTools() {
	}

	/**
	 * Checks the bounds of a data array for use in scanned I/O operations.
	 * <p>
	 * The value of <code>offset</code> is the index of the first element which will be accessed, and
	 * <code>scan</code> is the scan length. The <code>width</code> and <code>height</code> arguments are the
	 * dimensions of the region being accessed.
	 * </p>
	 * <p>
	 * An <code>IllegalArgumentException</code> is thrown if a positive scan length is smaller than
	 * <code>width</code>, or if a non-positive scan length is greater than <code>-width</code>.
	 * </p>
	 * <p>
	 * Otherwise the range starting at <code>offset</code> and spanning the scanned region is checked against the array
	 * length, and an <code>ArrayIndexOutOfBoundsException</code> is thrown if it does not fit.
	 * </p>
	 * 
	 * @param length
	 *        the length of the data array used by the raster I/O operation.
	 * @param offset
	 *        an offset that represents the location of the first element of the raster region.
	 * @param scan
	 *        the stride of a scan line in the data array.
	 * @param width
	 *        the width of the region.
	 * @param height
	 *        the height of the region.
	 */
	public static void checkScanBounds(int length, int offset, int scan, int width, int height) {
		// Check the calling arguments for correctness.
		int distance = (height - 1) * scan;
		int negwidth = -width;
		int negscan;
		// For positive scans the last row spans only width elements, so distance is (height - 1) *
		// scan + width, e.g. height 3, scan 10, width 4 gives 24. Negative scans keep distance
		// zero or negative, which the bounds check then rejects when height is above 1.
		if (scan > 0) {
			negscan = -scan;
			distance += width;
		} else {
			negscan = scan;
		}
		// Rejects an absolute scan smaller than width: scan 3 with width 4 gives -4 < -3.
		if (negwidth < negscan) {
			throw new IllegalArgumentException();
		}
		// Now that we know that the scan stride is one that we can
		// handle, just test the bounds of the array we will access.
		ArrayTools.checkArrayBounds(length, offset, distance);
	}

	/**
	 * Tells if the area defined in is area <code>rectX, rectY, rectWidth, rectHeight</code> contains the point
	 * <code>
	 * pointX, pointY</code>: <code> (rectX <= pointX) && (pointX <= rectX + rectWidth) && (rectY <= pointY) && (pointY <= rectY + rectHeight) </code>
	 * 
	 * @param rectX
	 *        the upper left corner X position.
	 * @param rectY
	 *        the upper left corner Y position.
	 * @param rectWidth
	 *        the rectangle's width.
	 * @param rectHeight
	 *        the rectangle's height.
	 * @param pointX
	 *        the point X position.
	 * @param pointY
	 *        the point Y position.
	 * @return <code>true</code> if the point is contained in the area, else <code>false</code>.
	 */
	public static boolean contains(int rectX, int rectY, int rectWidth, int rectHeight, int pointX, int pointY) {
		// Both edges are inclusive, so a point at rectX + rectWidth counts as inside; the sums may
		// overflow for large values.
		if ((pointX >= rectX) && (pointX <= (rectX + rectWidth)) && (pointY >= rectY) && (pointY <= (rectY + rectHeight))) {
			return true;
		} else {
			return false;
		}
	}

}
