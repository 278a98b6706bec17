package bytestream;

/**
 * Bytes held in a linked list of segments, read from the head.
 */
public class Buffer {
    public Segment head;
    public long size;
}
