package app.billing;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import b.h.h.a.a_2;
import b.z.c_2;
import b.z.o;
import b.z.s;
import b.z.t;
import b.z.w.q.p;
import b.z.w.r.b_2;
import b.z.w.r.d_2;

import c.e.a.c.x.z;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.obsavel.worker.WallpaperWorker;

import app.schedule.Interval;
import app.schedule.IntervalUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class WallpaperScheduler {
    public t workManager;
    public FirebaseAnalytics analytics;
    public SettingsManager settings;
    public a_2 deviceHelper;

    public static WallpaperScheduler instance = null;

    public WallpaperScheduler(Context context) {
        this.workManager = b.z.w.j_2.a(context);

        /* GOOGLE ANALYTICS */
        this.analytics = FirebaseAnalytics.getInstance(context);

        this.settings = SettingsManager.getInstance(context);

        this.deviceHelper = a_2.a(context);
    }

    /**
     * Only the first entry under the unique name "WALLPAPER_WORK" is checked, and only ENQUEUED or
     * RUNNING counts. An empty result, or a query that fails or is interrupted, reads as not
     * scheduled. The get() blocks the calling thread.
     */
    public boolean isWorkScheduled() {
        try {
            final List<s> workQuery = this.workManager
                    .a("WALLPAPER_WORK").get();
            if (z.a(workQuery)) {
                return false;
            }
            final s workInfo = workQuery.get(0);
            return (s.a_2.ENQUEUED.equals(workInfo.b)
                    || s.a_2.RUNNING.equals(workInfo.b));
        } catch (ExecutionException | InterruptedException e) {
            return false;
        }
    }

    /**
     * The cancel is handed to an executor and not awaited, so the flag below may be cleared before
     * the cancel has run.
     */
    public void cancelWork() {
        // cancel the unique work on the work manager's task executor
        b.z.w.j_2 workManagerImpl = (b.z.w.j_2) this.workManager;
        b_2 cancelRunnable = new b_2(workManagerImpl, "WALLPAPER_WORK", true);
        ((b.z.w.r.r.b_2) workManagerImpl.d).a.execute(cancelRunnable);
        this.settings.getEditor().putBoolean(SettingsManager.ISWORKREGISTERED, false).apply();
    }

    /**
     * Throws RuntimeException for any unit other than minutes, hours, days, weeks or months.
     */
    public void scheduleWallpaperWork(final Interval interval) {
        int count = interval.count;
        IntervalUnit refreshInterval = interval.unit;
        IntervalUnit watchdogInterval;
        int watchdogCount;

        // The period unit is resolved later with TimeUnit.valueOf, and TimeUnit has no weeks or
        // months, so those are converted to days. For example 2 weeks gives 14 days and 3 months
        // gives 90 days, with a month counted as 30 days.
        if (IntervalUnit.minutes.equals(refreshInterval)
                || IntervalUnit.hours.equals(refreshInterval)
            || IntervalUnit.days.equals(refreshInterval)) {
            watchdogInterval = refreshInterval;
            watchdogCount = count;
        } else if (IntervalUnit.weeks.equals(refreshInterval)) {
            watchdogInterval = IntervalUnit.days;
            watchdogCount = count * 7;
        } else if (IntervalUnit.months.equals(refreshInterval)) {
            watchdogInterval = IntervalUnit.days;
            watchdogCount = count * 30;
        } else {
            throw new RuntimeException("Unhandled timeUnit: " + refreshInterval);
        }

        int width;
        int height;
        int dpi;

        {
            // The default display's size and density are read once here and stored in the work
            // input. Later display changes are not seen by already scheduled work.
            final DisplayMetrics displayMatrix = new DisplayMetrics();
            final DisplayManager displayManager = (DisplayManager) this.deviceHelper.a.getSystemService(Context.DISPLAY_SERVICE);
            displayManager.getDisplay(Display.DEFAULT_DISPLAY).getMetrics(displayMatrix);

            width = displayMatrix.widthPixels;
            height = displayMatrix.heightPixels;
            dpi = displayMatrix.densityDpi;
        }

        // get categories
        final List<String> favoriteCategories = new ArrayList<>(this.settings.getSavedCategories());

        o.a_2 workBuilder = new o.a_2(WallpaperWorker.class, watchdogCount, TimeUnit.valueOf(watchdogInterval.key));

        // Only the predefined saved categories go into the input; custom categories are not sent.
        Map<String, Object> params = new HashMap<>();
        params.put("deviceWidth", width);
        params.put("deviceHeight", height);
        params.put("deviceDpi", dpi);
        params.put("favoriteCategories", favoriteCategories.toArray(new String[0]));
        b.z.e_2 inputData = new b.z.e_2(params);
        b.z.e_2.a(inputData);
        workBuilder.c.e = inputData;
        c_2.a_2 constraintsBuilder = new c_2.a_2();
        constraintsBuilder.c = b.z.m.CONNECTED;

        c_2 constraints = new c_2(constraintsBuilder);
        workBuilder.c.j = constraints;
        if (workBuilder.a && Build.VERSION.SDK_INT >= 23 && constraints.c) {
            throw new IllegalArgumentException("Cannot set backoff criteria on an idle mode job");
        }
        p workSpec = workBuilder.c;
        if (workSpec.q && Build.VERSION.SDK_INT >= 23 && workSpec.j.c) {
            throw new IllegalArgumentException("Cannot run in foreground with an idle mode constraint");
        }
        o work = new o(workBuilder);
        // give the builder a fresh id and work spec after building
        workBuilder.b_4 = UUID.randomUUID();
        workBuilder.c = new p(workBuilder.c);
        workBuilder.c.a = workBuilder.b_4.toString();

        // enqueue as unique work, keeping already scheduled work
        b.z.w.j_2 workManagerImpl = (b.z.w.j_2) this.workManager;
        // The policy is fixed, so the ternary always gives KEEP. Work already scheduled under the
        // same name stays as it is, so a new interval, display size or category list only takes
        // effect after cancelWork.
        b.z.f_2 periodicPolicy = b.z.f_2.KEEP;
        b.z.g_2 workPolicy = periodicPolicy == b.z.f_2.KEEP ? b.z.g_2.KEEP : b.z.g_2.REPLACE;
        b.z.w.f_2 continuation = new b.z.w.f_2(workManagerImpl, "WALLPAPER_WORK", workPolicy, Collections.singletonList(work));
        // Enqueueing runs on an executor and this method does not wait for it. The analytics event
        // and the flag below are written either way.
        if (!continuation.h) {
            d_2 enqueueRunnable = new d_2(continuation);
            ((b.z.w.r.r.b_2) continuation.a.d).a.execute(enqueueRunnable);
            continuation.i = enqueueRunnable.f;
        } else {
            b.z.l.a().d(b.z.w.f_2.j, String.format("Already enqueued work ids (%s)", TextUtils.join(", ", continuation.e)));
        }

        // One string parameter per category, in list order (category_0, category_1, ...). The rate
        // is logged after conversion, so 2 weeks is logged as "14" with the days key.
        Bundle params2 = new Bundle();
        for (int i = 0; i < favoriteCategories.size(); i++) {
            params2.putString("category_" + i, favoriteCategories.get(i));
        }
        params2.putString("refresh_rate_value", String.valueOf(watchdogCount));
        params2.putString("refresh_rate_unit", watchdogInterval.key);
        this.analytics.logEvent("start_wallpaper_worker", params2);

        // Set once enqueueing has been dispatched, not once it has finished.
        this.settings.getEditor().putBoolean(SettingsManager.ISWORKREGISTERED, true).apply();
    }
}
