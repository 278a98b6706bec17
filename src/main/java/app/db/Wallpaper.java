/*
 * Holds one custom wallpaper row (its id, owning category id and file path) and lets it travel
 * through a Parcel.
 */
package app.db;

import android.os.Parcel;
import android.os.Parcelable;

public class Wallpaper implements Parcelable
{
	
	public static final Creator<Wallpaper> CREATOR = new Creator<Wallpaper>()
	{
		@Override
		public Wallpaper createFromParcel(Parcel source)
		{
			return new Wallpaper(source);
		}
		
		@Override
		public Wallpaper[] newArray(int size)
		{
			return new Wallpaper[size];
		}
	};
	
	public long id;
	
	public long categoryId;
	
	public String path;
	
	public Wallpaper()
	{
	}
	
	public Wallpaper(String path)
	{
		this.path = path;
	}
	
	/**
	 * The field order here (id, categoryId, path) must match writeToParcel exactly.
	 */
	public Wallpaper(Parcel in)
	{
		id = in.readLong();
		categoryId = in.readLong();
		path = in.readString();
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(id);
		dest.writeLong(categoryId);
		dest.writeString(path);
	}
}
