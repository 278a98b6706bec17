/*
 * Defines the fixed set of schedule units, each with a lookup key, singular and plural string
 * resources and its length in minutes, and lets a unit be found by key or passed through a Parcel.
 * Units are equal when their keys are equal, so a unit rebuilt from a Parcel equals the matching
 * static instance.
 */
package app.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.StringRes;

import io.obsavel.R;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/** Defines interval units. */
public class IntervalUnit implements Parcelable {

  /**
   * Each unit's minutes come from the unit above it, so the declaration order matters: hours 60,
   * days 1440, weeks 10080, months 40320, with a month counted as four weeks.
   */
  public static IntervalUnit minutes = new IntervalUnit("MINUTES", R.string.minute, R.string.minutes, 1);
  public static IntervalUnit hours = new IntervalUnit("HOURS", R.string.hour, R.string.hours, minutes.minutesPerUnit * 60);
  public static IntervalUnit days = new IntervalUnit("DAYS", R.string.day, R.string.days, hours.minutesPerUnit * 24);
  public static IntervalUnit weeks = new IntervalUnit("WEEKS", R.string.week, R.string.weeks, days.minutesPerUnit * 7);
  public static IntervalUnit months = new IntervalUnit("MONTHS", R.string.month, R.string.months, weeks.minutesPerUnit * 4);

  public static List<IntervalUnit> units = Arrays.asList(
      minutes, hours, days, weeks, months);


  /**
   * Searches units in order with a case-sensitive match; an unknown or null key returns null, so
   * callers must check the result.
   */
  public static IntervalUnit fromKey(String key) {
    for (int i = 0; i < units.size(); i++) {
      if (units.get(i).key.equals(key)) {
        return units.get(i);
      }
    }
    return null;
  }

  public IntervalUnit() {
    // empty
  }

  public IntervalUnit(String key, int singularResId, int pluralResId, int minutesPerUnit) {
    this.key = key;
    this.singularResId = singularResId;
    this.pluralResId = pluralResId;
    this.minutesPerUnit = minutesPerUnit;
  }

  /**
   * Reads in the same order that writeToParcel writes.
   */
  public IntervalUnit(Parcel in) {
    key = in.readString();
    singularResId = in.readInt();
    pluralResId = in.readInt();
    minutesPerUnit = in.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    IntervalUnit that = (IntervalUnit) o;
    return key.equals(that.key);
  }

  @Override
  public int hashCode() {
    return Objects.hash(key);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(key);
    dest.writeInt(singularResId);
    dest.writeInt(pluralResId);
    dest.writeInt(minutesPerUnit);
  }

  public static final Creator<IntervalUnit> CREATOR = new Creator<IntervalUnit>() {
    @Override
    public IntervalUnit createFromParcel(Parcel in) {
      return new IntervalUnit(in);
    }

    @Override
    public IntervalUnit[] newArray(int size) {
      return new IntervalUnit[size];
    }
  };

  public String key;
  @StringRes
  public int singularResId;
  @StringRes
  public int pluralResId;
  public int minutesPerUnit;
}
