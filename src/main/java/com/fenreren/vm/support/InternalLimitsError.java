package com.fenreren.vm.support;

/**
 * Thrown when one of the VM's internal limits, such as the number of alive threads, is reached.
 */
public class InternalLimitsError extends Error {

	/**
	 * It extends Error, so a catch of Exception does not stop it.
	 */
	public InternalLimitsError(String message) {
		super(message);
	}
}
