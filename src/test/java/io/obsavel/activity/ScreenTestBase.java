package io.obsavel.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerInitializer;

import app.billing.CustomCategoryRepository;
import app.billing.SettingsManager;
import app.billing.WallpaperScheduler;
import app.db.DatabaseHolder;
import app.network.ServerClient;
import app.viewmodel.AccountLiveData;
import app.viewmodel.CategoriesLiveData;
import app.viewmodel.ConfigLiveData;
import app.wallpaper.repository.WallpaperRepository;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.obsavel.MainApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;

/** The app's shared instances start afresh for each test, as in a newly started process. */
public abstract class ScreenTestBase {

    protected MainApplication app;
    protected SettingsManager settings;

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
        AccountLiveData.instance = null;
        WallpaperScheduler.instance = null;
        // WorkManager starts from the manifest's provider, which Robolectric doesn't create
        Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        WorkManagerImpl.setDelegate(null);
        Robolectric.setupContentProvider(WorkManagerInitializer.class);
        settings = SettingsManager.getInstance(app);
    }

    /** Idles the main looper, where responses and listeners arrive, until done. */
    protected static void idleUntil(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    protected List<String> events() {
        List<String> names = new ArrayList<>();
        for (FirebaseAnalytics.Event event : FirebaseAnalytics.getInstance(app).events) {
            names.add(event.name);
        }
        return names;
    }
}
