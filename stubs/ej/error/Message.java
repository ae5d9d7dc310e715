/*
 * Stand-in for the maker's ej.error library (not available here): only the members this library
 * calls.
 */
package ej.error;

/**
 * Builds error messages from an {@link ErrorMessages} list: the category, the code, the code's text
 * and, when given, the offending value, as in <code>Generic-1: Negative offset. [-2]</code>.
 */
public class Message {

	private Message() {
	}

	public static String at(ErrorMessages messages, int code) {
		return new StringBuilder(messages.category()).append('-').append(code).append(": ")
				.append(messages.messageAt(code)).toString();
	}

	public static String at(ErrorMessages messages, int code, String data) {
		return new StringBuilder(at(messages, code)).append(" [").append(data).append(']').toString();
	}
}
