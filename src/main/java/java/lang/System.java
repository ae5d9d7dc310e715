package java.lang;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * The members of <code>System</code> that the library calls. What only the VM can do is native.
 */
public final class System {

	/** The standard error output stream. */
	public static final PrintStream err = new PrintStream(new FileOutputStream(FileDescriptor.err), true);

	/** The security manager installed by {@link #setSecurityManager(SecurityManager)}, if any. */
	private static SecurityManager Manager;

	private System() {
	}

	public static native void arraycopy(Object src, int srcPos, Object dest, int destPos, int length);

	public static native long currentTimeMillis();

	/**
	 * This is null until setSecurityManager is called.
	 */
	public static SecurityManager getSecurityManager() {
		return Manager;
	}

	/**
	 * A later call replaces the manager. Passing null removes it.
	 */
	public static void setSecurityManager(SecurityManager s) {
		Manager = s;
	}

	/**
	 * Returns the system property of that name, or <code>null</code>, with no security check.
	 */
	public static native String getPropertyNoCheck(String key);

	/**
	 * Returns the instruction pointers of the stack of the given thread.
	 */
	static native int[] getStackTrace(Thread thread);

	/**
	 * Returns the stack trace elements that the given instruction pointers stand for.
	 */
	static native StackTraceElement[] getStackTraceElements(int[] ips);

	/**
	 * The pointers are read first, so the trace is of the thread's stack at this call.
	 */
	static StackTraceElement[] getStackTraceElements(Thread thread) {
		return getStackTraceElements(getStackTrace(thread));
	}

	/**
	 * Returns the instruction pointers kept for an <code>OutOfMemoryError</code> thrown with no stack.
	 */
	static native int[] stackIpsForOutOfMemoryError();

	/**
	 * Prints one <code>at</code> line for each element of the stack given by its instruction pointers.
	 */
	static void printStackTrace(PrintStream s, int[] ips) {
		// Only frames are printed here, one tab-indented "at" line each, with no header line.
		StackTraceElement[] elements = getStackTraceElements(ips);
		for (int i = 0; i < elements.length; i++) {
			s.print("\tat ");
			s.println(elements[i]);
		}
	}
}
