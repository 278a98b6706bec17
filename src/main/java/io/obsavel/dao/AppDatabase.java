/*
 * Room database type exposing one DAO for custom categories and one for their wallpapers.
 */
package io.obsavel.dao;

import androidx.room.RoomDatabase;

import app.db.CategoryDao;
import app.db.CustomWallpaperDao;

public abstract class AppDatabase extends RoomDatabase {

	public abstract CategoryDao customCategoryDao();

	public abstract CustomWallpaperDao customWallpaperDao();

}
