/*
 * Maps CustomCategory rows to and from SQLite through Room, and batch-loads wallpapers for sets of
 * category ids. The constructor builds three statement adapters on one RoomDatabase: an insert, a
 * delete keyed on id, and an update that rewrites every column of the row with the same id.
 * fillWallpapersByCategory takes a map from category id to a list the caller has already
 * allocated. It appends each matching CustomWallpaper row to the list stored under that row's
 * categoryId, so the caller reads its results from its own lists.
 */
package app.db;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public final class CategoryDaoImpl implements CategoryDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<CustomCategory> categoryInsertionAdapter;

  public final EntityDeletionOrUpdateAdapter<CustomCategory> categoryDeletionAdapter;

  public final EntityDeletionOrUpdateAdapter<CustomCategory> categoryUpdateAdapter;

  public CategoryDaoImpl(RoomDatabase database) {
    this.database = database;
    // Binds id, name and coverPath to parameters 1 to 3 in that order, matching the column list in
    // the query.
    this.categoryInsertionAdapter = new EntityInsertionAdapter<CustomCategory>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL, so an entity that was never saved is inserted
        // without an explicit id of 0. OR ABORT makes a constraint violation abort the statement.
        return "INSERT OR ABORT INTO `CustomCategory` (`id`,`name`,`coverPath`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomCategory value) {
        stmt.bindLong(1, value.id);
        // bindString does not accept null, so null fields go through bindNull and are stored as
        // SQL NULL.
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.coverPath == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.coverPath);
        }
      }
    };
    this.categoryDeletionAdapter = new EntityDeletionOrUpdateAdapter<CustomCategory>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CustomCategory` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomCategory value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.categoryUpdateAdapter = new EntityDeletionOrUpdateAdapter<CustomCategory>(database) {
      @Override
      public String createQuery() {
        // The id is bound twice, as the new value and in the WHERE clause, so the update matches a
        // row by its current id and leaves the key unchanged.
        return "UPDATE OR ABORT `CustomCategory` SET `id` = ?,`name` = ?,`coverPath` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomCategory value) {
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.coverPath == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.coverPath);
        }
        // Parameter 4 is the WHERE id, taken from the same field as parameter 1.
        stmt.bindLong(4, value.id);
      }
    };
  }

  public final void fillWallpapersByCategory(
      final LongSparseArray<ArrayList<Wallpaper>> _map) {
    // An empty map returns before querying, because IN () with no placeholders is not valid SQL.
    boolean _stop = _map.size() == 0;
    if (_stop)  {
      return;
    }
    // query in chunks of at most 999 bound arguments
    if (_map.size() > 999) {
      LongSparseArray<ArrayList<Wallpaper>> _tmpInnerMap = new LongSparseArray<ArrayList<Wallpaper>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The value lists are put into the chunk as the same objects, so rows added during the
        // recursive call land in the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex ++;
        _tmpIndex ++;
        if (_tmpIndex == 999) {
          fillWallpapersByCategory(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<Wallpaper>>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        fillWallpapersByCategory(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT `id`,`categoryId`,`path` FROM `CustomWallpaper` WHERE `categoryId` IN (");
    final int _inputSize = _map.size();
    // Writes one comma-separated "?" per key, for example "?,?,?" for three keys, and each one is
    // bound below in key order starting at index 1.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // The cursor is not copied, and no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "categoryId");
      // If the result has no categoryId column, rows cannot be matched to lists. Returning here
      // still closes the cursor through the finally block.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndex(_cursor, "categoryId");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndex(_cursor, "path");
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        // Rows with a NULL categoryId, or with a key that is not in the map, are skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = _cursor.getLong(_itemKeyIndex);
          final ArrayList<Wallpaper> _tmp = _map.get(_tmpKey);
          if (_tmp != null) {
            final Wallpaper _item_1;
            _item_1 = new Wallpaper();
            final long _tmpId;
            // Each field is set only when its column exists. A missing column leaves 0 or null in
            // the new Wallpaper.
            if (_cursorIndexOfId != -1) {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
              _item_1.id = _tmpId;
            }
            final long _tmpCategoryId;
            if (_cursorIndexOfCategoryId != -1) {
              _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
              _item_1.categoryId = _tmpCategoryId;
            }
            final String _tmpPath;
            if (_cursorIndexOfPath != -1) {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
              _item_1.path = _tmpPath;
            }
            _tmp.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
