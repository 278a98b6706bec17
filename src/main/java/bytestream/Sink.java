package bytestream;

import java.io.Closeable;
import java.io.IOException;

/**
 * Receives bytes from a Buffer.
 */
public interface Sink extends Closeable {
    /**
     * Takes byteCount bytes from the head of source.
     */
    void write(Buffer source, long byteCount) throws IOException;

    void flush() throws IOException;

    @Override
    void close() throws IOException;

    Timeout timeout();
}
