/*
 * Continuation that takes a finished ID-token task, reads the user's favorite category from the
 * server with an authorized GET, and returns a task holding its id. The request is queued on the
 * client. The wait for the reply, parsed by parseIdOrNull, happens on the thread pool.
 */
package app.wallpaper.repository;

import android.os.AsyncTask;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import app.network.ServerClient;

import org.json.JSONObject;

public class FavoriteCategoryLoader implements Continuation {

  @Override
  public Object then(Task idToken) {
    ServerClient client = (ServerClient) repository.apiClient;
    String token = (String) idToken.getResult();
    String url = client.baseUrl + "/users/favorite-category";
    RequestFuture<JSONObject> future = RequestFuture.newFuture();
    ServerClient.AuthorizedObjectRequest request =
        new ServerClient.AuthorizedObjectRequest(Request.Method.GET, url, token, null, future);
    client.app.add(request);
    return Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, () -> ServerClient.parseIdOrNull(future));
  }

  public FavoriteCategoryLoader(WallpaperRepository repository) {
    this.repository = repository;
  }

  public final WallpaperRepository repository;
}
