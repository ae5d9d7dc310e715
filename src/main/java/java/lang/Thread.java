package java.lang;

import com.fenreren.vm.support.InternalLimitsError;

import java.util.HashMap;
import java.util.Map;

/**
 * Thread lifecycle as kept here: id is THREAD_NOT_STARTED_ID until start succeeds, and terminated
 * is set by runWrapper when run ends. Together they decide isAlive and whether start may be
 * called.
 */
public class Thread implements Runnable {

	/** Priority of this thread */
	private int priority;

	/** A name for this thread. This field is only set through getter/setter methods */
	protected String name;

	/** A target Runnable for this thread */
	private Runnable target;

	/** The uncaught exception handler of this thread */
	private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
	
	public enum State { BLOCKED, NEW, RUNNABLE, TERMINATED, TIMED_WAITING, WAITING }

	public interface UncaughtExceptionHandler{
	    void uncaughtException(Thread t, Throwable e);
	}

	/**
	 * The index for naming anonymous threads
	 *
	 */
	static private int SomeNameIndex = 0;

	/**
	 * The allocated id if the thread is not started
	 */
	public static final int THREAD_NOT_STARTED_ID = -1;

	/**
	 * The allocated id if the thread is already ended.
	 */
	public static final int THREAD_ENDED_ID = -2;

	/**
	 * Standard priority of a thread.
	 */
	public static final int NORM_PRIORITY = 5;

	/**
	 * Maximum priority of a thread.
	 */
	public static final int MAX_PRIORITY = 10;

	/**
	 * Minimum priority of a thread.
	 */
	public static final int MIN_PRIORITY = 1;
	
	/**
	 * The allocated id of this thread, {@link #THREAD_NOT_STARTED_ID} until the thread is started
	 */
	private int id = THREAD_NOT_STARTED_ID;

	/**
	 * Indicates peak thread count, updated each time a thread is launched
	 * Noted as private field in API, but including in doc for completeness
	 */
	private static int PeakThreadCount=1;
	
	/**
	 * Indicates the count of thread, updated each time a thread is launched
	 * Noted as private field in API, but including in doc for completeness
	 */
	private static int TotalStartedThreadCount=1;

	/**
	 * Indicates if the thread has terminated its run.
	 */
	private boolean terminated;
	
	private static UncaughtExceptionHandler defaultUncaughtExceptionHandler;

	/** Thread is created but not started */
	private static final int STATE_NEW = 0;

	/** Thread is created AND ready to be scheduled */
	private static final int STATE_READY = 1;

	private static final int STATE_RUNNING = 2;

	private static final int STATE_WAITING = 3;

	/** Thread is in queue for monitor */
	private static final int STATE_MONITOR_QUEUED = 4;

	/** Thread is terminated normally */
	private static final int STATE_TERMINATED = 5;

	/**
	 * Construction of an anonymous name
	 */
	private static String someName() {
		// The counter is pre-incremented, so the first generated name is "thread1", then
		// "thread2", and so on.
		return new StringBuilder("thread").append(++SomeNameIndex).toString();
	}

	/**
	 * Sets only the priority. Every public constructor reaches this one through Thread(), which
	 * then assigns a generated name.
	 */
	private Thread(int thePriority) {
		priority = thePriority;
	}

	/**
	 * Creates a new thread with the default priority and
	 * with the default generated name.
	 * The default priority is the priority of the thread currently running
	 * and the default name has the form "thread" followed by an index.
	 */
	public Thread() {
		// Default the priority to the same value as the one of the begin thread
		this(currentThread().priority);
		// Thread(Runnable, String) runs this and then replaces the name, so every construction
		// uses one index. A null name uses a second index for the replacement.
		name = someName();
	}

	static void main(String[] noargs){}

	/**
	 * Allocates a new thread with a generated name.
	 * Calling this constructor equals to call the constructor
	 * Thread with the given target and a null name.
	 * @param target
	 */
	public Thread(Runnable target) {
		this(target, null);
	}

	/**
	 * Allocates a new thread with a specified name.
	 * Calling this constructor equals to call the constructor
	 * Thread with a null target and a specified name.
	 * @param name
	 */
	public Thread(String name) {
		this(null, name);
	}

	/**
	 * Allocates a new thread with the specified target
	 * and name.
	 * @param target
	 * @param name
	 */
	public Thread(Runnable target, String name) {
		// Default the priority to the same value as the one of the begin thread
		this();
		// Set the name
		this.name = name == null ? someName() : name;
		// Give the target
		this.target = target;
	}

