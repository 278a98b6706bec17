package app.billing;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import b.b.k.s;

import c.e.a.c.x.z;

import app.db.CategoryDao;
import app.db.CategoryDaoImpl;
import app.db.CategoryWithWallpapers;
import app.db.CustomCategory;
import app.db.CustomWallpaperDao;
import app.db.DatabaseHolder;
import app.db.Wallpaper;
import app.db.WallpaperDaoImpl;

import java.util.ArrayList;
import java.util.Collection;

public class CustomCategoryRepository
{
    public CategoryDao categoryDao;
    public CustomWallpaperDao itemDao;

    public static CustomCategoryRepository instance;

    public static CustomCategoryRepository getInstance(Context context)
    {
        if (instance == null)
        {
            if (DatabaseHolder.instance == null)
            {
                DatabaseHolder.instance = new DatabaseHolder(context);
            }

            instance = new CustomCategoryRepository(DatabaseHolder.instance);
        }

        return instance;
    }

    public CustomCategoryRepository(DatabaseHolder databaseHolder)
    {
        categoryDao = databaseHolder.database.categoryDao();
        itemDao = databaseHolder.database.customWallpaperDao();
    }

    public void updateCategory(CategoryWithWallpapers object)
    {
        if (z.b(object.wallpapers))
        {
            object.category.coverPath = object.wallpapers.get(0).path;
        }
        else
        {
            object.category.coverPath = null;
        }

        CategoryDaoImpl categoryDaoImpl = (CategoryDaoImpl) categoryDao;
        categoryDaoImpl.database.b();
        categoryDaoImpl.database.c();
        try
        {
            categoryDaoImpl.updateAdapter.a(object.category);
            categoryDaoImpl.database.h();
        }
        finally
        {
            categoryDaoImpl.database.e();
        }

        ((WallpaperDaoImpl) itemDao).deleteByCategoryId(object.category.id);

        for (Wallpaper item : object.wallpapers)
        {
            item.categoryId = object.category.id;
        }

        WallpaperDaoImpl wallpaperDaoImpl = (WallpaperDaoImpl) itemDao;
        wallpaperDaoImpl.database.b();
        wallpaperDaoImpl.database.c();
        try
        {
            b.s.c_2 insertionAdapter = wallpaperDaoImpl.insertionAdapter;
            b.u.a.f.f_2 statement = insertionAdapter.a();
            try
            {
                for (Wallpaper item : object.wallpapers)
                {
                    insertionAdapter.a(statement, item);
                    statement.a();
                }
            }
            finally
            {
                insertionAdapter.a(statement);
            }
            wallpaperDaoImpl.database.h();
        }
        finally
        {
            wallpaperDaoImpl.database.e();
        }
    }

    public void saveCategory(final CategoryWithWallpapers object)
    {
        updateCategory(object);
    }

    public CategoryWithWallpapers getCategory(long id)
    {
        CategoryDaoImpl categoryDaoImpl = (CategoryDaoImpl) categoryDao;
        CategoryWithWallpapers result = null;
        ArrayList<Wallpaper> wallpapers = null;

        b.s.j_2 query = b.s.j_2.a("SELECT * FROM CustomCategory WHERE id = ?", 1);
        query.bindLong(1, id);

        categoryDaoImpl.database.b();
        categoryDaoImpl.database.c();
        try
        {
            Cursor cursor = b.s.n.b_2.a(categoryDaoImpl.database, query, true, null);
            try
            {
                int idIndex = s.b(cursor, "id");
                int nameIndex = s.b(cursor, "name");
                int coverPathIndex = s.b(cursor, "coverPath");

                // Collect the category ids whose wallpapers are loaded below
                b.e.e_2<ArrayList<Wallpaper>> wallpapersByCategory = new b.e.e_2<>(10);
                while (cursor.moveToNext())
                {
                    if (!cursor.isNull(idIndex))
                    {
                        long categoryId = cursor.getLong(idIndex);
                        if (wallpapersByCategory.a(categoryId) == null)
                        {
                            wallpapersByCategory.c(categoryId, new ArrayList<Wallpaper>());
                        }
                    }
                }
                cursor.moveToPosition(-1);
                categoryDaoImpl.fetchWallpapers(wallpapersByCategory);

                if (cursor.moveToFirst())
                {
                    CustomCategory category;
                    if (cursor.isNull(idIndex) && cursor.isNull(nameIndex) && cursor.isNull(coverPathIndex))
                    {
                        category = null;
                    }
                    else
                    {
                        category = new CustomCategory();
                        category.id = cursor.getLong(idIndex);
                        category.name = cursor.getString(nameIndex);
                        category.coverPath = cursor.getString(coverPathIndex);
                    }

                    if (!cursor.isNull(idIndex))
                    {
                        wallpapers = wallpapersByCategory.a(cursor.getLong(idIndex));
                    }

                    if (wallpapers == null)
                    {
                        wallpapers = new ArrayList<>();
                    }

                    result = new CategoryWithWallpapers();
                    result.category = category;
                    result.wallpapers = wallpapers;
                }
                categoryDaoImpl.database.h();
            }
            finally
            {
                cursor.close();
                query.f();
            }
        }
        finally
        {
            categoryDaoImpl.database.e();
        }

        return result;
    }

    public void insertCategory(String name, Callback callback)
    {
        CustomCategory category = new CustomCategory(name);

        CategoryDaoImpl categoryDaoImpl = (CategoryDaoImpl) categoryDao;
        categoryDaoImpl.database.b();
        categoryDaoImpl.database.c();
        long id;
        try
        {
            b.s.c_2 insertionAdapter = categoryDaoImpl.insertionAdapter;
            b.u.a.f.f_2 statement = insertionAdapter.a();
            try
            {
                insertionAdapter.a(statement, category);
                id = statement.a();
            }
            finally
            {
                insertionAdapter.a(statement);
            }
            categoryDaoImpl.database.h();
        }
        finally
        {
            categoryDaoImpl.database.e();
        }

        category.id = id;

        callback.onResult(category);
    }

    public void deleteCategory(CategoryWithWallpapers object, Callback callback)
    {
        if (z.b(object.wallpapers))
        {
            ((WallpaperDaoImpl) itemDao).deleteByCategoryId(object.category.id);
        }

        CategoryDaoImpl categoryDaoImpl = (CategoryDaoImpl) categoryDao;
        categoryDaoImpl.database.b();
        categoryDaoImpl.database.c();
        try
        {
            categoryDaoImpl.deletionAdapter.a(object.category);
            categoryDaoImpl.database.h();
        }
        finally
        {
            categoryDaoImpl.database.e();
        }

        callback.onResult(null);
    }

    public CategoryWithWallpapers filterValidItems(ContentResolver contentResolver,
                                                   CategoryWithWallpapers object)
    {
        if (z.a((Collection) object.wallpapers))
        {
            return object;
        }

        ArrayList<Wallpaper> items = new ArrayList<>();

        for (Wallpaper wallpaper : object.wallpapers)
        {
            Uri uri = Uri.parse(wallpaper.path);

            if (contentResolver.getType(uri) != null)
            {
                items.add(wallpaper);
            }
        }

        object.wallpapers = items;

        updateCategory(object);

        return object;
    }
}
