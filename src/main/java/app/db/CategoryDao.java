package app.db;

/**
 * Room DAO of the custom categories; CategoryDaoImpl holds its adapters and the wallpaper loader.
 */
public interface CategoryDao
{
}
