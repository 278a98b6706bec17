/*
 * Continuation that takes a finished ID-token task, asks the server to create the user's favorite
 * category, and returns a task holding the new id. The POST goes out through the client's request
 * queue. The blocking wait for the reply runs on the thread pool instead of the calling thread.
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

public class FavoriteCategoryAdder implements Continuation {

  @Override
  public Object then(Task idToken) {
    ServerClient client = (ServerClient) favoriteCategorySaver.repository.apiClient;
    // getResult throws if the token task failed, and that fails this continuation in turn.
    String token = (String) idToken.getResult();
    String url = client.baseUrl + "/users/favorite-category";
    RequestFuture<JSONObject> future = RequestFuture.newFuture();
    // POST against the same URL that the loader GETs: the method alone tells creating from
    // loading.
    ServerClient.AuthorizedObjectRequest request =
        new ServerClient.AuthorizedObjectRequest(Request.Method.POST, url, token, null, future);
    client.app.add(request);
    return Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, () -> ServerClient.parseId(future));
  }

  public FavoriteCategoryAdder(FavoriteCategorySaver favoriteCategorySaver) {
    this.favoriteCategorySaver = favoriteCategorySaver;
  }

  public final FavoriteCategorySaver favoriteCategorySaver;
}
