package java.lang;

import java.io.PrintStream;
import java.io.Serializable;

/**
 * A stack trace is captured when the throwable is built. Each cause and suppressed exception is
 * kept by reference.
 */
public class Throwable implements Serializable {

	/**
	 * The error message
	 */
	private String message;

	/**
	 * Pointers on the instructions thrown by the method
	 */
	protected int[] ips;

	/**
	 * The reference on the cause of a throwable
	 */
	protected Throwable cause;
	
	/**
	 * Exceptions suppressed in order to deliver this one
	 */
	private Throwable[] suppressed = new Throwable[0];
	
	/**
	 * Index in suppressed
	 */
	private int suppressedIndex = -1;

	public Throwable() {
		super();
		fillInStackTrace();
	}

	public Throwable(String message) {
		super();
		this.message = message;
		fillInStackTrace();
	}

	public Throwable(String message, Throwable cause) {
		super();
		this.message = message;
		this.cause = cause;
		fillInStackTrace();
	}

	public Throwable(Throwable cause) {
		super();
		this.cause = cause;
		if (this.cause != null){
			// The message is taken from the cause's toString. A null cause leaves the message
			// null.
			this.message = cause.toString();
		}
		fillInStackTrace();
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Appends the specified exception to the exceptions that were
	 * suppressed in order to deliver this exception.
	 *
	 * @param  exception the exception to be added to the suppressed exceptions
	 * @throws IllegalArgumentException   if <tt>exception</tt> is this
	 *         exception
	 * @throws NullPointerException if <tt>exception</tt> is null
	 */
	public final synchronized void addSuppressed(Throwable exception) {
		// The self check comes first, so passing this always gives IllegalArgumentException.
		if (exception == this){
			throw new IllegalArgumentException("Throwable could not suppress itself.");			
		}
		if (exception == null){
			throw new NullPointerException("Exception could not be suppressed if null.");			
		}
		try {
			// The array only grows when the pre-incremented index overflows it, so its length
			// always equals the number of exceptions added. With 2 stored (index 1), adding a
			// third moves index to 2, allocates length 3, copies 2 and stores at 2.
			suppressed[++suppressedIndex] = exception;
		} catch (ArrayIndexOutOfBoundsException e){
			Throwable[] oldSuppressed = suppressed;
			suppressed = new Throwable[suppressedIndex+1];
			System.arraycopy(oldSuppressed, 0, suppressed, 0, suppressedIndex);
			suppressed[suppressedIndex] = exception;
		}
    }

	/**
	 * Returns an array containing all of the exceptions that were
	 * suppressed, typically by the <tt>try</tt>-with-resources
	 * statement, in order to deliver this exception.
	 *
	 * @return the suppressed exceptions, an empty array if there are none.
	 */
	public final synchronized Throwable[] getSuppressed() {
		// Returns the field itself. An empty array means nothing was suppressed.
		return suppressed;
	}

	public void printStackTrace() {
		printStackTrace(System.err);
	}

	/**
	 * Internal error table.
	 * If no more memory is available, this table must have already been created.
	 * The memory allocation hence cannot be made at the instant of the error.
	 */
	public static native void internalError(Throwable t);

	/**
	 * Fills in the stack state for this instance, storing the
	 * current stack contents for later display.
	 *
	 * @return the current Throwable
	 */
	public synchronized Throwable fillInStackTrace( ) {
		// Called by every constructor, so the trace reflects where the throwable was built, not
		// where it is thrown.
		ips = System.getStackTrace(Thread.currentThread());
		return this;
	}

	/**
	 * Returns the cause of this Throwable
	 *
	 * @return the cause of this Throwable
	 */
	public synchronized Throwable getCause() {
		return cause;
	}

	/**
	 * Create a localized version of this Throwable's description.
	 *
	 */
	public String getLocalizedMessage() {
		return getMessage();
	}

	/**
	 * Provides programmatic access to the stack trace information
	 * printed by printStackTrace().
	 *
	 */
	public StackTraceElement[] getStackTrace() {
		return System.getStackTraceElements(ips);
	}

	/**
	 * Initializes the cause only if this Throwable has been constructed with a null cause. The
	 * cause is defined to be the specified object.
	 *
	 *
	 * @param cause
	 *            the specified cause for this Throwable
	 * @return this Throwable
	 * @throws IllegalArgumentException
	 *             if cause is this Throwable (a Throwable cannot be its own cause)
	 * @throws IllegalStateException
	 *             if this instance has already been initialized with a non null cause
	 */
	public synchronized Throwable initCause(Throwable cause) {
		if (cause == this) {
			throw new IllegalArgumentException("A throwable cannot be its own cause.");
		}
		// Any non-null cause, set here or by a constructor, is final. A null cause can be set
		// again later.
		if (this.cause != null) {
			throw new IllegalStateException("Cause can be set at most once.");
		}
		this.cause = cause;
		return this;
	}

	public void printStackTrace(PrintStream s) {
		// Printing locks on the class, so traces from concurrent threads do not interleave on the
		// stream.
		synchronized (Throwable.class) {
			try {
				if (s != null) {
					s.print("Exception in thread \"");
					s.print(Thread.currentThread().getName());
					s.print("\" ");

					// OutOfMemoryError is named with a constant string instead of a reflective
					// lookup.
					if (this instanceof OutOfMemoryError) {
						s.print("java.lang.OutOfMemoryError");
					} else {
						printClassName(s, this);
					}
					printMessageStackTrace(s);

					Throwable c = cause;
					while (c != null) {
						s.print("Caused by: ");
						printClassName(s, c);
						c.printMessageStackTrace(s);
						c = c.cause;
					}
				} else {
					// Probable streams buffer overflow: last chance report using internals
					Throwable.internalError(this);
				}
			} catch (Throwable t) {
				// Write to the err print stream
				Throwable.internalError(this);
			}
		}
	}

	/**
	 * Common part for printing name of the class of the given exception.
	 * This method is not synchronized because it is called from an already synchronized
	 * method so we don't risk to have lock exception encapsulation (or should be done
	 * with two ways synchronization with the data synchronization).
	 */
	private void printClassName(PrintStream s, Throwable t) {
		try {
			s.print(t.getClass().getName());
		} catch (OutOfMemoryError e) {
			// Not enough memory to print the class name: nothing is printed
		}
	}

	/**
	 * Print this throwable message (if any) to the specified stream.
	 * The full stack trace is not printed.
	 *
	 * @param s the print stream onto which this throwable has to be printed
	 */
	private void printMessage(PrintStream s) {
		String errorMessage = getMessage();
		if (errorMessage != null) {
			s.print(": ");
			s.print(errorMessage);
		}
	}

	/**
	 * Print this throwable message (if any) and stack trace to the specified
	 * stream.
	 *
	 * @param s the print stream onto which this throwable has to be printed
	 */
	private void printMessageStackTrace(PrintStream s) {
		int[] stackIps = ips;
		if (this instanceof OutOfMemoryError) {
			// An OutOfMemoryError without captured ips gets the stack from
			// stackIpsForOutOfMemoryError instead.
			if (stackIps == null) {
				// provide a desperade's stack as a last resort
				stackIps = System.stackIpsForOutOfMemoryError();
			}
		}

		printMessage(s);
		s.println();

		System.printStackTrace(s, stackIps);
	}

	/**
	 * Returns the description of this Throwable
	 *
	 * @return the description of this Throwable
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(getClass().getName());
		String localizedMessage = getLocalizedMessage();
		if (localizedMessage != null) {
			sb.append(": ").append(localizedMessage);
		}
		return sb.toString();
	}
}
