package app.db;

import b.s.b_2;
import b.s.c_2;
import b.s.h_2;
import b.s.l;
import b.u.a.f.f_2;

@SuppressWarnings("unchecked")
public final class WallpaperDaoImpl implements CustomWallpaperDao {
  public final h_2 database;

  public final c_2<Wallpaper> wallpaperInsertionAdapter;

  public final l deleteByCategoryStatement;

  public WallpaperDaoImpl(h_2 database) {
    this.database = database;
    this.wallpaperInsertionAdapter = new c_2<Wallpaper>(database) {
      @Override
      public String b() {
        // categoryId is always bound as a number. Only the id goes through nullif, so an id of 0
        // is not stored as 0.
        return "INSERT OR ABORT INTO `CustomWallpaper` (`id`,`categoryId`,`path`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void a(f_2 stmt, Wallpaper value) {
        stmt.e.bindLong(1, value.id);
        stmt.e.bindLong(2, value.categoryId);
        if (value.path == null) {
          stmt.e.bindNull(3);
        } else {
          stmt.e.bindString(3, value.path);
        }
      }
    };
    new b_2<Wallpaper>(database) {
      @Override
      public String b() {
        return "DELETE FROM `CustomWallpaper` WHERE `id` = ?";
      }

      @Override
      public void a(f_2 stmt, Wallpaper value) {
        stmt.e.bindLong(1, value.id);
      }
    };
    this.deleteByCategoryStatement = new l(database) {
      @Override
      public String b() {
        // Removes every wallpaper of the category; matching no rows is not an error.
        final String _query = "DELETE FROM CustomWallpaper WHERE categoryId = ?";
        return _query;
      }
    };
  }

  /**
   * The argument is bound before the try block, so a failing delete still reaches the finally
   * block.
   */
  @Override
  public void deleteByCategoryId(final long categoryId) {
    database.b();
    final f_2 _stmt = deleteByCategoryStatement.a();
    int _argIndex = 1;
    _stmt.e.bindLong(_argIndex, categoryId);
    database.c();
    try {
      _stmt.f();
      database.h();
    } finally {
      // This sits in finally, so it runs even when the delete throws.
      database.e();
      // release the shared statement so it can be reused
      if (_stmt == deleteByCategoryStatement.c) {
        deleteByCategoryStatement.a.set(false);
      }
    }
  }
}
