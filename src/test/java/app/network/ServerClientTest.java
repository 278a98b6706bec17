/*
 * Drives the app's network-facing classes end to end: the server client's ping, the categories and
 * configuration live data, and the favourite and saved-category sync through WallpaperRepository,
 * plus ServerClient's request headers and parse helpers on their own. Asynchronous results are
 * awaited by idling until a Task completes or a live value appears, through await and the base
 * class's idleUntil. The tests that fetch id tokens sign in first through signedIn.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.AsyncTask;

import app.billing.CustomCategoryRepository;
import app.billing.SettingsManager;
import app.network.model.Category;
import app.schedule.IntervalUnit;
import app.viewmodel.CategoriesLiveData;
import app.viewmodel.ConfigLiveData;
import app.wallpaper.repository.FavoriteCategorySaver;
import app.wallpaper.repository.FavoriteCategoryLoader;
import app.wallpaper.repository.WallpaperRepository;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.google.android.gms.tasks.Task;

import io.obsavel.activity.ScreenTestBase;
import io.obsavel.api.dto.ConfigurationDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The network jobs against the stand-in server, through the app's own classes. */
@RunWith(RobolectricTestRunner.class)
public class ServerClientTest extends ScreenTestBase {

  private static <T> T await(Task<T> task) throws Exception {
    // Runs until the task completes, then rethrows the task's own exception, so a failure surfaces
    // with its real cause rather than as a failed assertion.
    idleUntil(task::isComplete);
    if (!task.isSuccessful()) {
      throw task.getException();
    }
    return task.getResult();
  }

  private WallpaperRepository signedIn() {
    signIn();
    // The repository is fetched only after signIn has run.
    return WallpaperRepository.getInstance(app);
  }

  @Test
  public void pingAnswersTrue() throws Exception {
    ServerApi api = ServerClient.getInstance("https://api.backend.example");
    assertTrue(await(api.ping()));
  }

  @Test
  public void categoriesComeAfterCustomOnesAndSavedIdsArePruned() throws Exception {
    settings = SettingsManager.getInstance(app);
    // "4" is premium and "99" is no longer offered
    settings.setSavedCategories(new HashSet<>(Arrays.asList("1", "4", "99")));
    CustomCategoryRepository database = CustomCategoryRepository.getInstance(app);
    // The insert runs off the main thread; its callback is ignored because only the row's presence
    // matters.
    offMainThread(() -> {
      database.insertCategory("Mine", category -> { });
      return null;
    });

    CategoriesLiveData categories = CategoriesLiveData.getInstance(app);
    // Polls until the first list has been posted.
    idleUntil(() -> categories.getValue() != null);

    List<Category> list = categories.getValue();
    // Five entries: the custom category first, then the server's categories, the last of them
    // premium.
    assertEquals(5, list.size());
    assertEquals("Mine", list.get(0).categoryName);
    assertEquals("1", list.get(1).categoryId);
    assertEquals("Nature", list.get(1).categoryName);
    assertTrue(list.get(4).premium);
    // The saved ids shrink to just 1: 4 is dropped as premium and 99 as no longer offered.
    assertEquals(new HashSet<>(Arrays.asList("1")), settings.getSavedCategories());
  }

  @Test
  public void configurationReplacesTheDefaultWithItsUnitConverted() throws Exception {
    ConfigLiveData configuration = ConfigLiveData.getInstance();
    // Until the request finishes, the value is the shared default instance itself, hence
    // assertSame.
    assertSame(ConfigurationDto.DEFAULT_CONFIGURATION, configuration.getValue());

    idleUntil(() -> configuration.getValue() != ConfigurationDto.DEFAULT_CONFIGURATION);
    // The server's unit arrives converted to the matching IntervalUnit constant.
    assertSame(IntervalUnit.hours, configuration.getValue().minFreeRefreshTimeUnit);
    assertEquals(6, configuration.getValue().minFreeRefreshTimeValue);
    assertEquals(2, configuration.getValue().maxFreeCustomCategory);
  }

