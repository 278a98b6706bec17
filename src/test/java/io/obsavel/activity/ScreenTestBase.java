package io.obsavel.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerInitializer;

import app.billing.ApiHolder;
import app.billing.CustomCategoryRepository;
import app.billing.SettingsManager;
import app.billing.WallpaperScheduler;
import app.db.DatabaseHolder;
import app.network.ServerClient;
import app.viewmodel.CurrentWallpaperLiveData;
import app.viewmodel.CategoriesLiveData;
import app.viewmodel.ConfigLiveData;
import app.wallpaper.repository.WallpaperRepository;

import com.google.firebase.analytics.FirebaseAnalytics;
import eu.davidea.flipview.FlipView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import io.obsavel.MainApplication;
import io.obsavel.api.RandomWallpapersApi;
import io.obsavel.api.dto.ConfigurationDto;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/** Each test starts as a new process would: the app's shared instances and WorkManager afresh. */
public abstract class ScreenTestBase {

    protected MainApplication app;
    protected SettingsManager settings;
    // Room refuses queries on the main thread, as the app runs them on AsyncTask's pool.
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    @Before
    public void freshProcess() throws Exception {
        app = MainApplication.getInstance();
        ServerClient.instance = null;
        WallpaperRepository.instance = null;
        SettingsManager.instance = null;
        CategoriesLiveData.instance = null;
        ConfigLiveData.instance = null;
        CustomCategoryRepository.instance = null;
        DatabaseHolder.instance = null;
        CurrentWallpaperLiveData.instance = null;
        WallpaperScheduler.instance = null;
        // WorkManager starts from the manifest's provider, which Robolectric doesn't create
        Field workManager = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        workManager.setAccessible(true);
        workManager.set(null, null);
        WorkManagerImpl.setDelegate(null);
        Robolectric.setupContentProvider(WorkManagerInitializer.class);
        settings = SettingsManager.getInstance(app);
    }

    @After
    public void stopBackground() {
        background.shutdown();
    }

    /** Runs the job off the main thread and gives its result. */
    public <T> T offMainThread(Callable<T> job) throws Exception {
        return background.submit(job).get();
    }

    /** Idles the main looper, where responses and listeners arrive, until done. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** A tap, and what it posts to the main looper. */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void serverConfiguration() throws Exception {
        idleUntil(() -> ConfigLiveData.getInstance().getValue() != ConfigurationDto.DEFAULT_CONFIGURATION);
    }

    /** The app's configuration as asked of another address, once that request has ended. */
    public static ConfigLiveData configurationFrom(String baseUrl) throws Exception {
        ConfigLiveData.instance = new ConfigLiveData(new ApiHolder(new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(JacksonConverterFactory.create()).build().create(RandomWallpapersApi.class)));
        // AsyncTask.execute runs its tasks one after another
        CountDownLatch ended = new CountDownLatch(1);
        AsyncTask.execute(ended::countDown);
        assertTrue(ended.await(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        return ConfigLiveData.instance;
    }

    /** The next activity started with this class, once started. */
    public Intent started(Class<?> activity) throws Exception {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The grid with its ticks on their front side, where a device starts them: Robolectric's
     * ViewAnimator doesn't wrap the index when FlipView adds its first side, so it shows the rear.
     */
    public static RecyclerView unticked(RecyclerView grid, int tick) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            ((FlipView) grid.getChildAt(i).findViewById(tick)).flipSilently(false);
        }
        return grid;
    }

    public List<String> events() {
        List<String> names = new ArrayList<>();
        for (FirebaseAnalytics.Event event : FirebaseAnalytics.getInstance(app).events) {
            names.add(event.name);
        }
        return names;
    }

    /** The parameters of the last event of that name. */
    public Bundle event(String name) {
        Bundle params = null;
        for (FirebaseAnalytics.Event event : FirebaseAnalytics.getInstance(app).events) {
            params = event.name.equals(name) ? event.params : params;
        }
        return params;
    }

    public static void signIn() {
        FirebaseAuth.getInstance().signInWithCredential(
                GoogleAuthProvider.getCredential("google-" + System.nanoTime(), null));
    }

    /** The wallpaper just set, saved as the wallpaper worker saves it. */
    public void currentWallpaper(String id) {
        settings.getEditor().putString("et7sOieo5TCNFf0", id).putString("O42gfEORozUTWP0", "https://server.example/images/" + id + ".png")
                .putString("LeD9IAt5AjKTgvl", "credits").putBoolean("tTnI5XtFAHvqeTs", false).apply();
    }
}
