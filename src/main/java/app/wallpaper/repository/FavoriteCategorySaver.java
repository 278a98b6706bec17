/*
 * Continuation that takes a favorite-category id. A null id starts creation: it fetches a token
 * that requires a signed-in user and hands it to FavoriteCategoryAdder. A present id is stored in
 * preferences under a fixed key and returned as an already completed task.
 */
package app.wallpaper.repository;

import android.os.AsyncTask;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FavoriteCategorySaver implements Continuation {
  @Override
  public Object then(Task favoriteCategoryId) {
    if (favoriteCategoryId.getResult() == null) {
      return repository.getIdToken(true)
          .continueWithTask(AsyncTask.THREAD_POOL_EXECUTOR, new FavoriteCategoryAdder(this));
    } else {
      // Stores the fetched favorite category
      repository.preferences.getEditor().putString("fqvzOy5M4m6SVdD", (String) favoriteCategoryId.getResult()).apply();
      return Tasks.forResult(favoriteCategoryId.getResult());
    }
  }

  public FavoriteCategorySaver(WallpaperRepository repository) {
    this.repository = repository;
  }

  public final WallpaperRepository repository;
}
