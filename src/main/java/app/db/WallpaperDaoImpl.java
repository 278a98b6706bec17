/*
 * Writes CustomWallpaper rows through Room: an insertion adapter adds one wallpaper, and
 * deleteByCategoryId removes every wallpaper of one category. The delete statement is compiled
 * once and shared. Each call borrows it, runs it inside a transaction and hands it back.
 */
package app.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class WallpaperDaoImpl implements CustomWallpaperDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<Wallpaper> wallpaperInsertionAdapter;

  public final SharedSQLiteStatement deleteByCategoryStatement;

  public WallpaperDaoImpl(RoomDatabase database) {
    this.database = database;
    this.wallpaperInsertionAdapter = new EntityInsertionAdapter<Wallpaper>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so new wallpapers are not inserted with an
        // explicit id of 0.
        return "INSERT OR ABORT INTO `CustomWallpaper` (`id`,`categoryId`,`path`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Wallpaper value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.categoryId);
        if (value.path == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.path);
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<Wallpaper>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CustomWallpaper` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Wallpaper value) {
        stmt.bindLong(1, value.id);
      }
    };
    // A SharedSQLiteStatement keeps one compiled statement that acquire and release lend out, so
    // repeated deletes skip re-preparing the SQL.
    this.deleteByCategoryStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CustomWallpaper WHERE categoryId = ?";
        return _query;
      }
    };
  }

  @Override
  public void deleteByCategoryId(final long categoryId) {
    // Room throws here if the call is made from inside a suspending transaction, where this
    // blocking statement would not belong.
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByCategoryStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, categoryId);
    // The statement is bound before the transaction opens. Binding does not touch the database, so
    // only the execute step runs inside it.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Without setTransactionSuccessful, endTransaction rolls the delete back.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // release the shared statement so it can be reused
      deleteByCategoryStatement.release(_stmt);
    }
  }
}