	/**
	 * <code>currentThread()</code> method return current thread.
	 */
	static public native Thread currentThread();

	/**
	 * @return the number of active threads, even system ones
	 */
	public static native int activeCount();

	/**
	 * Returns the name of this Thread
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Set the name of this thread.
	 *
	 * @param name the name of the thread
	 */
	public final void setName(String name) {
		// The access check comes before the field is written, so a refused caller leaves the name
		// unchanged.
		checkAccess();
		this.name = name;
	}

	/**
	 * Returns the current priority of the thread.
	 *
	 */
	public final int getPriority() {
		return priority;
	}

	/**
	 * Do interrupt on thread
	 */
	private native void interruptNative();

	/**
	 * Interrupts the thread if it is alive.
	 */
	public final void interrupt() {
		// Interrupting a thread that is not started or has ended does nothing.
		if (isAlive()) {
			interruptNative();
		}
	}

	/**
	 * Checks for interruption of the current thread
	 *
	 * @return true in case the thread has been interrupted
	 */
	public static native boolean interrupted();

	/**
	 * Checks the interruption state for this thread.
	 *
	 * @return <code>true</code> in case the thread has been interrupted
	 */
	public native boolean isInterrupted();

	/**
	 * Test if the thread is alive.
	 *
	 * @return true in case the thread is alive
	 */
	public final boolean isAlive() {
		// Alive means an id has been allocated (non-negative, so neither THREAD_NOT_STARTED_ID nor
		// THREAD_ENDED_ID) and runWrapper has not yet marked the thread terminated.
		if ((id >= 0) && !terminated){
			return true;
		}
		return false;
	}

	/**
	 * Wait for this thread dying.
	 * This method is equivalent of join(0)
	 *
	 * @see #join(long millis)
	 * @exception InterruptedException in case <code>interrupt</code> has been called by
	 * another thread while waiting or in case this thread has already been
	 * interrupted.
	 */
	public final void join() throws InterruptedException {
		join(0);
	}

	/**
	 * Waits at most this given millis time for the thread to die. A
	 * timeout of 0 means to wait forever.
	 *
	 * @param millis a timeout value in milliseconds.
	 * @see Object#wait(long)
	 * @exception InterruptedException in case <code>interrupt</code> was called by
	 * another thread while waiting or in case this thread has already been
	 * interrupted.
	 */
	public final synchronized void join(long millis) throws InterruptedException {
		// Zero means no timeout. The loop re-tests isAlive after every wakeup, and only
		// runWrapper's notifyAll on termination ends it for good.
		if (millis == 0) {
			while (isAlive()) {
				wait();
			}
		} else {
			// The remaining delay is measured from a fixed start time, so early wakeups do not
			// extend the total wait. With millis=100 and a wakeup after 40 ms, the next wait is 60
			// ms.
			long t0 = System.currentTimeMillis();
			long delay = millis;
			while(isAlive()) {
				wait(delay);
				long exhausted = System.currentTimeMillis() - t0;
				delay = millis - exhausted;
				// Returns once the budget is used up, even if the thread is still alive.
				if (delay <= 0){
					return;
				}
			}
		}
	}

	/**
	 * Waits at most this given millis time for the thread to die. A
	 * timeout of 0 means to wait forever.  The given nanos time does not
	 * offer any precision...
	 *
	 * @param millis a timeout value in milliseconds.
	 * @param nanos a timeout value in nanoseconds.
	 * @see Object#wait(long)
	 * @exception InterruptedException in case <code>interrupt</code> was called by
	 * another thread while waiting or in case this thread has already been
	 * interrupted.
	 */
	public final synchronized void join(long millis, int nanos) throws InterruptedException {
		if (nanos < 0 || nanos > 999999 || millis < 0){
			throw new IllegalArgumentException();
		}

		// Nanos round to the nearest millisecond: (3, 400000) waits 3 ms and (3, 600000) waits 4
		// ms. With millis=0, any non-zero nanos becomes 1 ms, because join(0) would wait forever.
		if (nanos < 500000) {
			// no change in millis
			if (millis == 0 && nanos != 0) {
				join(1);
			} else {
				join(millis);
			}
		} else {
			join(millis + 1);
		}
	}

	/**
	 * Execute the method associated with the thread.
	 *
	 * @see #currentThread()
	 */
	@Override
	public void run() {
		// With no target, run does nothing unless a subclass overrides it.
		if (target != null) {
			target.run();
		}
	}

