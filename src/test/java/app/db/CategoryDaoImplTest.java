/*
 * Checks that CategoryDaoImpl.fillWallpapersByCategory fills a map keyed by 2000 category ids,
 * more than the 999-key chunks the test is built around. One wallpaper is inserted for each of six
 * chosen ids at the chunk edges; after the fill each of those ids must hold exactly its own
 * wallpaper and every other id an empty list.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import androidx.collection.LongSparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryDaoImplTest {

  @Test
  public void wallpapersOfMoreThan999CategoriesAreFilledChunkByChunk() throws Exception {
    DatabaseHolder holder = new DatabaseHolder(RuntimeEnvironment.getApplication());
    CategoryDaoImpl categories = (CategoryDaoImpl) holder.database.customCategoryDao();
    WallpaperDaoImpl wallpapers = (WallpaperDaoImpl) holder.database.customWallpaperDao();
    // Keys 1..2000 make chunks of 999, 999 and 2; the pictures sit at each chunk's edges.
    List<Long> filled = Arrays.asList(1L, 999L, 1000L, 1998L, 1999L, 2000L);
    LongSparseArray<ArrayList<Wallpaper>> byCategory = new LongSparseArray<>();
    // Every key gets an empty list first, so byCategory.get never returns null in the checks below
    // and the lookup covers ids 1 to 2000.
    for (long id = 1; id <= 2000; id++) byCategory.put(id, new ArrayList<>());
    List<Wallpaper> rows = new ArrayList<>();
    for (long id : filled) {
      Wallpaper wallpaper = new Wallpaper("content://pictures/" + id);
      wallpaper.categoryId = id;
      rows.add(wallpaper);
    }
    // Room refuses queries on the main thread.
    ExecutorService background = Executors.newSingleThreadExecutor();
    background.submit(() -> {
      // Rows go in through the generated insertion adapter directly, each with the categoryId set
      // above.
      wallpapers.wallpaperInsertionAdapter.insert(rows);
      categories.fillWallpapersByCategory(byCategory);
    }).get();
    background.shutdown();
    // Closing before the checks is fine, since the results already sit in the in-memory map.
    holder.database.close();
    for (long id = 1; id <= 2000; id++) {
      List<Wallpaper> found = byCategory.get(id);
      // Edge pairs such as 999 and 1000 would show an off-by-one at a chunk boundary as a missing
      // or extra picture.
      assertEquals("category " + id, filled.contains(id) ? 1 : 0, found.size());
      if (filled.contains(id)) assertEquals("content://pictures/" + id, found.get(0).path);
    }
  }
}
