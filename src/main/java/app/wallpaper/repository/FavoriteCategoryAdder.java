package app.wallpaper.repository;

import android.os.AsyncTask;

import b.b.k.s;

import c.a.c.w.l;
import c.e.a.b.k.a_2;
import c.e.a.b.k.g_2;

import app.network.ServerApi;
import app.network.ServerClient;

public class FavoriteCategoryAdder implements a_2 {

  @Override
  public Object a(g_2 idToken) {
    // Reaches the repository through the continuation that created this step.
    ServerApi api = tokenContinuation.repository.apiClient;
    // The incoming result is sent as the auth token.
    String token = (String) idToken.b();
    ServerClient client = (ServerClient) api;
    String url = c.a.b.a.a_2.a(new StringBuilder(), client.baseUrl, "/users/favorite-category");
    l future = new l<>();
    // Method code 1 against the same URL the loader uses with code 0. The code alone tells
    // creating from loading.
    ServerClient.FavoriteCategoryRequest request =
        new ServerClient.FavoriteCategoryRequest(1, url, token, null, future, null);
    client.requestQueue.a(request);
    return s.a(AsyncTask.THREAD_POOL_EXECUTOR, () -> ServerClient.awaitCreatedFavoriteCategory(future));
  }

  public FavoriteCategoryAdder(AuthTokenContinuation tokenContinuation) {
    this.tokenContinuation = tokenContinuation;
  }

  public final AuthTokenContinuation tokenContinuation;
}
