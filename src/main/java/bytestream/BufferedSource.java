/*
 * Declares a buffered byte source that is also a ReadableByteChannel, with typed reads, skipping,
 * byte search, selection against Options and an InputStream view.
 */
package bytestream;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;

public interface BufferedSource extends Source, ReadableByteChannel {

    Buffer getBuffer();

    boolean exhausted();

    /**
     * Among the methods declared here, only this one declares a checked exception, EOFException.
     */
    void require(long byteCount) throws EOFException;

    void skip(long byteCount);

    ByteString readByteString(long byteCount);

    byte[] readByteArray(long byteCount);

    int select(Options options);

    long readAll(Sink sink);

    String readUtf8(long byteCount);

    String readUtf8Line();

    byte readByte();

    short readShort();

    short readShortLe();

    int readInt();

    int readIntLe();

    long readLong();

    long indexOf(byte b);

    @Deprecated
    Buffer buffer();

    InputStream inputStream();
}
