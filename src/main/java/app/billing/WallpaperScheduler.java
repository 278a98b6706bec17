/*
 * Schedules, inspects and cancels one periodic background job that runs WallpaperWorker under the
 * unique name WALLPAPER_WORK. scheduleWallpaperWork turns an Interval into a WorkManager period
 * and packs the default display's size and density, together with the saved categories, into the
 * worker's input. It requires a network connection, enqueues the request, logs an analytics event
 * and sets the ISWORKREGISTERED flag through SettingsManager. cancelWork cancels the job and
 * clears that flag, and isWorkScheduled asks WorkManager for the job's current state.
 */
package app.billing;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.core.hardware.display.DisplayManagerCompat;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.obsavel.worker.WallpaperWorker;

import app.util.CollectionUtils;
import app.schedule.Interval;
import app.schedule.IntervalUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class WallpaperScheduler {
    public WorkManager workManager;
    public FirebaseAnalytics analytics;
    public SettingsManager settings;
    public DisplayManagerCompat displayManager;

    public static WallpaperScheduler instance = null;

    public WallpaperScheduler(Context context) {
        this.workManager = WorkManager.getInstance(context);

        /* GOOGLE ANALYTICS */
        this.analytics = FirebaseAnalytics.getInstance(context);

        this.settings = SettingsManager.getInstance(context);

        this.displayManager = DisplayManagerCompat.getInstance(context);
    }

    /**
     * Blocks on the future until WorkManager answers, so the calling thread waits. Only the first
     * WorkInfo is examined, and only ENQUEUED or RUNNING count as scheduled; any other state gives
     * false, as does a failed or interrupted query.
     */
    public boolean isWorkScheduled() {
        try {
            final List<WorkInfo> workQuery = this.workManager
                    .getWorkInfosForUniqueWork("WALLPAPER_WORK").get();
            if (CollectionUtils.isEmpty(workQuery)) {
                return false;
            }
            final WorkInfo workInfo = workQuery.get(0);
            return (WorkInfo.State.ENQUEUED.equals(workInfo.getState())
                    || WorkInfo.State.RUNNING.equals(workInfo.getState()));
        } catch (ExecutionException | InterruptedException e) {
            return false;
        }
    }

    public void cancelWork() {
        this.workManager.cancelUniqueWork("WALLPAPER_WORK");
        // The flag is cleared whether or not any work existed under that name.
        this.settings.getEditor().putBoolean(SettingsManager.ISWORKREGISTERED, false).apply();
    }

    public void scheduleWallpaperWork(final Interval interval) {
        int count = interval.count;
        IntervalUnit refreshUnit = interval.unit;
        IntervalUnit periodUnit;
        int periodCount;

        // Minutes, hours and days pass through unchanged, while weeks and months become days, a
        // month counting as 30: 2 weeks gives 14 days and 3 months gives 90 days. Any other unit
        // throws before anything is enqueued, logged or flagged.
        if (IntervalUnit.minutes.equals(refreshUnit)
                || IntervalUnit.hours.equals(refreshUnit)
            || IntervalUnit.days.equals(refreshUnit)) {
            periodUnit = refreshUnit;
            periodCount = count;
        } else if (IntervalUnit.weeks.equals(refreshUnit)) {
            periodUnit = IntervalUnit.days;
            periodCount = count * 7;
        } else if (IntervalUnit.months.equals(refreshUnit)) {
            periodUnit = IntervalUnit.days;
            periodCount = count * 30;
        } else {
            throw new RuntimeException("Unhandled timeUnit: " + refreshUnit);
        }

        int width;
        int height;
        int dpi;

        {
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            // Size and density are read once here and fixed in the input data, so the worker sees
            // the display as it was at scheduling time.
            this.displayManager.getDisplay(Display.DEFAULT_DISPLAY).getMetrics(displayMetrics);

            width = displayMetrics.widthPixels;
            height = displayMetrics.heightPixels;
            dpi = displayMetrics.densityDpi;
        }

        // get categories
        final List<String> savedCategories = new ArrayList<>(this.settings.getSavedCategories());

        // TimeUnit.valueOf needs periodUnit.key to be exactly the name of a TimeUnit constant,
        // otherwise it throws IllegalArgumentException; WorkManager raises periods below its
        // 15-minute minimum to that minimum.
        PeriodicWorkRequest.Builder workBuilder = new PeriodicWorkRequest.Builder(WallpaperWorker.class, periodCount, TimeUnit.valueOf(periodUnit.key));

        Map<String, Object> inputParams = new HashMap<>();
        inputParams.put("deviceWidth", width);
        inputParams.put("deviceHeight", height);
        inputParams.put("deviceDpi", dpi);
        inputParams.put("favoriteCategories", savedCategories.toArray(new String[0]));
        Data inputData = new Data.Builder().putAll(inputParams).build();
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED).build();
        PeriodicWorkRequest work = workBuilder.setInputData(inputData).setConstraints(constraints).build();

        // Enqueue as unique work, keeping already scheduled work: work already scheduled under the
        // same name stays as it is, so a new interval, display size or category list only takes
        // effect after cancelWork. Enqueueing runs on an executor and this method does not wait
        // for it. The analytics event and the flag below are written either way.
        this.workManager.enqueueUniquePeriodicWork("WALLPAPER_WORK", ExistingPeriodicWorkPolicy.KEEP, work);

        Bundle eventParams = new Bundle();
        // One parameter per category, indexed from zero, e.g. two categories give category_0 and
        // category_1; the logged rate is the converted period, so 1 week logs 7 with the days key.
        for (int i = 0; i < savedCategories.size(); i++) {
            eventParams.putString("category_" + i, savedCategories.get(i));
        }
        eventParams.putString("refresh_rate_value", String.valueOf(periodCount));
        eventParams.putString("refresh_rate_unit", periodUnit.key);
        this.analytics.logEvent("start_wallpaper_worker", eventParams);

        this.settings.getEditor().putBoolean(SettingsManager.ISWORKREGISTERED, true).apply();
    }
}
