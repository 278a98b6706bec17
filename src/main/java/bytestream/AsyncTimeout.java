package bytestream;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Times out the call between enter and exit: once the deadline passes, a watchdog thread interrupts
 * the thread in the call, and exit(true) throws the timeout exception.
 */
public class AsyncTimeout extends Timeout {
    private static final ScheduledExecutorService WATCHDOG =
            Executors.newSingleThreadScheduledExecutor(runnable -> {
                Thread thread = new Thread(runnable, "AsyncTimeout watchdog");
                thread.setDaemon(true);
                return thread;
            });

    // The thread in the timed call, or null outside a call or without a timeout
    private Thread caller;
    private long deadlineNanos;
    private ScheduledFuture<?> watch;
    private boolean interrupted;

    public synchronized void enter() {
        if (timeoutNanos == 0L) {
            return;
        }
        caller = Thread.currentThread();
        deadlineNanos = System.nanoTime() + timeoutNanos;
        interrupted = false;
        watch = WATCHDOG.schedule(this::timedOut, timeoutNanos, TimeUnit.NANOSECONDS);
    }

    // Runs on the watchdog thread; a late run that finds no call, or a newer call, does nothing
    private synchronized void timedOut() {
        if (hasTimedOut()) {
            interrupted = true;
            caller.interrupt();
        }
    }

    public synchronized boolean hasTimedOut() {
        return caller != null && System.nanoTime() - deadlineNanos >= 0L;
    }

    /**
     * Ends the timed call; throws the timeout exception when throwOnTimeout is set and the
     * deadline has passed.
     */
    public void exit(boolean throwOnTimeout) {
        boolean timedOut;
        synchronized (this) {
            if (caller == null) {
                return;
            }
            watch.cancel(false);
            timedOut = hasTimedOut();
            caller = null;
            if (interrupted) {
                // Clears the watchdog's interrupt, so that it does not reach the caller's next call
                Thread.interrupted();
            }
        }
        if (timedOut && throwOnTimeout) {
            throw AsyncTimeout.<RuntimeException>sneakyThrow(newTimeoutException(null));
        }
    }

    /**
     * The exception for a call that timed out, caused by cause when it is not null.
     */
    protected IOException newTimeoutException(IOException cause) {
        InterruptedIOException exception = new InterruptedIOException("timeout");
        if (cause != null) {
            exception.initCause(cause);
        }
        return exception;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
