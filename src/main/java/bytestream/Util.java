package bytestream;

final class Util {
    private Util() {
    }

    // Throws when offset or byteCount is negative, or the range passes the end of size
    static void checkOffsetAndCount(long size, long offset, long byteCount) {
        if (offset < 0L || byteCount < 0L || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(
                    "size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }
}
