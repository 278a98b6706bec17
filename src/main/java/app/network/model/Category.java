/*
 * Holds one wallpaper category, built from a user's custom category, a server JSON object or a
 * Parcel, and writes itself back into a Parcel so it can pass between Android components. Custom
 * categories start selected and never premium; server categories start unselected, with premium
 * read from the JSON.
 */
package app.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.db.CustomCategory;

import org.json.JSONException;
import org.json.JSONObject;

public class Category implements Parcelable {

  /** Builds from a user's custom category. */
  public Category(CustomCategory category) {
    categoryId = String.valueOf(category.id);
    categoryName = String.valueOf(category.name);
    coverUrl = String.valueOf(category.coverPath);

    // custom categories never premium
    premium = false;
    selected = true;
  }

  /**
   * All four keys must be present with the right type, or getString or getBoolean throws
   * JSONException and no object is built.
   */
  public Category(JSONObject object) throws JSONException {
    categoryId = object.getString("id");
    categoryName = object.getString("name");
    coverUrl = object.getString("cover_url");
    premium = object.getBoolean("premium");

    selected = false;
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them; changing the order on one side
   * alone shifts every later value.
   */
  public Category(Parcel in) {
    categoryId = in.readString();
    categoryName = in.readString();
    coverUrl = in.readString();
    premium = in.readByte() != 0;
    selected = in.readByte() != 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(categoryId);
    parcel.writeString(categoryName);
    parcel.writeString(coverUrl);
    parcel.writeByte((byte) (premium ? 1 : 0));
    parcel.writeByte((byte) (selected ? 1 : 0));
  }
  public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
    @Override
    public Category createFromParcel(Parcel parcel) {
      return new Category(parcel);
    }

    @Override
    public Category[] newArray(int size) {
      return new Category[size];
    }
  };

  public String categoryId;
  public String categoryName;
  public String coverUrl;
  public boolean premium;
  public boolean selected;
}
