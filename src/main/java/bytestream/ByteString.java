package bytestream;

/**
 * An immutable string of bytes.
 */
public final class ByteString {
}
