/*
 * Wraps a Source so each read and close runs between enter and exit of an AsyncTimeout. When the
 * wrapped call throws an IOException after the timeout has elapsed, the timeout's own exception
 * replaces it. Any throwable is rethrown through sneakyThrow without a checked declaration.
 */
package bytestream;

import java.io.IOException;

// Source that runs every call to the wrapped source within the async timeout
public class TimeoutSource implements Source {
    public final AsyncTimeout timeout;
    public final Source source;

    public TimeoutSource(AsyncTimeout timeout, Source source) {
        this.timeout = timeout;
        this.source = source;
    }

    @Override
    public long read(Buffer sink, long byteCount) {
        boolean throwOnTimeout = false;
        this.timeout.enter();

        long bytesRead;
        try {
            // The count is kept in a local and returned only after the finally block, so exit runs
            // before the caller sees the result.
            long result = this.source.read(sink, byteCount);
            throwOnTimeout = true;
            bytesRead = result;
        } catch (Throwable exception) {
            if (exception instanceof IOException && this.timeout.hasTimedOut()) {
                exception = this.timeout.newTimeoutException((IOException) exception);
            }
            throw sneakyThrow(exception);
        } finally {
            this.timeout.exit(throwOnTimeout);
        }

        return bytesRead;
    }

    @Override
    public void close() {
        boolean throwOnTimeout = false;
        this.timeout.enter();

        try {
            this.source.close();
            throwOnTimeout = true;
        } catch (Throwable exception) {
            if (exception instanceof IOException && this.timeout.hasTimedOut()) {
                exception = this.timeout.newTimeoutException((IOException) exception);
            }
            throw sneakyThrow(exception);
        } finally {
            this.timeout.exit(throwOnTimeout);
        }

    }

    @Override
    public Timeout timeout() {
        return this.timeout;
    }

    @Override
    public String toString() {
        return "AsyncTimeout.source(" + this.source + ")";
    }

    // Rethrows any exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // Never returns normally; the return type only lets callers write throw sneakyThrow, so
        // the compiler treats that path as ending.
        throw (T) throwable;
    }
}
