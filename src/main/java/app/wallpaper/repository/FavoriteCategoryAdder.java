package app.wallpaper.repository;

import android.os.AsyncTask;

import com.android.volley.toolbox.RequestFuture;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import app.network.ServerApi;
import app.network.ServerClient;

import org.json.JSONObject;

public class FavoriteCategoryAdder implements Continuation {

  @Override
  public Object then(Task idToken) {
    // Reaches the repository through the continuation that created this step.
    ServerApi api = tokenContinuation.repository.apiClient;
    // The incoming result is sent as the auth token.
    String token = (String) idToken.getResult();
    ServerClient client = (ServerClient) api;
    String url = client.baseUrl + "/users/favorite-category";
    RequestFuture<JSONObject> future = RequestFuture.newFuture();
    // Method code 1 against the same URL the loader uses with code 0. The code alone tells
    // creating from loading.
    ServerClient.AuthorizedObjectRequest request =
        new ServerClient.AuthorizedObjectRequest(1, url, token, null, future);
    client.app.add(request);
    return Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, () -> ServerClient.parseId(future));
  }

  public FavoriteCategoryAdder(AuthTokenContinuation tokenContinuation) {
    this.tokenContinuation = tokenContinuation;
  }

  public final AuthTokenContinuation tokenContinuation;
}
