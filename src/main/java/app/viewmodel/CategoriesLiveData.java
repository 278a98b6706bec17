/*
 * Publishes one combined list of categories: custom categories read from the local CustomCategory
 * table come first, followed by the categories the repository fetches. reload picks between a
 * fresh network fetch and the repository's cached list. When that task succeeds, the table is read
 * on a background thread and the merged list is posted. One shared instance is created lazily by
 * getInstance.
 */
package app.viewmodel;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import app.billing.CustomCategoryRepository;
import app.db.CategoryDaoImpl;
import app.db.CustomCategory;
import app.network.model.Category;
import app.wallpaper.repository.WallpaperRepository;

import java.util.ArrayList;
import java.util.List;

public class CategoriesLiveData extends LiveData<List<Category>>
{
	public static CategoriesLiveData instance;
	
	public WallpaperRepository repository;
	public CustomCategoryRepository database;
	
	public CategoriesLiveData(WallpaperRepository repository, CustomCategoryRepository database)
	{
		this.repository = repository;
		this.database = database;
		// Construction always forces a fresh fetch rather than using any cached list.
		reload(true);
	}
	
	public static CategoriesLiveData getInstance(Context context)
	{
		if (instance == null)
			instance = new CategoriesLiveData(WallpaperRepository.getInstance(context), CustomCategoryRepository.getInstance(context));
		return instance;
	}
	
	public void reload(boolean force)
	{
		final List<Category> categories = repository.categories;
		// A fetch runs when nothing is cached or force is true. Otherwise a task already completed
		// with the cached list is used, so the same merge path runs either way.
		Task categoriesTask = categories == null || force ? repository.getIdToken(false)
			.continueWithTask(AsyncTask.THREAD_POOL_EXECUTOR, idToken -> repository.fetchCategories(idToken))
			: Tasks.forResult(categories);
		// The listener is delivered on the main thread, so the database read is moved to
		// AsyncTask's executor, because Room refuses queries on the main thread.
		OnSuccessListener<List<Category>> onCategoriesLoaded = res ->
		{
			AsyncTask.execute(() ->
			{
				ArrayList<Category> consolidatedCategories = new ArrayList<>();
				// custom categories stored locally come first
				CategoryDaoImpl categoryDao = (CategoryDaoImpl) database.categoryDao;
				RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CustomCategory", 0);
				categoryDao.database.assertNotSuspendingTransaction();
				Cursor cursor = DBUtil.query(categoryDao.database, query, false, null);
				ArrayList<CustomCategory> customCategories;
				try
				{
					// The OrThrow lookups fail fast if a column is missing, instead of silently
					// leaving fields unset.
					int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
					int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
					int coverPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "coverPath");
					customCategories = new ArrayList<>(cursor.getCount());
					while (cursor.moveToNext())
					{
						CustomCategory category = new CustomCategory();
						category.id = cursor.getLong(idIndex);
						category.name = cursor.getString(nameIndex);
						category.coverPath = cursor.getString(coverPathIndex);
						customCategories.add(category);
					}
				} finally
				{
					// Closes the cursor and returns the pooled query even when reading throws.
					cursor.close();
					query.release();
				}
				for (CustomCategory category : customCategories)
					consolidatedCategories.add(new Category(category));
				// Fetched categories are appended after the local ones, so local entries always
				// lead the list.
				consolidatedCategories.addAll(res);
				// postValue is used because this runs off the main thread.
				postValue(consolidatedCategories);
			});
		};
		// Only success is observed. If the task fails, the LiveData keeps whatever value it
		// already had.
		categoriesTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, onCategoriesLoaded);
	}
}
