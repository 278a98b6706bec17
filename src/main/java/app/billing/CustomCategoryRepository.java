/*
 * Stores user-made wallpaper categories and their wallpapers in a Room database, reached through a
 * lazily created singleton. Writes use the DAO implementations' adapters inside explicit
 * transactions, one per table, so a category update and its wallpaper replacement commit
 * separately. getCategory loads one category with its wallpapers through a two-pass cursor read.
 * filterValidItems drops wallpapers for which the ContentResolver reports no MIME type, then saves
 * the result through updateCategory. insertCategory and deleteCategory call their Callback
 * synchronously on the calling thread.
 */
package app.billing;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.collection.LongSparseArray;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.util.CollectionUtils;
import app.db.CategoryDao;
import app.db.CategoryDaoImpl;
import app.db.CategoryWithWallpapers;
import app.db.CustomCategory;
import app.db.CustomWallpaperDao;
import app.db.DatabaseHolder;
import app.db.Wallpaper;
import app.db.WallpaperDaoImpl;

import java.util.ArrayList;

public class CustomCategoryRepository
{
    public CategoryDao categoryDao;
    public CustomWallpaperDao itemDao;

    public static CustomCategoryRepository instance;

    /**
     * Creates the shared DatabaseHolder and repository on first use, without synchronization;
     * later calls ignore the context argument.
     */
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
        categoryDao = databaseHolder.database.customCategoryDao();
        itemDao = databaseHolder.database.customWallpaperDao();
    }

    /**
     * Sets the cover to the first wallpaper's path, or to null when the list is empty or null,
     * then updates the category row. It then deletes the category's stored wallpapers and inserts
     * the given list. The category update, the delete and the insert are separate steps, not one
     * shared transaction.
     */
    public void updateCategory(CategoryWithWallpapers object)
    {
        if (CollectionUtils.isNotEmpty(object.wallpapers))
        {
            object.category.coverPath = object.wallpapers.get(0).path;
        }
        else
        {
            object.category.coverPath = null;
        }

        CategoryDaoImpl categoryDaoImpl = (CategoryDaoImpl) categoryDao;
        categoryDaoImpl.database.assertNotSuspendingTransaction();
        categoryDaoImpl.database.beginTransaction();
        try
        {
            categoryDaoImpl.categoryUpdateAdapter.handle(object.category);
            categoryDaoImpl.database.setTransactionSuccessful();
        }
        finally
        {
            categoryDaoImpl.database.endTransaction();
        }

        itemDao.deleteByCategoryId(object.category.id);

        // Reassigns every wallpaper to this category before insertion, so items taken from another
        // category are stored under this id.
        for (Wallpaper item : object.wallpapers)
        {
            item.categoryId = object.category.id;
        }

        WallpaperDaoImpl wallpaperDaoImpl = (WallpaperDaoImpl) itemDao;
        wallpaperDaoImpl.database.assertNotSuspendingTransaction();
        wallpaperDaoImpl.database.beginTransaction();
        try
        {
            wallpaperDaoImpl.wallpaperInsertionAdapter.insert(object.wallpapers);
            wallpaperDaoImpl.database.setTransactionSuccessful();
        }
        finally
        {
            wallpaperDaoImpl.database.endTransaction();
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

        // The first pass collects distinct ids from the cursor for fillWallpapersByCategory. The
        // cursor is then rewound for a second pass, which builds the result from the first row
        // only.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CustomCategory WHERE id = ?", 1);
        query.bindLong(1, id);

        categoryDaoImpl.database.assertNotSuspendingTransaction();
        categoryDaoImpl.database.beginTransaction();
        try
        {
            Cursor cursor = DBUtil.query(categoryDaoImpl.database, query, true, null);
            try
            {
                int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                int coverPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "coverPath");

                // Collect the category ids whose wallpapers are loaded below
                LongSparseArray<ArrayList<Wallpaper>> wallpapersByCategory = new LongSparseArray<>(10);
                while (cursor.moveToNext())
                {
                    if (!cursor.isNull(idIndex))
                    {
                        long categoryId = cursor.getLong(idIndex);
                        if (wallpapersByCategory.get(categoryId) == null)
                        {
                            wallpapersByCategory.put(categoryId, new ArrayList<Wallpaper>());
                        }
                    }
                }
                // Rewinds so that moveToFirst below reads the same rows again.
                cursor.moveToPosition(-1);
                categoryDaoImpl.fillWallpapersByCategory(wallpapersByCategory);

                if (cursor.moveToFirst())
                {
                    CustomCategory category;
                    // A row whose three columns are all null yields a null category, yet the
                    // result object itself is still created with an empty list.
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
                        wallpapers = wallpapersByCategory.get(cursor.getLong(idIndex));
                    }

                    // Falls back to an empty list, so result.wallpapers is never null when a row
                    // exists; when no row matches, the method returns null.
                    if (wallpapers == null)
                    {
                        wallpapers = new ArrayList<>();
                    }

                    result = new CategoryWithWallpapers();
                    result.category = category;
                    result.wallpapers = wallpapers;
                }
                // Marked successful only after all reads complete; an exception skips this line,
                // and endTransaction then rolls back.
                categoryDaoImpl.database.setTransactionSuccessful();
            }
            finally
            {
                cursor.close();
                query.release();
            }
        }
        finally
        {
            categoryDaoImpl.database.endTransaction();
        }

        return result;
    }

    /**
     * Inserts a new category with the given name, copies the generated row id onto the object and
     * passes it to the callback.
     */
    public void insertCategory(String name, Callback callback)
    {
        CustomCategory category = new CustomCategory(name);

        CategoryDaoImpl categoryDaoImpl = (CategoryDaoImpl) categoryDao;
        categoryDaoImpl.database.assertNotSuspendingTransaction();
        categoryDaoImpl.database.beginTransaction();
        long id;
        try
        {
            id = categoryDaoImpl.categoryInsertionAdapter.insertAndReturnId(category);
            categoryDaoImpl.database.setTransactionSuccessful();
        }
        finally
        {
            categoryDaoImpl.database.endTransaction();
        }

        category.id = id;

        callback.onResult(category);
    }

    /**
     * Wallpapers are deleted by category id only when the in-memory list is non-empty; the
     * category row is then deleted and the callback receives null.
     */
    public void deleteCategory(CategoryWithWallpapers object, Callback callback)
    {
        if (CollectionUtils.isNotEmpty(object.wallpapers))
        {
            itemDao.deleteByCategoryId(object.category.id);
        }

        CategoryDaoImpl categoryDaoImpl = (CategoryDaoImpl) categoryDao;
        categoryDaoImpl.database.assertNotSuspendingTransaction();
        categoryDaoImpl.database.beginTransaction();
        try
        {
            categoryDaoImpl.categoryDeletionAdapter.handle(object.category);
            categoryDaoImpl.database.setTransactionSuccessful();
        }
        finally
        {
            categoryDaoImpl.database.endTransaction();
        }

        callback.onResult(null);
    }

    /**
     * Keeps only wallpapers whose path parses to a URI with a known type, replaces the list and
     * saves it through updateCategory, which also recomputes the cover. An empty or null list
     * returns the object unchanged and unsaved.
     */
    public CategoryWithWallpapers filterValidItems(ContentResolver contentResolver,
                                                   CategoryWithWallpapers object)
    {
        if (CollectionUtils.isEmpty(object.wallpapers))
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
