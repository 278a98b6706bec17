package bytestream;

import java.io.Closeable;
import java.io.IOException;

/**
 * Supplies bytes into a Buffer.
 */
public interface Source extends Closeable {
    /**
     * Reads at most byteCount bytes into sink; returns how many were read, or -1 at end of input.
     */
    long read(Buffer sink, long byteCount) throws IOException;

    @Override
    void close() throws IOException;

    Timeout timeout();
}
