/*
 * Checks TimeoutSink and TimeoutSource, which wrap a sink or source so that writes and reads run
 * inside an AsyncTimeout window. Delegate forwards every write and read to a Call, so a test
 * chooses whether a call blocks, returns late or returns at once. buffer builds a Buffer from
 * linked segments of a given size without filling them. One test covers the two ways a slow call
 * ends in a timeout and that a fast call passes; the other shows a large write split into chunks,
 * each in its own window.
 */
package bytestream;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TimeoutSinkSourceTest {

  interface Call {
    long run(long byteCount) throws IOException;
  }

  // A sink and source whose every write and read makes the given call
  static class Delegate implements Sink, Source {
    final Call call;

    Delegate(Call call) {
      this.call = call;
    }

    @Override public void write(Buffer source, long byteCount) throws IOException {
      call.run(byteCount);
    }

    @Override public long read(Buffer sink, long byteCount) throws IOException {
      return call.run(byteCount);
    }

    @Override public void flush() {
    }

    @Override public void close() {
    }

    @Override public Timeout timeout() {
      return new Timeout();
    }
  }

  static Buffer buffer(int segments, int segmentSize) {
    Buffer buffer = new Buffer();
    for (int i = 0; i < segments; i++) {
      Segment segment = new Segment();
      // Setting only limit marks segmentSize bytes as readable; the contents stay zero.
      segment.limit = segmentSize;
      segment.next = buffer.head;
      // Each new segment is pushed in front of head, linking only next.
      buffer.head = segment;
      // size is kept equal to the sum of the segments' limits.
      buffer.size += segmentSize;
    }
    return buffer;
  }

  @Test
  public void aSlowSinkOrSourceIsTimedOutAndAFastOneIsNot() throws IOException {
    AsyncTimeout timeout = new AsyncTimeout();
    timeout.timeout(100, MILLISECONDS);
    long start = System.nanoTime();

    // Blocked in its call: the watchdog interrupts it, and its failure becomes the timeout
    TimeoutSink slowSink = new TimeoutSink(timeout, new Delegate(n -> {
      try {
        // Sleeps far beyond the 100 ms deadline, so only the watchdog's interrupt can end it.
        Thread.sleep(20_000);
      } catch (InterruptedException e) {
        throw new InterruptedIOException("interrupted");
      }
      return n;
    }));
    InterruptedIOException e = assertThrows(InterruptedIOException.class,
        () -> slowSink.write(buffer(1, 10), 10));
    // The timeout exception carries the delegate's own failure as its cause.
    assertEquals("timeout", e.getMessage());
    assertEquals("interrupted", e.getCause().getMessage());

    // Returns after its deadline: exit throws the timeout
    TimeoutSource slowSource = new TimeoutSource(timeout, new Delegate(n -> {
      try {
        Thread.sleep(20_000);
      } catch (InterruptedException ignored) {
      }
      return n;
    }));
    e = assertThrows(InterruptedIOException.class, () -> slowSource.read(new Buffer(), 10));
    assertEquals("timeout", e.getMessage());
    assertNull(e.getCause());
    // Both calls ended long before their 20 second sleeps would have.
    assertTrue(System.nanoTime() - start < SECONDS.toNanos(10));
    // The interrupt flag was cleared, leaving the test thread usable.
    assertFalse(Thread.interrupted());

    timeout.timeout(10, SECONDS);
    Delegate fast = new Delegate(n -> n);
    new TimeoutSink(timeout, fast).write(buffer(1, 10), 10);
    // Under a 10 second deadline the delegate's result passes through unchanged.
    assertEquals(10, new TimeoutSource(timeout, fast).read(new Buffer(), 10));
  }

  @Test
  public void writesOver64KiBAreTimedInChunks() {
    List<Long> chunks = new ArrayList<>();
    // Counts enter calls through the override, one per timed window.
    int[] windows = {0};
    AsyncTimeout timeout = new AsyncTimeout() {
      @Override public synchronized void enter() {
        windows[0]++;
        super.enter();
      }
    };
    TimeoutSink sink = new TimeoutSink(timeout, new Delegate(n -> {
      chunks.add(n);
      return n;
    }));
    sink.write(buffer(25, 8192), 200_000);
    // 25 segments of 8192 hold 204800 bytes; writing 200000 gives three chunks of 65536 and a last
    // one of 200000 - 196608 = 3392, each in its own window.
    assertEquals(Arrays.asList(65536L, 65536L, 65536L, 3392L), chunks);
    assertEquals(4, windows[0]);

    // Asking to write 11 bytes from a 10-byte buffer throws ArrayIndexOutOfBoundsException instead
    // of writing.
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> sink.write(buffer(1, 10), 11));
  }
}