	/*
	 * Call setPriority native method
	 */
	private native void setPriorityNative(int newPriority);

	/**
	 * Set the priority of the thread.
	 *
	 * @param newPriority the wanted priority of the thread.
	 * @exception SecurityException in case the thread is not allowed to modify this thread priority.
	 * @exception IllegalArgumentException if the priority isn't between MIN_PRIORITY and MAX_PRIORITY
	 */
	public final void setPriority(int newPriority) {
		// The access check runs before the range check, so a refused caller gets SecurityException
		// even for an out-of-range priority.
		checkAccess();
		if ((newPriority < MIN_PRIORITY) || (newPriority > MAX_PRIORITY)) {
			throw new IllegalArgumentException();
		}
		setPriorityNative(newPriority);
		priority = newPriority;
	}

	/**
	 * Make the current thread sleep during at least the given time.
	 *
	 * @param millis the time in milliseconds.
	 * @exception InterruptedException if the thread was interrupted before the end of the sleep
	 */
	public static void sleep(long millis) throws InterruptedException {
		if (millis < 0) {
			throw new IllegalArgumentException();
		}

		opSleep(millis);
	}

	/**
	 * Make the current thread sleep during at least the given time. Note that the
	 * millis-time may be a "week time" so more than the nanos-time can be slept !!!
	 *
	 * @param millis the time in milliseconds.
	 * @param nanos the time in nanoseconds.
	 * @exception InterruptedException if the thread was interrupted before the end of the sleep
	 */
	public static void sleep(long millis, int nanos) throws InterruptedException {
		if (nanos < 0 || nanos > 999999 || millis < 0) {
			throw new IllegalArgumentException();
		}

		// Same rounding as join(long, int). (0, 1) sleeps 1 ms, while (0, 0) goes to sleep(0).
		if (nanos < 500000) {
			// no change in millis
			if (millis == 0 && nanos != 0) {
				sleep(1);
			} else {
				sleep(millis);
			}
		} else {
			sleep(millis + 1);
		}
	}

	/*
	 * Make the thread sleeping in a timeout state.
	 * This method returns when the timeout occurs.
	 * It is also possible to get out of the timeout
	 * by sending an interrupt on it.
	 *
	 * @exception InterruptedException if the thread received an interrupt
	 */
	private static native void opSleep(long millis);

	/**
	 * Start the thread.
	 *
	 * @exception IllegalThreadStateException in case of the thread was already started
	 * @exception OutOfMemoryError in case of lack of memory to execute the thread
	 */
	public synchronized void start() {
		// A thread starts at most once: any id other than THREAD_NOT_STARTED_ID means it was
		// started before or has ended.
		if (id != THREAD_NOT_STARTED_ID) {
			throw new IllegalThreadStateException();
		}

		int errorCode = startNative();
		if (errorCode != 0) {
			if (errorCode == -1) {
				// -1 si trop de thread java vivants
				throw new InternalLimitsError("Too many alive java threads (" + activeCount() + ')');
			} else if (errorCode == -2) {
				// -2 si plus assez de memoire disponible pour les stacks
				throw new OutOfMemoryError("Stacks space");
			} else {
				// Any other non-zero code is reported as its bare number.
				throw new InternalLimitsError(String.valueOf(errorCode));
			}
		}
		// The counters change only after a successful native start, so a failed start leaves them
		// unchanged.
		updateThreadCounters();
	}

	/*
	 * Call start method in native in the C layer.
	 * @return 0 if the thread is started, another value
	 * otherwise (see <code>start()</code>).
	 */
	private native int startNative();

	/**
	 * Update the counter holding counts of thread creations
	 *
	 */
	static synchronized private void updateThreadCounters() {
		TotalStartedThreadCount++;
		// The peak is compared against activeCount, which also counts system threads.
		int activeCount = activeCount();
		if (activeCount > PeakThreadCount){
			PeakThreadCount = activeCount;
		}
	}

	/**
	 * Reset the peak thread count
	 */
	static synchronized public void resetPeakThreadCount() {
		// Resets the peak to the current live count, not to zero.
		PeakThreadCount = activeCount();
	}

	/**
	 * Give the Object String representation
	 *
	 * @return the Object String representation.
	 */
	@Override
	public String toString() {
		// Format is "Thread[name,priority]", e.g. "Thread[thread1,5]".
		return new StringBuilder("Thread[").append(name).append(',').append(priority).append(']').toString();
	}

