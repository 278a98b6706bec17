package app.viewmodel;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import b.b.k.s;
import b.s.j_2;
import b.s.n.b_2;

import c.e.a.b.k.c0;
import c.e.a.b.k.e_2;
import c.e.a.b.k.g_2;
import c.e.a.b.k.i_2;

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
		// A forced reload at construction means the categories are always fetched once when the
		// instance is created.
		reload(true);
	}
	
	/**
	 * The first call creates the instance. Later calls return it and ignore the context.
	 */
	public static CategoriesLiveData getInstance(Context context)
	{
		if (instance == null)
			instance = new CategoriesLiveData(WallpaperRepository.getInstance(context), CustomCategoryRepository.getInstance(context));
		return instance;
	}
	
	public void reload(boolean force)
	{
		final List<Category> categories = repository.categories;
		// With force set, or with no cached list, categories are fetched after an id token.
		// Otherwise the cached list is used with no fetch.
		g_2 categoriesTask = categories == null || force ? repository.getIdToken(false)
			.b(AsyncTask.THREAD_POOL_EXECUTOR, authResult -> repository.fetchCategories(authResult))
			: s.d(categories);
		e_2<List<Category>> onCategoriesLoaded = res ->
		{
			// The local database query runs on AsyncTask's pool, off the thread that runs the
			// callback.
			AsyncTask.execute(() ->
			{
				ArrayList<Category> consolidatedCategories = new ArrayList<>();
				// custom categories stored locally come first
				CategoryDaoImpl categoryDao = (CategoryDaoImpl) database.categoryDao;
				j_2 query = j_2.a("SELECT * FROM CustomCategory", 0);
				categoryDao.database.b();
				Cursor cursor = b_2.a(categoryDao.database, query, false, null);
				ArrayList<CustomCategory> customCategories;
				try
				{
					int idIndex = s.b(cursor, "id");
					int nameIndex = s.b(cursor, "name");
					int coverPathIndex = s.b(cursor, "coverPath");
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
					// The cursor is closed even when reading a row throws.
					cursor.close();
					query.f();
				}
				for (CustomCategory category : customCategories)
					consolidatedCategories.add(new Category(category));
				// Local categories come before fetched ones; 2 local and 10 fetched give 12, with
				// the local ones at positions 0 and 1.
				consolidatedCategories.addAll(res);
				a(consolidatedCategories);
			});
		};
		((c0) categoriesTask).a(i_2.a, onCategoriesLoaded);
	}
}
