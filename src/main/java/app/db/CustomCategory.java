/*
 * Holds one custom category row (id, name and cover path) and lets it travel through a Parcel.
 */
package app.db;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomCategory implements Parcelable
{
	
	public static final Creator<CustomCategory> CREATOR = new Creator<CustomCategory>()
	{
		@Override
		public CustomCategory createFromParcel(Parcel source)
		{
			return new CustomCategory(source);
		}
		
		@Override
		public CustomCategory[] newArray(int size)
		{
			return new CustomCategory[size];
		}
	};
	
	public long id;
	
	public String name;
	
	public String coverPath;
	
	public CustomCategory()
	{
	}
	
	public CustomCategory(String name)
	{
		this.name = name;
	}
	
	/**
	 * Reads id, name and coverPath in the same order writeToParcel writes them. Any field added
	 * must go in the same place on both sides.
	 */
	public CustomCategory(Parcel in)
	{
		id = in.readLong();
		name = in.readString();
		coverPath = in.readString();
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
		dest.writeString(name);
		dest.writeString(coverPath);
	}
}
