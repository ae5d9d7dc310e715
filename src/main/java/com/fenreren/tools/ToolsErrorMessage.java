package com.fenreren.tools;

import ej.error.ErrorMessages;

/**
 * Error Message list of Tools API.
 * <p>
 * <ol>
 * <li>ArrayNegativeOffset: [0] -> Negative Offset: [offset]</li>
 * <li>ArrayNegativeLength: [0] -> Negative Length: [length]</li>
 * <li>ArrayOffsetLengthGreater: [0] -> Offset + Length is greater than the object size: [offset]</li>
 * </ol>
 * </p>
 * 
 */
public class ToolsErrorMessage implements ErrorMessages {

	/**
	 * Codes run from 1 to nbMessages; code 0, which ArrayTools sends on overflowing bounds, reads
	 * as unknown.
	 */
	public static final int nbMessages = 3;

	/** <code>Negative offset: [offset] </code> */
	public static final int ArrayNegativeOffset = 1;

	/** <code>Negative length: [negative length] </code> */
	public static final int ArrayNegativeLength = 2;

	/** <code>Offset + length > object length: [offset] </code> */
	public static final int ArrayOffsetLengthGreater = 3;

	/**
	 * @see ej.error.ErrorMessages#category()
	 */
	public String category() {
		return "Generic";
	}

	/**
	 * @see ej.error.ErrorMessages#messageAt(int)
	 */
	public String messageAt(int index) {
		switch (index) {
		case ArrayNegativeOffset:
			return "Negative offset.";
		case ArrayNegativeLength:
			return "Negative length.";
		case ArrayOffsetLengthGreater:
			return "Offset + length > object length.";
		default:
			// Any code outside 1 to 3 gets a generic message holding the code instead of an
			// exception.
			return "Unknown error (" + index + ')';
		}
	}

}
