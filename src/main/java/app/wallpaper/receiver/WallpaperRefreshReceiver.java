package app.wallpaper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * A receiver of broadcast intents notifying that the wallpaper was refreshed.
 */
public class WallpaperRefreshReceiver extends BroadcastReceiver {

  public interface RefreshListener {
    void onRefreshed();
  }

  /**
   * Construct a new receiver
   * @param listener the listener notified when the wallpaper is refreshed
   */
  public WallpaperRefreshReceiver(@NonNull RefreshListener listener) {
    // Rejects a null listener here with NullPointerException rather than on the first broadcast.
    this.listener = Objects.requireNonNull(listener);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Only this exact action notifies the listener. With the constant first, a null action simply
    // doesn't match.
    if ("WALLPAPER_REFRESHED_ACTION".equals(intent.getAction())) {
      listener.onRefreshed();
    }
  }

  public RefreshListener listener;
}
