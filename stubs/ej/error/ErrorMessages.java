/*
 * Stand-in for the maker's ej.error library (not available here): only the members this library
 * calls.
 */
package ej.error;

/**
 * A list of error messages of one category, each known by its code.
 */
public interface ErrorMessages {

	/**
	 * Returns the category of the messages, such as the name of the API that raises them.
	 */
	String category();

	/**
	 * Returns the text of the message whose code is <code>index</code>.
	 */
	String messageAt(int index);
}
