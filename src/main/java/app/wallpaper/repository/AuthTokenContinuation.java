package app.wallpaper.repository;

import android.os.AsyncTask;

import b.b.k.s;

import c.e.a.b.k.a_2;
import c.e.a.b.k.g_2;

public class AuthTokenContinuation implements a_2 {
  @Override
  public Object a(g_2 idToken) {
    // A null result here asks for a required token and chains the create step. With nobody signed
    // in, getIdToken(true) produces an Exception instead of a token.
    if (idToken.b() == null) {
      return repository.getIdToken(true)
          .b(AsyncTask.THREAD_POOL_EXECUTOR, new FavoriteCategoryAdder(this));
    } else {
      // Stores the fetched favorite category
      repository.preferences.getEditor().putString("fqvzOy5M4m6SVdD", (String) idToken.b()).apply();
      return s.d(idToken.b());
    }
  }

  public AuthTokenContinuation(WallpaperRepository repository) {
    this.repository = repository;
  }

  public final WallpaperRepository repository;
}
