package app.viewmodel;

import android.content.ContentResolver;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import app.billing.CustomCategoryRepository;
import app.db.CategoryWithWallpapers;

public class WallpapersLiveData extends LiveData<CategoryWithWallpapers>
{
	public CustomCategoryRepository repository;
	
	public WallpapersLiveData(ContentResolver contentResolver, CustomCategoryRepository database, long categoryId)
	{
		this.repository = database;
		// The category is read and filtered on AsyncTask's pool before postValue(category) is called.
		AsyncTask.execute(() ->
		{
			CategoryWithWallpapers category = repository.getCategory(categoryId);
			repository.filterValidItems(contentResolver, category);
			repository.filterValidItems(contentResolver, category);
			postValue(category);
		});
	}
	
	/**
	 * Writes through the repository first, then posts the same object to the observers.
	 */
	public void save(CategoryWithWallpapers categoryWithWallpapers)
	{
		repository.updateCategory(categoryWithWallpapers);
		postValue(categoryWithWallpapers);
	}
}