	/**
	 * Give the possibility to another thread to be run.
	 * It is possible that this method has no effect on the
	 * thread, because if the priorities of the other threads
	 * are lover than the current thread priority, then we
	 * continue to execute the current thread.
	 */
	public static void yield() {
		opYield();
	}

	/*
	 * <code>opYield()</code> method.
	 * Call the scheduler so that the current thread give the
	 * possibility to another one to be claused in.
	 * @see Thread#yield()
	 */
	private static native void opYield();

	/**
	 * This is the <code>Thread.break()</code> method, changed to
	 * <code>callWrapper</code> to remove <em>break</em> keyword.
	 * It is called in REQUIRED methods.
	 */
	private static void callWrapper() {
		// Each breakRun marks an invocation layer boundary. If anything throws, it is stored in
		// the current thread's metadata instead of propagating, and control is handed back through
		// one more breakRun.
		try {
			breakRun(); // Recall the VM on requests pending
			// Marking invocation layer separation !
			breakRun(); // Recall VM on REQUIRED pending
		} catch (Throwable t) {
			storeException(t);
			// Marking invocation layer separation !
			breakRun(); // And recall VM on REQUIRED pending
		}
	}

	/**
	 * Wrapper for the native thread run.
	 * It is basically providing the same interface even on some thread
	 * going out with some thrown error or exception.
	 * It is terminating in marking the thread terminated and wakeup
	 * any pending thread waiting for this thread termination.
	 */
	private void runWrapper() {
		// Nothing thrown by run escapes this frame. It goes to the uncaught exception handling,
		// and termination is still recorded.
		try {
			run();
		} catch (Throwable t) {
			handleUncaughtException(t);
		} finally {
			// The flag is set and notifyAll is called while holding this thread's monitor, the
			// same lock join holds around its isAlive test and wait. A joiner therefore cannot
			// check isAlive, miss the notify, and then wait forever.
			synchronized (this) {
				terminated = true;
				notifyAll();
			}
		}
	}

	/**
	 * Wrapper of the clinit call that wraps runtime exceptions into an
	 * ExceptionInInitializerError.
	 *
	 * @param clinitMethodPtr
	 */
	static public void clinitWrapper(int clinitMethodPtr) {
		// Only RuntimeException is wrapped. Errors and other throwables from the initializer pass
		// through unchanged.
		try {
			execClinit(clinitMethodPtr);
		} catch (RuntimeException t) {
			throw new ExceptionInInitializerError(t);
		}
	}

	/**
	 * Execution in REQUIRED context of the built clinit method.
	 * @param chm int
	 */
	static private native void execClinit(int chm);

	/**
	 * The basic method that stores into the current thread metadata the thrown exception
	 * @param t
	 */
	static protected native void storeException(Throwable t);

	/**
	 * This is the <code>Thread.break()</code> method
	 * that it not possible to be called because "break" is a keyword.
	 * Do not remove calls to <code>Thread.break()</code> natively
	 * implemented.<p>
	 * In order to realize an invocation layer separation in VM,
	 * this method will break the current threads to be scheduled
	 * only in the primitive layer. This method will be called
	 * necessarily from the primitive layer.
	 */
	static public native void breakRun();

	/**
	 * Get the default uncaught exception handler for all threads.
	 * @return The default UncaughtExceptionHandler.
	 */
	static public UncaughtExceptionHandler getDefaultUncaughtExceptionHandler(){
		return defaultUncaughtExceptionHandler;
	}

	/**
	 * Set the default uncaught exception handler for all threads.
	 * @param eh the default UncaughtExceptionHandler.
	 */
	static public void setDefaultUncaughtExceptionHandler(UncaughtExceptionHandler eh) {
		// The permission check precedes the assignment. A null handler is accepted and makes
		// handleUncaughtException fall back to printStackTrace.
		SecurityManager sm = System.getSecurityManager();
		if (sm != null) {
			sm.checkPermission(new RuntimePermission("setDefaultUncaughtExceptionHandler"));
		}
		Thread.defaultUncaughtExceptionHandler = eh;
	}

	/**
	 * Get the current thread uncaught exception handler.
	 * @return The thread UncaughtExceptionHandler.
	 */
	public UncaughtExceptionHandler getUncaughtExceptionHandler() {
		return this.uncaughtExceptionHandler;
	}

	/**
	 * Set the current thread uncaught exception handler.
	 * @param eh the thread UncaughtExceptionHandler.
	 */
	public void setUncaughtExceptionHandler(UncaughtExceptionHandler eh) {
		checkAccess();
		this.uncaughtExceptionHandler = eh;
	}

