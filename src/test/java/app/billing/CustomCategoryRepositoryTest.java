/*
 * Tests the custom category repository against a fresh database for each test, running every
 * repository call on one background thread through off and blocking until it finishes. The helper
 * saved inserts a category, takes the stored row from the insert callback, attaches wallpapers in
 * the given order and saves them. The tests then read back through getCategory and compare paths,
 * cover and ids. The Pictures provider lets filterValidItems find some content URIs resolvable and
 * others not, depending only on whether a file of the same name exists in the app's files
 * directory.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.db.CategoryDaoImpl;
import app.db.CategoryWithWallpapers;
import app.db.CustomCategory;
import app.db.DatabaseHolder;
import app.db.Wallpaper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomCategoryRepositoryTest {

  /** Pictures as the picker hands them: a content URI resolves while its file exists. */
  public static class Pictures extends ContentProvider {
    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) {
      // Only the last path segment is used, so a URI ending in kept.png maps to files/kept.png; a
      // missing file gives a null type.
      return new File(getContext().getFilesDir(), uri.getLastPathSegment()).exists() ? "image/png" : null;
    }
    /**
     * The remaining operations do nothing, since only getType is consulted in these tests.
     */
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
  }

  private final Context context = RuntimeEnvironment.getApplication();
  // Room refuses queries on the main thread, as the app's callers run them on AsyncTask's pool.
  private final ExecutorService background = Executors.newSingleThreadExecutor();
  private CustomCategoryRepository repository;

  @Before
  public void open() {
    // Clearing both singletons before getInstance makes each test build a new repository and
    // database instead of reusing the previous test's, which close() has shut.
    DatabaseHolder.instance = null;
    CustomCategoryRepository.instance = null;
    repository = CustomCategoryRepository.getInstance(context);
  }

  @After
  public void close() {
    background.shutdown();
    // Closes the database that getInstance opened in open(); the next open() nulls the holder, so
    // this closed instance is not handed out again.
    DatabaseHolder.instance.database.close();
  }

  private <T> T off(Callable<T> job) throws Exception {
    // Blocks until the job has run on the single background thread; an exception thrown inside the
    // job comes out of get() wrapped in ExecutionException.
    return background.submit(job).get();
  }

  /** Stores a new category, then saves it with pictures at the given paths. */
  private CategoryWithWallpapers saved(String name, String... paths) throws Exception {
    // A one-element array lets the callback lambda hand its result out; stored[0] is read right
    // after the job, so the test relies on insertCategory calling back before the job returns.
    CustomCategory[] stored = new CustomCategory[1];
    CategoryWithWallpapers object = new CategoryWithWallpapers();
    off(() -> { repository.insertCategory(name, result -> stored[0] = (CustomCategory) result); return null; });
    object.category = stored[0];
    // Wallpapers keep the order of paths, which the readback test checks and which decides the
    // cover.
    for (String path : paths) object.wallpapers.add(new Wallpaper(path));
    off(() -> { repository.saveCategory(object); return null; });
    return object;
  }

  private static List<String> paths(CategoryWithWallpapers object) {
    List<String> paths = new ArrayList<>();
    for (Wallpaper wallpaper : object.wallpapers) paths.add(wallpaper.path);
    return paths;
  }

  @Test
  public void insertedCategoryGetsAnIdAndIsStored() throws Exception {
    long first = saved("Beach").category.id;
    long second = saved("Hills").category.id;
    // Ids are consecutive: the second insert gets the first id plus one.
    assertEquals(first + 1, second);
    assertEquals("Hills", off(() -> repository.getCategory(second)).category.name);
  }

  @Test
  public void savedCategoryIsReadBackWithCoverAndPicturesInOrder() throws Exception {
    long id = saved("Beach", "content://pictures/c.png", "content://pictures/a.png", "content://pictures/b.png").category.id;
    CategoryWithWallpapers read = off(() -> repository.getCategory(id));
    // The cover is the first picture saved, c.png, not the alphabetically first.
    assertEquals("content://pictures/c.png", read.category.coverPath);
    assertEquals(Arrays.asList("content://pictures/c.png", "content://pictures/a.png", "content://pictures/b.png"), paths(read));
    // Saving stamped each wallpaper with its category's id.
    assertEquals(id, read.wallpapers.get(2).categoryId);
  }

  @Test
  public void filterValidItemsDropsAndForgetsPicturesThatNoLongerResolve() throws Exception {
    // Registers Pictures under the authority pictures, so the content resolver sends these URIs to
    // it.
    Robolectric.setupContentProvider(Pictures.class, "pictures");
    new File(context.getFilesDir(), "kept.png").createNewFile();
    // gone.png has no file behind it and so no type; kept.png has one.
    long id = saved("Beach", "content://pictures/gone.png", "content://pictures/kept.png").category.id;
    CategoryWithWallpapers filtered = off(() -> repository.filterValidItems(context.getContentResolver(), repository.getCategory(id)));
    assertEquals(Arrays.asList("content://pictures/kept.png"), paths(filtered));
    // A second read shows the filtering also removed the row from the database and moved the cover
    // to the remaining picture.
    CategoryWithWallpapers read = off(() -> repository.getCategory(id));
    assertEquals(Arrays.asList("content://pictures/kept.png"), paths(read));
    assertEquals("content://pictures/kept.png", read.category.coverPath);
  }

  @Test
  public void deleteCategoryRemovesTheCategoryAndItsPictures() throws Exception {
    CategoryWithWallpapers object = saved("Beach", "content://pictures/a.png");
    long id = object.category.id;
    boolean[] called = new boolean[1];
    off(() -> { repository.deleteCategory(object, result -> called[0] = true); return null; });
    assertTrue(called[0]);
    assertNull(off(() -> repository.getCategory(id)));
    androidx.collection.LongSparseArray<ArrayList<Wallpaper>> byCategory = new androidx.collection.LongSparseArray<>();
    byCategory.put(id, new ArrayList<>());
    // getCategory now returns null, so the leftover pictures are looked up directly by category
    // id; an empty list is expected.
    off(() -> { ((CategoryDaoImpl) repository.categoryDao).fillWallpapersByCategory(byCategory); return null; });
    assertEquals(0, byCategory.get(id).size());
  }

  @Test
  public void secondUpdateReplacesThePictures() throws Exception {
    CategoryWithWallpapers object = saved("Beach", "content://pictures/a.png", "content://pictures/b.png");
    // The list is replaced as a whole; the read below shows a.png and b.png removed rather than
    // merged with c.png.
    object.wallpapers = new ArrayList<>(Arrays.asList(new Wallpaper("content://pictures/c.png")));
    off(() -> { repository.updateCategory(object); return null; });
    CategoryWithWallpapers read = off(() -> repository.getCategory(object.category.id));
    assertEquals(Arrays.asList("content://pictures/c.png"), paths(read));
    assertEquals("content://pictures/c.png", read.category.coverPath);
  }
}
