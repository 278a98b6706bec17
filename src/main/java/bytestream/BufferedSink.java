/*
 * Declares a buffered byte sink that is also a WritableByteChannel; each write method returns the
 * sink itself in its type, so writes of bytes, strings and numbers can be chained.
 */
package bytestream;

import java.nio.channels.WritableByteChannel;

public interface BufferedSink extends Sink, WritableByteChannel {
    Buffer buffer();

    BufferedSink write(ByteString byteString);

    BufferedSink write(byte[] source);

    BufferedSink write(byte[] source, int offset, int byteCount);

    BufferedSink writeUtf8(String string);

    BufferedSink writeByte(int b);

    BufferedSink writeShort(int s);

    BufferedSink writeInt(int i);

    BufferedSink writeDecimalLong(long v);

    BufferedSink writeLong(long v);

    BufferedSink emit();

    @Override
    void flush();
}