  @Test
  public void configurationStaysTheDefaultWhenTheRequestFails() throws Exception {
    List<Throwable> crashes = new ArrayList<>();
    Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
    // An exception escaping on any other thread lands in crashes instead of ending the run; the
    // previous handler is restored in finally.
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    try {
      // configurationFrom comes from the base class; with an unreachable host the default has to
      // remain.
      assertSame(ConfigurationDto.DEFAULT_CONFIGURATION, configurationFrom("https://offline.example").getValue());
      // Long enough for the failed request's thread to end
      Thread.sleep(200);
      // Comparing with an empty list prints any caught crash in the failure message.
      assertEquals(new ArrayList<>(), crashes);
    } finally {
      Thread.setDefaultUncaughtExceptionHandler(handler);
    }
  }

  @Test
  public void favouriteSyncCreatesTheCategoryOnceAndStoresTheWallpapers() throws Exception {
    WallpaperRepository repository = signedIn();
    List<String> favorites = Arrays.asList("101", "201");
    // Home's sync while no favourite category id is stored: fetch it, create it when there is none
    for (int sync = 0; sync < 2; sync++) {
      // Each stage starts when the previous one completes; the loader and saver run on AsyncTask's
      // pool, and the two lambdas receive the previous Task as their argument.
      Task saved = repository.getIdToken(true)
          .continueWithTask(AsyncTask.THREAD_POOL_EXECUTOR, new FavoriteCategoryLoader(repository))
          .continueWithTask(AsyncTask.THREAD_POOL_EXECUTOR, new FavoriteCategorySaver(repository))
          .continueWithTask(token -> repository.fetchIdToken(token))
          .continueWithTask(token -> repository.saveFavoriteCategoryWallpapers(favorites, token));
      // Running the sync twice shows the second round reuses the stored category, and each save
      // answers with the favourites list.
      assertEquals(favorites, await(saved));
    }

    Object created = await(repository.getIdToken(true)
        .continueWithTask(AsyncTask.THREAD_POOL_EXECUTOR, new FavoriteCategoryLoader(repository)));
    assertNotNull(created);
    // The id the loader returns is the one kept in preferences under that key.
    assertEquals(created, repository.preferences.prefs.getString("fqvzOy5M4m6SVdD", null));
    // Reading the favourites back gives the same two ids in the same order.
    assertEquals(favorites, await(repository.getIdToken(true)
        .continueWithTask(token -> repository.fetchFavoriteCategoryWallpapers(token))));
  }

  @Test
  public void savedCategoriesAreSentWhenSignedIn() throws Exception {
    WallpaperRepository repository = signedIn();
    Set<String> saved = new HashSet<>(Arrays.asList("2", "3"));
    Task sent = repository.getIdToken(true)
        .continueWithTask(token -> repository.saveSavedCategories(saved, token));
    // Compared as sets, so the order of the reply does not matter.
    assertEquals(saved, new HashSet<>((List<?>) await(sent)));
  }

  @Test
  public void authorizationIsSentOnlyWhenPresent() {
    RequestFuture<JSONArray> future = RequestFuture.newFuture();
    String url = "https://api.service.example/categories";
    // A null token gives no Authorization header at all, not an empty one.
    assertFalse(new ServerClient.LocalizedRequest(url, "de", null, future).getHeaders()
        .containsKey("Authorization"));
    // The token is sent exactly as given, with nothing added.
    assertEquals("token", new ServerClient.LocalizedRequest(url, "de", "token", future).getHeaders()
        .get("Authorization"));
  }

  @Test
  public void aFailedRequestGivesWhatEachParseMethodPromises() throws Exception {
    RequestFuture<JSONObject> object = RequestFuture.newFuture();
    object.onErrorResponse(new VolleyError("down"));
    RequestFuture<JSONArray> array = RequestFuture.newFuture();
    array.onErrorResponse(new VolleyError("down"));

    // The lenient parsers turn a failed future into null or an empty collection.
    assertNull(ServerClient.parseIdOrNull(object));
    assertTrue(ServerClient.parseStringsOrEmpty(array).isEmpty());
    assertTrue(ServerClient.parseStringListOrEmpty(array).isEmpty());
    // The strict parsers let the future's ExecutionException through; returning normally fails the
    // test.
    for (Callable<?> strict : Arrays.<Callable<?>>asList(() -> ServerClient.parseId(object),
        () -> ServerClient.parseCategories(array), () -> ServerClient.parseStringList(array))) {
      try {
        strict.call();
        fail("a failed request must throw");
      } catch (ExecutionException expected) {
        // passed on
      }
    }
  }
}
