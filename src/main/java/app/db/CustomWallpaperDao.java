package app.db;

/**
 * Room DAO of the custom categories' wallpapers, implemented by WallpaperDaoImpl.
 */
public interface CustomWallpaperDao
{
	void deleteByCategoryId(long categoryId);
}
