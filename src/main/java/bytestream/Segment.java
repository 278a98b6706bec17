package bytestream;

/**
 * A part of a Buffer: its readable bytes lie from pos up to limit.
 */
public final class Segment {
    public int pos;
    public int limit;
    public Segment next;
}
