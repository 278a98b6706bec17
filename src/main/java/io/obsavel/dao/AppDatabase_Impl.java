/*
 * Implements AppDatabase on Room's open-helper machinery. createOpenHelper wires a
 * schema-version-1 delegate that creates, drops and validates the CustomCategory and
 * CustomWallpaper tables and forwards lifecycle events to registered callbacks. The invalidation
 * tracker watches those two tables, clearAllTables empties them in one transaction, and each DAO
 * accessor builds its implementation once per database instance.
 */
package io.obsavel.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.CategoryDao;
import app.db.CategoryDaoImpl;
import app.db.CustomWallpaperDao;
import app.db.WallpaperDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
	public volatile CategoryDao customCategoryDaoInstance;

	public volatile CustomWallpaperDao customWallpaperDaoInstance;

	@Override
	public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
		// The trailing two strings are the identity and legacy hashes RoomOpenHelper checks
		// against the hash stored in room_master_table when the file is opened.
		final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
			@Override
			public void createAllTables(SupportSQLiteDatabase _db) {
				// CustomWallpaper refers to a category only through its NOT NULL categoryId
				// column; no foreign key is declared, matching the empty key set onValidateSchema
				// expects.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `CustomCategory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `coverPath` TEXT)");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `CustomWallpaper` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `categoryId` INTEGER NOT NULL, `path` TEXT)");
				_db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// The fixed row id 42 together with INSERT OR REPLACE keeps exactly one
				// identity-hash row.
				_db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6f2f15b5acb93e8dfd6225cdcbe8e829')");
			}

			@Override
			public void dropAllTables(SupportSQLiteDatabase _db) {
				_db.execSQL("DROP TABLE IF EXISTS `CustomCategory`");
				_db.execSQL("DROP TABLE IF EXISTS `CustomWallpaper`");

				// The null check covers a database built without callbacks; otherwise each is told
				// of the destructive drop.
				if (mCallbacks != null) {
					int _size = mCallbacks.size();
					for (int _i = 0; _i < _size; _i++) {
						mCallbacks.get(_i).onDestructiveMigration(_db);
					}
				}
			}

			@Override
			public void onCreate(SupportSQLiteDatabase _db) {
				if (mCallbacks != null) {
					int _size = mCallbacks.size();
					for (int _i = 0; _i < _size; _i++) {
						mCallbacks.get(_i).onCreate(_db);
					}
				}
			}

			@Override
			public void onOpen(SupportSQLiteDatabase _db) {
				// mDatabase is set and the invalidation tracker initialised on this connection
				// before user onOpen callbacks run, so they see a ready database.
				mDatabase = _db;
				internalInitInvalidationTracker(_db);
				if (mCallbacks != null) {
					int _size = mCallbacks.size();
					for (int _i = 0; _i < _size; _i++) {
						mCallbacks.get(_i).onOpen(_db);
					}
				}
			}

			@Override
			public void onPostMigrate(SupportSQLiteDatabase _db) {
			}

			@Override
			public void onPreMigrate(SupportSQLiteDatabase _db) {
				DBUtil.dropFtsSyncTriggers(_db);
			}

			@Override
			public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
				// Each Column gives name, SQL type, NOT NULL flag, primary-key position (1 for id,
				// 0 otherwise), default value and origin.
				final HashMap<String, TableInfo.Column> _columnsCustomCategory = new HashMap<>(3);
				_columnsCustomCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
				_columnsCustomCategory.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
				_columnsCustomCategory.put("coverPath", new TableInfo.Column("coverPath", "TEXT", false, 0, null, 1));

				final HashSet<TableInfo.ForeignKey> _foreignKeysCustomCategory = new HashSet<>(0);

				final HashSet<TableInfo.Index> _indicesCustomCategory = new HashSet<>(0);

				final TableInfo _infoCustomCategory = new TableInfo("CustomCategory", _columnsCustomCategory, _foreignKeysCustomCategory, _indicesCustomCategory);

				// The on-disk shape is read back and compared whole; any differing column, key or
				// index returns an invalid result with an Expected/Found message.
				final TableInfo _existingCustomCategory = TableInfo.read(_db, "CustomCategory");

				if (!_infoCustomCategory.equals(_existingCustomCategory)) {
					return new RoomOpenHelper.ValidationResult(false, "CustomCategory(io.obsavel.dao.CustomCategory).\n" + " Expected:\n" + _infoCustomCategory + "\n" + " Found:\n" + _existingCustomCategory);
				}

				final HashMap<String, TableInfo.Column> _columnsCustomWallpaper = new HashMap<>(3);
				_columnsCustomWallpaper.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
				_columnsCustomWallpaper.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, 1));
				_columnsCustomWallpaper.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));

				final HashSet<TableInfo.ForeignKey> _foreignKeysCustomWallpaper = new HashSet<>(0);

				final HashSet<TableInfo.Index> _indicesCustomWallpaper = new HashSet<>(0);

				final TableInfo _infoCustomWallpaper = new TableInfo("CustomWallpaper", _columnsCustomWallpaper, _foreignKeysCustomWallpaper, _indicesCustomWallpaper);

				final TableInfo _existingCustomWallpaper = TableInfo.read(_db, "CustomWallpaper");

				if (!_infoCustomWallpaper.equals(_existingCustomWallpaper)) {
					return new RoomOpenHelper.ValidationResult(false, "CustomWallpaper(io.obsavel.dao.CustomWallpaper).\n" + " Expected:\n" + _infoCustomWallpaper + "\n" + " Found:\n" + _existingCustomWallpaper);
				}

				return new RoomOpenHelper.ValidationResult(true, null);
			}
		}, "6f2f15b5acb93e8dfd6225cdcbe8e829", "f7b76cfd11cbc8b7e3a0c50b5a50a73a");

		final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
				.name(configuration.name)
				.callback(_openCallback)
				.build();
		// The SQLite helper comes from the configured factory, so the builder that produced the
		// configuration decides the storage backend.
		final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);

		return _helper;
	}

	@Override
	public void clearAllTables() {
		// RoomDatabase's contract: empties both tables in one transaction.
		super.assertNotMainThread();
		final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		try {
			super.beginTransaction();
			_db.execSQL("DELETE FROM `CustomCategory`");
			_db.execSQL("DELETE FROM `CustomWallpaper`");
			super.setTransactionSuccessful();
		} finally {
			// Ending in finally rolls back both deletes if either throws, because
			// setTransactionSuccessful was not reached.
			super.endTransaction();
		}
	}

	@Override
	public InvalidationTracker createInvalidationTracker() {
		final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
		final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
		// With no FTS shadow tables or views, the tracker needs only the two table names.
		return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CustomCategory", "CustomWallpaper");
	}

	@Override
	public CategoryDao customCategoryDao() {
		// The volatile read skips the lock once the DAO exists; the second check inside
		// synchronized stops two threads each creating a CategoryDaoImpl.
		if (customCategoryDaoInstance != null) {
			return customCategoryDaoInstance;
		}

		synchronized (this) {
			if (customCategoryDaoInstance == null) {
				customCategoryDaoInstance = new CategoryDaoImpl(this);
			}

			return customCategoryDaoInstance;
		}
	}

	@Override
	public CustomWallpaperDao customWallpaperDao() {
		// Same lazy pattern for the wallpaper DAO, using the same lock on this instance.
		if (customWallpaperDaoInstance != null) {
			return customWallpaperDaoInstance;
		}

		synchronized (this) {
			if (customWallpaperDaoInstance == null) {
				customWallpaperDaoInstance = new WallpaperDaoImpl(this);
			}

			return customWallpaperDaoInstance;
		}
	}
}
