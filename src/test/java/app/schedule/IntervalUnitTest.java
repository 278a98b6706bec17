/*
 * Checks IntervalUnit's lookup by key, the minutes each unit counts, and that a unit written to a
 * Parcel and read back equals the original and keeps its string resources.
 */
package app.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Parcel;


import io.obsavel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntervalUnitTest {

  @Test
  public void keysFindTheirUnitAndUnknownKeysNone() {
    assertSame(IntervalUnit.weeks, IntervalUnit.fromKey("WEEKS"));
    // Unknown and null keys give null rather than throwing.
    assertNull(IntervalUnit.fromKey("YEARS"));
    assertNull(IntervalUnit.fromKey(null));
  }

  @Test
  public void minutesPerUnitBuildOnTheUnitBefore() {
    assertEquals(60, IntervalUnit.hours.minutesPerUnit);
    assertEquals(1440, IntervalUnit.days.minutesPerUnit);
    assertEquals(10080, IntervalUnit.weeks.minutesPerUnit);
    // Each unit builds on the previous one: 60 minutes, times 24, times 7, then times 4 for a
    // month, 40320.
    assertEquals(40320, IntervalUnit.months.minutesPerUnit);
  }

  @Test
  public void parcelledUnitEqualsTheStaticOneAndKeepsItsNames() {
    Parcel parcel = Parcel.obtain();
    IntervalUnit.days.writeToParcel(parcel, 0);
    // Rewinds to the start; without it createFromParcel would read from the end of the written
    // data.
    parcel.setDataPosition(0);
    IntervalUnit copy = IntervalUnit.CREATOR.createFromParcel(parcel);
    parcel.recycle();

    // Checked with equals, and an Interval built on the copy equals one built on the constant.
    assertEquals(IntervalUnit.days, copy);
    assertEquals(new Interval(IntervalUnit.days, 2), new Interval(copy, 2));
    // The plural name survives the round trip, while R.string.day gives the singular.
    assertEquals("days", RuntimeEnvironment.getApplication().getString(copy.pluralResId));
    assertEquals("day", RuntimeEnvironment.getApplication().getString(R.string.day));
  }
}
