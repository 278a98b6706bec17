package bytestream;

/**
 * A set of byte strings that BufferedSource.select chooses from.
 */
public final class Options {
}
