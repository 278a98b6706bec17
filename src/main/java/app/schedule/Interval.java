/*
 * Pairs an IntervalUnit with a count, such as 3 hours, and gives value equality so equal intervals
 * match in hash-based collections; units compare by key only.
 */
package app.schedule;

import java.util.Objects;

/** Represents interval with {@link IntervalUnit} and its count. */
public class Interval {
  public Interval(IntervalUnit unit, int count) {
    this.unit = unit;
    this.count = count;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    Interval interval = (Interval) o;
    return count == interval.count && unit.equals(interval.unit);
  }

  @Override
  public int hashCode() {
    return Objects.hash(unit, count);
  }

  public IntervalUnit unit;
  public int count;
}