	/**
	 * Handles uncaught exceptions accordingly to uncaughtExceptionHandler. In case of null uncaughtExceptionHandler,
	 * the default handler is used, and if there is none, the stack trace is printed.
	 * @param t The exception
	 */
	protected static void handleUncaughtException(Throwable t) {
		// The handler is looked up on the current thread, which in runWrapper is the thread whose
		// run threw. Order: the thread's own handler, then the default handler, then
		// printStackTrace.
		Thread thread = currentThread();
		Thread.UncaughtExceptionHandler uncaughtExceptionHandler = thread.uncaughtExceptionHandler;
		try{
		if (uncaughtExceptionHandler != null) {
			uncaughtExceptionHandler.uncaughtException(thread, t);
		} else {
			if (defaultUncaughtExceptionHandler != null){
				defaultUncaughtExceptionHandler.uncaughtException(thread, t);
			} else {
					t.printStackTrace(); // Honor the Throwable contract !
				}
			}
		} catch (Throwable t2) {
			// If a handler itself throws, only the class of that second exception and the thread
			// name are printed. The original exception is not printed again.
			System.err.println(
			   "Exception: "
			   +t2.getClass().getName()
			   +" thrown from UncaughtExceptionHandler in thread \""
			   + thread.name + "\"");
		}
	}

	/**
	 * Print a stack trace of the current thread
	 */
	public static void dumpStack(){
		new Throwable().printStackTrace();
	}
	
	/**
	 * Copy into the specified array every active thread.
	 * @param a The array into which to put the list of threads
	 * @return The number of elements placed into the array 
	 */	
	public static native int enumerate(Thread a[]) ;
	
	/**
	 * Returns a map of stack traces for all live threads.
	 * @return a Map of stack traces
	 */
	public static Map<Thread, StackTraceElement[]> getAllStackTraces(){
		// Check permissions
		checkPermissionGetStackTrace();
		// List of threads
		Thread[] allThreads = new Thread[activeCount()];
		// The array is sized from a snapshot of activeCount. Only the count enumerate actually
		// filled is used, so the remaining slots stay null and are never read.
		int nbThreads = enumerate(allThreads);
		// Build the map
		Map<Thread, StackTraceElement[]> map = new HashMap<Thread, StackTraceElement[]>();
		for (int i=0; i<nbThreads; i++){
			map.put(allThreads[i],allThreads[i].getStackTrace());
		}
		return map;
	}
	
	/**
	 * Check if getStackTrace permission is allowed, if Security Manager is activated. Throws SecurityException if not
	 * allowed.
	 */
	private static void checkPermissionGetStackTrace() {
		SecurityManager securityManager = System.getSecurityManager();
		if (securityManager != null) {
			securityManager.checkPermission(new RuntimePermission("getStackTrace"));
		}
	}
	
	/**
	 * Returns an array of stack trace elements representing the stack dump of this thread. 
	 * @return an array of stack trace elements
	 */
	public StackTraceElement[] getStackTrace(){
		// A thread may read its own stack without any permission check.
		if (this != Thread.currentThread()){
			// Not current thread : must check permission
			checkPermissionGetStackTrace();
		}
		return System.getStackTraceElements(this);
	}
	
	/**
	 * Returns the state of the thread at the time of execution, according to the definition of Thread.State
	 * 
	 * @return The state of the thread
	 */
	public State getState(){
		// READY and RUNNING both report RUNNABLE. Any code not listed, including STATE_TERMINATED,
		// reports TERMINATED. TIMED_WAITING is never returned.
		switch (getStateNative()) {
			case STATE_NEW:
				return State.NEW;
			case STATE_READY:
			case STATE_RUNNING:
				return State.RUNNABLE;
			case STATE_WAITING:
				return State.WAITING;
			case STATE_MONITOR_QUEUED:
				return State.BLOCKED;
			default:
				return State.TERMINATED;
		}
	}
	
	/*
	 * Get thread state from native context
	 */
	private native int getStateNative();
	
	/*
	 * Check permission
	 */
	public final void checkAccess() {
		SecurityManager securityManager = System.getSecurityManager();
		if (securityManager != null) {
			securityManager.checkAccess( this );
		}
	}
	
	/**
	 * Returns true if and only if the current thread holds the monitor lock on the
	 * specified object.
	 *
	 */
	public static native boolean holdsLock(Object obj);
	
	/**
	 * Returns the identifier of this Thread.
	 */
	public long getId() {
		// The int id widens to long, so an unstarted thread reports -1.
		return id;
	}
	
}
