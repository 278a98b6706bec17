/*
 * Wraps a Sink so each write, flush and close runs between enter and exit of an AsyncTimeout.
 * Large writes are split into chunks of roughly 64 KiB, each under its own enter/exit pair. An
 * IOException raised after the timeout has elapsed is swapped for the timeout's own exception, and
 * exceptions leave through sneakyThrow without checked declarations.
 */
package bytestream;

import java.io.IOException;

// Sink that runs every call to the wrapped sink within the async timeout
public class TimeoutSink implements Sink {
    public final AsyncTimeout timeout;
    public final Sink sink;

    public TimeoutSink(AsyncTimeout timeout, Sink sink) {
        this.timeout = timeout;
        this.sink = sink;
    }

    @Override
    public void write(Buffer source, long byteCount) {
        Util.checkOffsetAndCount(source.size, 0L, byteCount);

        // Each pass writes one chunk and subtracts it from byteCount, so the loop ends when
        // byteCount reaches zero.
        while (byteCount > 0L) {
            long toWrite = 0L;

            // Count whole segments until at least 64 KiB or the whole byte count is covered
            Segment s;
            // Whole segments are summed from the head until the total reaches 65536 bytes, so the
            // last segment may push past it. Example: with 8192-byte segments and byteCount
            // 100000, eight segments give 65536, that chunk is written, and 34464 remain. A total
            // that reaches byteCount is clamped to it.
            for (s = source.head; toWrite < 65536L; s = s.next) {
                toWrite += s.limit - s.pos;
                if (toWrite >= byteCount) {
                    toWrite = byteCount;
                    break;
                }
            }

            // Set to true only after the wrapped call succeeds, then passed to exit.
            boolean throwOnTimeout = false;
            this.timeout.enter();

            try {
                this.sink.write(source, toWrite);
                throwOnTimeout = true;
            } catch (Throwable exception) {
                // An IOException is converted only if the timeout has elapsed; other throwables
                // pass through unchanged.
                if (exception instanceof IOException && this.timeout.hasTimedOut()) {
                    exception = this.timeout.newTimeoutException((IOException) exception);
                }
                throw sneakyThrow(exception);
            } finally {
                // Placed in finally so every enter is matched by exit, on success or failure.
                this.timeout.exit(throwOnTimeout);
            }

            byteCount -= toWrite;
        }

    }

    @Override
    public void flush() {
        boolean throwOnTimeout = false;
        this.timeout.enter();

        try {
            this.sink.flush();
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
    public void close() {
        boolean throwOnTimeout = false;
        this.timeout.enter();

        try {
            this.sink.close();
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
        return "AsyncTimeout.sink(" + this.sink + ")";
    }

    // Rethrows any exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
