/*
 * Pairs one CustomCategory with its list of Wallpaper objects so the pair can be passed through a
 * Parcel in one piece.
 */
package app.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class CategoryWithWallpapers implements Parcelable
{
	
	
	public static final Creator<CategoryWithWallpapers> CREATOR = new Creator<CategoryWithWallpapers>()
	{
		@Override
		public CategoryWithWallpapers createFromParcel(Parcel source)
		{
			return new CategoryWithWallpapers(source);
		}
		
		@Override
		public CategoryWithWallpapers[] newArray(int size)
		{
			return new CategoryWithWallpapers[size];
		}
	};
	
	public CustomCategory category;
	
	public List<Wallpaper> wallpapers;
	
	/**
	 * Starts with an empty category and an empty list, so neither field is null for a freshly
	 * built instance.
	 */
	public CategoryWithWallpapers()
	{
		category = new CustomCategory();
		wallpapers = new ArrayList<>();
	}
	
	/**
	 * Reads the category and then the list, the same order that writeToParcel writes them.
	 * Changing either side alone corrupts the read.
	 */
	public CategoryWithWallpapers(Parcel source)
	{
		category = source.readParcelable(CustomCategory.class.getClassLoader());
		wallpapers = source.createTypedArrayList(Wallpaper.CREATOR);
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeParcelable(category, flags);
		dest.writeTypedList(wallpapers);
	}
}
