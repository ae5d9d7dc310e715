/*
 * Stand-in for the maker's ej.bon library (not available here): only the members this library
 * calls.
 */
package ej.bon;

/**
 * Thrown when no immutable object is declared under the requested id.
 */
public class ImmutablesError extends Error {

	public ImmutablesError(String message) {
		super(message);
	}
}
