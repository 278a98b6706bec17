package app.wallpaper.repository;

import android.os.AsyncTask;

import b.b.k.s;

import c.a.c.w.l;
import c.e.a.b.k.a_2;
import c.e.a.b.k.g_2;

import app.network.ServerApi;
import app.network.ServerClient;

public class FavoriteCategoryLoader implements a_2 {

  @Override
  public Object a(g_2 idToken) {
    ServerApi api = repository.apiClient;
    // The incoming result is sent as the auth token.
    String token = (String) idToken.b();
    ServerClient client = (ServerClient) api;
    String url = c.a.b.a.a_2.a(new StringBuilder(), client.baseUrl, "/users/favorite-category");
    l future = new l<>();
    ServerClient.FavoriteCategoryRequest request =
        new ServerClient.FavoriteCategoryRequest(0, url, token, null, future, null);
    client.requestQueue.a(request);
    return s.a(AsyncTask.THREAD_POOL_EXECUTOR, () -> ServerClient.awaitFavoriteCategory(future));
  }

  public FavoriteCategoryLoader(WallpaperRepository repository) {
    this.repository = repository;
  }

  public final WallpaperRepository repository;
}
