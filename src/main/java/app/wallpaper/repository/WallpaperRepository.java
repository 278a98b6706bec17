/*
 * Shared entry point for the server's category endpoints: it gets Firebase ID tokens, lists
 * categories, and reads or replaces the user's favorite-category wallpapers and saved categories.
 * Each network method takes a finished token task and sends an authorized Volley request through
 * the client's queue. It returns a Task whose thread-pool callable blocks on the request future
 * and parses the reply. Callers therefore get a token first and chain these methods after it. The
 * favorite-category continuations reach apiClient and preferences through this object.
 */
package app.wallpaper.repository;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;

import app.util.CollectionUtils;
import app.billing.SettingsManager;
import app.network.ServerApi;
import app.network.ServerClient;
import app.network.model.Category;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;

/** Repository for wallpaper categories and the user's favorite category on the server. */
@Deprecated
public class WallpaperRepository {
  public ServerApi apiClient ;
  public SettingsManager preferences;
  public static WallpaperRepository instance;
  /** Contains list of all categories from the server. */
  public List<Category> categories;
  /**
   * Creates the shared instance on the first call; later calls return it and ignore their context.
   */
  public static WallpaperRepository getInstance(@NonNull Context context) {
    if (instance != null) {
      return instance;
    } else {
      instance = new WallpaperRepository(context);
      return instance;
    }
  }
  public WallpaperRepository(Context context) {
    apiClient = ServerClient.getInstance("https://api.service.example");
    preferences = SettingsManager.getInstance(context);
  }


  /**
   * Ignores the task passed in and always asks for a token that requires a signed-in user.
   */
  public Task fetchIdToken(Task idToken) {
    return getIdToken(true);

  }

  public final Task<String> getIdToken(boolean required) {
    // With no signed-in user, a required request gets a failed task and an optional one gets a
    // task holding null, so later code must handle a null token.
    if (null == FirebaseAuth.getInstance().getCurrentUser()) {
      if (required) {
        return Tasks.forException(new Exception("User not logged in"));
      } else {
        return Tasks.forResult(null);
      }
    }
    // getIdToken(false) lets Firebase reuse a cached token that is still valid; the continuation
    // unwraps GetTokenResult into the plain token string.
    return FirebaseAuth.getInstance().getCurrentUser()
        .getIdToken(false)
        .continueWithTask(AsyncTask.THREAD_POOL_EXECUTOR, new Continuation() {
          @Override
          public Object then(Task tokenResult) {

            return Tasks.forResult(((GetTokenResult) tokenResult.getResult()).getToken());
          }
        });
  }

  /**
   * Fetch wallpapers that belongs to favorite category of user. This method uses network.
   *
   * @param idToken user's token
   * @return task with the fetched wallpapers
   */
  public Task fetchFavoriteCategoryWallpapers(@NonNull Task idToken) {
    // The token task must already be complete, because getResult throws if it failed or is still
    // running.
    String token = (String) idToken.getResult();
    ServerClient client = (ServerClient) apiClient;
    // Same path as saveFavoriteCategoryWallpapers. Only the method, GET here and PUT there,
    // separates reading from replacing.
    String url = client.baseUrl + "/users/favorite-category/wallpapers";
    RequestFuture<JSONArray> future = RequestFuture.newFuture();
    ServerClient.AuthorizedArrayRequest request =
        new ServerClient.AuthorizedArrayRequest(Request.Method.GET, url, token, null, future);
    client.app.add(request);
    return Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, () -> ServerClient.parseStringsOrEmpty(future));
  }

  /** Loads categories and drops saved categories that are no longer available. */
  public Task fetchCategories(@NonNull Task idToken) {
    // Language code of the device locale, such as "en", passed to LocalizedRequest together with
    // the token.
    String language = Locale.getDefault().getLanguage();
    String token = (String) idToken.getResult();
    ServerClient client = (ServerClient) apiClient;
    String url = client.baseUrl + "/categories";
    RequestFuture<JSONArray> future = RequestFuture.newFuture();
    ServerClient.LocalizedRequest request = new ServerClient.LocalizedRequest(url, language, token, future);
    client.app.add(request);
    Task task = Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, () -> ServerClient.parseCategories(future));
    // Runs on the main thread after the categories are parsed. Example: saved {a, b, c}, the
    // server lists a as free and b as premium, c is missing, and offline mode is off. Only a
    // survives, the sizes 3 and 1 differ, so {a} is written back.
    OnSuccessListener listener = (OnSuccessListener<List<Category>>) result -> {
      // stores server categories
      categories = result ;

      //  checks preferences for saved categories which aren't in server categories or premium
      //  and remove them
      Set<String> repositoryCategories = preferences.getSavedCategories();
      HashSet<String> validCategories = new HashSet<>();
      // An empty saved set skips filtering, so nothing is written.
      if (!CollectionUtils.isEmpty(repositoryCategories)) {
        for (String savedCategoryId : repositoryCategories) {
          for (Category serverCategory : result) {
            if (savedCategoryId.equals(serverCategory.categoryId)) {
              if (preferences.isOfflineModeEnabled() || !serverCategory.premium) {
                validCategories.add(savedCategoryId);
              }
            }
          }
        }

        // validCategories is a subset of the saved set, so equal sizes mean nothing was dropped
        // and the write is skipped.
        if (repositoryCategories.size() != validCategories.size()) {
          repositoryCategories.size();
          validCategories.size();

          // save preferences
          preferences.setSavedCategories(validCategories);
        }
      }
    };
    // categories stays null until this listener runs after a successful fetch.
    task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);
    return task;
  }

  /**
   * Sends the whole id list with PUT, replacing the favorite category's wallpapers; an empty list
   * sends an empty array.
   */
  public Task saveFavoriteCategoryWallpapers(@NonNull List<String> wallpaperIds, Task idToken) {
    String token = (String) idToken.getResult();
    ServerClient client = (ServerClient) apiClient;
    String url = client.baseUrl + "/users/favorite-category/wallpapers";
    RequestFuture<JSONArray> future = RequestFuture.newFuture();
    JSONArray ids = new JSONArray();
    for (String wallpaperId : wallpaperIds) {
      ids.put(wallpaperId);
    }
    ServerClient.AuthorizedArrayRequest request =
        new ServerClient.AuthorizedArrayRequest(Request.Method.PUT, url, token, ids, future);
    client.app.add(request);
    return Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, () -> ServerClient.parseStringList(future));
  }

  /**
   * Copies the set into a list in the set's iteration order and PUTs it as the user's saved
   * categories; this method does not update local preferences.
   */
  public Task saveSavedCategories(@NonNull Set<String> newSavedIds, Task idToken) {
    String token = (String) idToken.getResult();
    ArrayList<String> savedIds = new ArrayList<String>(newSavedIds);
    ServerClient client = (ServerClient) apiClient;
    String url = client.baseUrl + "/users/saved-categories";
    RequestFuture<JSONArray> future = RequestFuture.newFuture();
    JSONArray ids = new JSONArray();
    for (String savedId : savedIds) {
      ids.put(savedId);
    }
    ServerClient.AuthorizedArrayRequest request =
        new ServerClient.AuthorizedArrayRequest(Request.Method.PUT, url, token, ids, future);
    client.app.add(request);
    return Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, () -> ServerClient.parseStringListOrEmpty(future));
  }
}
