package bytestream;

import java.util.concurrent.TimeUnit;

/**
 * How long a call may take; 0 means no limit.
 */
public class Timeout {
    long timeoutNanos;

    public Timeout timeout(long timeout, TimeUnit unit) {
        this.timeoutNanos = unit.toNanos(timeout);
        return this;
    }
}
