/*
 * Shows a preview of the current wallpaper, a favourite toggle, a refresh-interval stepper and a
 * start/stop control for scheduled wallpaper changes. onCreate observes the current-wallpaper and
 * configuration live data; the configuration observer builds refreshOptions, keeping the intervals
 * the free minimum allows, or all of them in offline mode. onViewCreated binds the views and
 * shared singletons and installs the click handlers. Favourite toggles only change the in-memory
 * favoriteIds; onPause pushes them to the server when they differ from the stored set, then
 * schedules or cancels the worker according to the button's text. A Google sign-in result is
 * handled in onActivityResult by chaining a Firebase sign-in with a load of the user's favourites.
 */
package io.obsavel.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import app.util.CollectionUtils;
import app.login.DismissClickListener;
import app.login.SignInClickListener;
import app.billing.SettingsManager;
import app.billing.WallpaperScheduler;
import app.network.model.CurrentWallpaper;
import app.wallpaper.repository.FavoriteCategorySaver;
import app.wallpaper.repository.FavoriteCategoryLoader;
import app.wallpaper.repository.WallpaperRepository;
import app.schedule.Interval;
import app.schedule.IntervalUnit;
import app.viewmodel.CurrentWallpaperLiveData;
import app.viewmodel.ConfigLiveData;

import io.obsavel.R;
import io.obsavel.api.dto.ConfigurationDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HomeFragment extends Fragment {

    /**
     * Ordered from shortest to longest, so refreshOptions keeps the same order and the minus and
     * plus buttons step toward shorter and longer intervals.
     */
    public static final List<Interval> refreshIntervals = Arrays.asList(
            new Interval(IntervalUnit.minutes, 15),
            new Interval(IntervalUnit.minutes, 30),
            new Interval(IntervalUnit.hours, 1),
            new Interval(IntervalUnit.hours, 2),
            new Interval(IntervalUnit.hours, 6),
            new Interval(IntervalUnit.hours, 12),
            new Interval(IntervalUnit.days, 1),
            new Interval(IntervalUnit.days, 2),
            new Interval(IntervalUnit.weeks, 1),
            new Interval(IntervalUnit.weeks, 2),
            new Interval(IntervalUnit.months, 1)
    );
    public SettingsManager preferences;
    public WallpaperScheduler wallpaperScheduler;
    public WallpaperRepository wallpaperRepository;
    public FirebaseAuth auth;
    public FirebaseAnalytics analytics;
    /**
     * Working copy of the favourite wallpaper ids; onPause compares it with the stored set to
     * decide whether to sync.
     */
    public Set<String> favoriteIds;
    /**
     * Whether the worker should be running; it decides which icon, text and click handler
     * updateStartStopButton installs.
     */
    public boolean running;
    public ConfigurationDto configuration;
    public GoogleSignInClient googleSignInClient;

    public AppCompatImageView currentImage;
    public RelativeLayout noImagePanel;
    public List<Interval> refreshOptions;
    /**
     * Index into refreshOptions, not into refreshIntervals; the configuration observer resets it
     * to 0 or to the saved interval's position.
     */
    public int selectedIndex = 1;
    public TextView timerText;
    public MaterialButton timerPlusButton;
    public MaterialButton timerMinusButton;
    public MaterialButton startStopButton;
    public FavoriteView presenter;
    public CurrentWallpaper currentWallpaper;
    /**
     * Time of the last accepted start/stop click, used to ignore further clicks for 1500 ms;
     * starting at 0 lets the first click through.
     */
    public long lastToggleTime = 0L;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        currentImage = view.findViewById(R.id.current_image);
        noImagePanel = view.findViewById(R.id.no_image_panel);
        timerText = view.findViewById(R.id.timer_text_view);
        startStopButton = view.findViewById(R.id.start_stop_button);
        timerMinusButton = view.findViewById(R.id.timer_minus_button);
        timerPlusButton = view.findViewById(R.id.timer_plus_button);

        wallpaperRepository = WallpaperRepository.getInstance(getContext());
        preferences = SettingsManager.getInstance(getContext());
        analytics = FirebaseAnalytics.getInstance(getContext());
        auth = FirebaseAuth.getInstance();
        Context context = getContext();
        // Creates the shared scheduler on first use, so every later view creation reuses the same
        // instance.
        if (WallpaperScheduler.instance == null) {
            WallpaperScheduler.instance = new WallpaperScheduler(context);
        }
        wallpaperScheduler = WallpaperScheduler.instance;

        favoriteIds = preferences.getFavoriteWallpapers();
        // Starts from whether work is already scheduled, so the button reflects the scheduler's
        // real state after the view is recreated.
        running = wallpaperScheduler.isWorkScheduled();

        // Sign-in options based on the defaults, using the web client id for ID tokens
        Activity activity = getActivity();
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(activity, options);

        // With nobody signed in, a dialog offers sign-in. Otherwise, the saved wallpaper's id is
        // toggled in favoriteIds. The change stays in memory until onPause syncs it.
        this.presenter.setActionButtonClickListener(v -> {
            if (auth.getCurrentUser() == null) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setTitle(R.string.login_dialog_title)
                        .setMessage(R.string.functionalities_dialog_description);
                dialog.setPositiveButton(R.string.yes, new SignInClickListener(this))
                        .setNegativeButton(R.string.no, new DismissClickListener(this))
                        .show();
            } else {
                CurrentWallpaper savedWallpaper = preferences.getCurrentWallpaper();
                if (savedWallpaper != null) {
                    // When the id is already a favourite it is removed and the border icon is
                    // shown; otherwise it is added and the filled icon is shown.
                    if (favoriteIds.contains(savedWallpaper.id)) {
                        this.presenter.setFavoriteIcon(R.drawable.ic_favorite_border);
                        favoriteIds.remove(savedWallpaper.id);
                    } else {
                        this.presenter.setFavoriteIcon(R.drawable.ic_favorite);
                        favoriteIds.add(savedWallpaper.id);
                    }
                }
            }
        });

        timerMinusButton.setOnClickListener((v) -> {
            // Clamped at 0. Both buttons read refreshOptions, which exists only after the
            // configuration observer has run.
            if (selectedIndex != 0) {
                --selectedIndex;
            }
            showRefreshInterval(timerText, refreshOptions.get(selectedIndex));
        });

        timerPlusButton.setOnClickListener((v) -> {
            // Clamped at the last index; with 11 options and the index at 10, a press leaves it at
            // 10 and shows the same interval again.
            if (selectedIndex != refreshOptions.size() - 1) {
                ++selectedIndex;
            }
            showRefreshInterval(timerText, refreshOptions.get(selectedIndex));
        });

        // Starting needs at least one category, so with none all three controls are disabled.
        boolean canStart = CollectionUtils.isNotEmpty(preferences.getAllCategories());
        startStopButton.setEnabled(canStart);
        timerMinusButton.setEnabled(canStart);
        timerPlusButton.setEnabled(canStart);

        // Scheduled work with no categories left is cancelled here, and running is cleared so the
        // button shows play.
        if (wallpaperScheduler.isWorkScheduled() && !canStart) {
            wallpaperScheduler.cancelWork();
            running = false;
        }

        // currentWallpaper may already be set by the wallpaper observer when the view is recreated.
        if (currentWallpaper != null) {
            this.presenter.setFavoriteEnabled(!currentWallpaper.favoriteLocked);
        }

        // Must come after running is settled above, since it picks the button's state from that
        // flag.
        updateStartStopButton();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();

        // Creates the shared live data on first use so every fragment instance observes the same
        // source.
        if (CurrentWallpaperLiveData.instance == null) {
            CurrentWallpaperLiveData.instance = new CurrentWallpaperLiveData(context);
        }
        CurrentWallpaperLiveData.instance.observe(this, wallpaper -> {
            // Load the current wallpaper into the preview image
            Glide.with(this).load(wallpaper.url).into(currentImage);

            noImagePanel.setVisibility(View.GONE);
            // The icon is chosen from the stored favourites, not from favoriteIds, so unsynced
            // toggles are not reflected here.
            Set<String> favorites = preferences.getFavoriteWallpapers();
            if (favorites.contains(wallpaper.id)) {
                this.presenter.setFavoriteIcon(R.drawable.ic_favorite);
            } else {
                this.presenter.setFavoriteIcon(R.drawable.ic_favorite_border);
            }
            this.presenter.setFavoriteEnabled(!wallpaper.favoriteLocked);

            // Kept so onViewCreated can reapply the locked state when the view is rebuilt.
            currentWallpaper = wallpaper;
        });

        ConfigLiveData.getInstance().observe(this, configuration -> {
            // Assigned before the filter loop because isRefreshIntervalAllowed reads it.
            this.configuration = configuration;

            refreshOptions = new ArrayList<>();
            for (Interval refreshInterval : refreshIntervals) {
                if (isRefreshIntervalAllowed(refreshInterval)) {
                    refreshOptions.add(refreshInterval);
                }
            }
            // Example: if the free minimum works out to 30 minutes, the 15-minute entry is
            // dropped, and a saved interval of 1 hour is found at index 1 of the remaining list.
            selectedIndex = 0;
            Interval savedInterval = preferences.getRefreshInterval();
            if (savedInterval != null && isRefreshIntervalAllowed(savedInterval) && refreshOptions.contains(savedInterval)) {
                selectedIndex = refreshOptions.indexOf(savedInterval);
            }

            showRefreshInterval(timerText, refreshOptions.get(selectedIndex));
        });
    }

    public final boolean isRefreshIntervalAllowed(Interval refreshInterval) {
        // Converts the interval to minutes as count times its unit's minutesPerUnit and compares
        // that with the configured minimum converted the same way; offline mode accepts every
        // interval, and configuration must already be set.
        int refreshMinutes = refreshInterval.count * refreshInterval.unit.minutesPerUnit;

        return preferences.isOfflineModeEnabled() ||
                refreshMinutes >= (configuration.minFreeRefreshTimeValue *
                        configuration.minFreeRefreshTimeUnit.minutesPerUnit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 42 marks the Google sign-in result; other codes are ignored here.
        if (requestCode == 42) {
            Context context = getContext();
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            Task signIn;
            try {
                // getResult throws ApiException when the Google sign-in failed, and the catch
                // below turns that into a failed task.
                GoogleSignInAccount account = task.getResult(ApiException.class);

                if (account != null) {
                    FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    SettingsManager settingsManager = SettingsManager.getInstance(context);
                    WallpaperRepository wallpaperRepository = WallpaperRepository.getInstance(context);

                    // Builds a Firebase credential from the Google ID token, with no access token.
                    AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);

                    // The Firebase sign-in and favourites load happen only when no user is signed
                    // in. Otherwise the chain fails with "User already logged in".
                    if (firebaseAuth.getCurrentUser() == null) {
                        // The analytics listener and the favourites continuation are both attached
                        // to this same authentication task.
                        Task<AuthResult> authenticate = firebaseAuth.signInWithCredential(credential);
                        authenticate.addOnCompleteListener(TaskExecutors.MAIN_THREAD, authResult -> logLogin(firebaseAnalytics, authResult));
                        // After authentication completes, fetchFavorites gets a token and loads
                        // the user's favourites from the server.
                        Task<List<String>> loadFavorites = authenticate.continueWithTask(authResult -> fetchFavorites(wallpaperRepository, authResult));
                        OnSuccessListener<List<String>> onFavoritesLoaded = wallpaperIds -> storeFavorites(settingsManager, wallpaperIds);
                        loadFavorites.addOnSuccessListener(TaskExecutors.MAIN_THREAD, onFavoritesLoaded);
                        // endSignIn turns the favourites result into a plain success or passes its
                        // failure on, giving one task for the listeners below.
                        signIn = loadFavorites.continueWithTask(HomeFragment::endSignIn);
                    } else {
                        signIn = Tasks.forException(new Exception("User already logged in"));
                    }
                } else {
                    signIn = Tasks.forException(new Exception("Unable to create account"));
                }
            } catch (ApiException e) {
                signIn = Tasks.forException(new Exception("Unable to create account", e));
            }

            // Rereads favourites stored during sign-in, then toggles the saved wallpaper's id as
            // the favourite button does.
            OnSuccessListener<Void> onSignedIn = v -> {
                // Rereads the favourites stored by storeFavorites, so the toggle below works on
                // the server's list.
                favoriteIds = preferences.getFavoriteWallpapers();
                CurrentWallpaper savedWallpaper = preferences.getCurrentWallpaper();

                if (savedWallpaper != null) {
                    if (favoriteIds.contains(savedWallpaper.id)) {
                        presenter.setFavoriteIcon(R.drawable.ic_favorite_border);
                        favoriteIds.remove(savedWallpaper.id);
                    } else {
                        presenter.setFavoriteIcon(R.drawable.ic_favorite);
                        favoriteIds.add(savedWallpaper.id);
                    }
                }
            };
            signIn.addOnSuccessListener(TaskExecutors.MAIN_THREAD, onSignedIn);
            // Any failure in the chain, including the preset exceptions above, ends in the same
            // account-creation toast on the main thread.
            OnFailureListener onSignInFailed = e -> Toast.makeText(getContext(), R.string.account_creation_error, Toast.LENGTH_LONG).show();
            signIn.addOnFailureListener(TaskExecutors.MAIN_THREAD, onSignInFailed);
        }
    }

    /** Records a completed Firebase sign-in as a login. */
    private static void logLogin(FirebaseAnalytics analytics, Task<?> signIn) {
        // Only a successful sign-in is logged; a failed one is left to the chain's failure path.
        if (signIn.isSuccessful()) {
            analytics.logEvent("login", new Bundle());
        }
    }

    /** Loads the signed-in user's favourite wallpapers from the server, after a token. */
    private static Task<List<String>> fetchFavorites(WallpaperRepository repository, Task<?> signIn) {
        // The token task's result is passed to fetchFavoriteCategoryWallpapers, which loads the
        // favourite ids.
        return repository.getIdToken(true).continueWithTask(repository::fetchFavoriteCategoryWallpapers);
    }

    /** Stores the loaded wallpapers as the favourites. */
    private static void storeFavorites(SettingsManager settings, List<String> wallpaperIds) {
        // Replaces the stored favourites outright; duplicate ids in the list collapse in the set.
        settings.setFavoriteWallpapers(new HashSet<>(wallpaperIds));
    }

    /** Ends the sign-in chain: nothing on success, the failure passed on. */
    private static Task<Void> endSignIn(Task<?> task) {
        // Drops the result on success so the chain ends as a void task.
        return task.isSuccessful() ? Tasks.forResult(null) : Tasks.forException(task.getException());
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stored favourites, compared with the in-memory set to decide whether anything changed.
        final Set<String> localFavoriteWallpapers = preferences.getFavoriteWallpapers();
        // Syncs only with a saved wallpaper, and only when the favourites changed.
        if (preferences.getCurrentWallpaper() != null && !localFavoriteWallpapers.equals(favoriteIds)) {
            final WallpaperRepository repository = wallpaperRepository;
            // Snapshot of favoriteIds, so toggles made after this pause do not change what is
            // sent.
            final List<String> favorites = new ArrayList<>(favoriteIds);
            // Use the cached favourite category when present, otherwise load it, or create it, and
            // store it
            Task favoriteCategoryTask = repository.preferences.prefs.getString("fqvzOy5M4m6SVdD", null) == null
                    ? repository.getIdToken(true)
                    .continueWithTask(AsyncTask.THREAD_POOL_EXECUTOR, new FavoriteCategoryLoader(repository))
                    .continueWithTask(AsyncTask.THREAD_POOL_EXECUTOR, new FavoriteCategorySaver(repository))
                    : Tasks.forResult(repository.preferences.prefs.getString("fqvzOy5M4m6SVdD", null));
            // Once the favourite category is known, a token is fetched for it and the snapshot is
            // saved; the server's resulting list arrives in onSaved.
            Task saveTask = favoriteCategoryTask.continueWithTask(favoriteCategory -> repository.fetchIdToken(favoriteCategory))
                    .continueWithTask(token -> repository.saveFavoriteCategoryWallpapers(favorites, token));
            OnSuccessListener<List<String>> onSaved = wallpapers -> {
                // Example: 3 stored favourites and 5 returned by the server shows the indicator; 5
                // returned against 5 stored clears it. The stored set is then replaced by the
                // server's list.
                if (wallpapers.size() > preferences.getFavoriteWallpapers().size()) {
                    presenter.showFavoriteIndicator();
                } else {
                    presenter.clearFavoriteIndicator();
                }
                preferences.setFavoriteWallpapers(new HashSet<>(wallpapers));
            };
            saveTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, onSaved);
        }

        // Runs on every pause, even when no favourites were synced.
        toggleWallpaperWorker();
    }

    public final void showRefreshInterval(TextView timerText, Interval refreshInterval) {
        final String timerValue;
        // A count of exactly 1 uses the singular unit string, any other count the plural, giving
        // text such as 1 hour or 2 hours.
        if (refreshInterval.count == 1) {
            timerValue = String.format("%d %s",
                    refreshInterval.count,
                    getContext().getString(refreshInterval.unit.singularResId)
            );
        } else {
            timerValue = String.format("%d %s",
                    refreshInterval.count,
                    getContext().getString(refreshInterval.unit.pluralResId)
            );
        }
        timerText.setText(timerValue);
    }

    /**
     * Works from the button text that updateStartStopButton has just set: play text with work
     * scheduled cancels it; stop text with no work scheduled, or with an interval different from
     * the saved one, reschedules with the selected interval; every other combination leaves the
     * scheduler alone.
     */
    public final void toggleWallpaperWorker() {
        final Interval refreshInterval = refreshOptions.get(selectedIndex);
        final Interval savedInterval = preferences.getRefreshInterval();
        final boolean isWorkCurrentlyRunning = wallpaperScheduler.isWorkScheduled();
        // With no saved interval this stays false, so only the no-work case starts a schedule.
        final boolean intervalChanged = savedInterval != null && !savedInterval.equals(refreshInterval);

        if (!getString(R.string.play).toUpperCase().contentEquals(startStopButton.getText()) || !isWorkCurrentlyRunning) {
            if (getString(R.string.stop).toUpperCase().contentEquals(startStopButton.getText()) && (!isWorkCurrentlyRunning || intervalChanged)) {
                // Existing work is cancelled first so the new interval replaces it rather than
                // running alongside it.
                if (isWorkCurrentlyRunning) {
                    wallpaperScheduler.cancelWork();
                }

                wallpaperScheduler.scheduleWallpaperWork(refreshInterval);
                SharedPreferences.Editor editor = preferences.getEditor();
                // Stores the scheduled interval's unit key and count under their preference keys.
                editor.putString("fV6ZrhyVbPF8fJT", refreshInterval.unit.key).apply();
                editor.putInt("Avhhs3JNqWkl9Xt", refreshInterval.count).apply();
                editor.apply();
            }
        } else {
            wallpaperScheduler.cancelWork();
        }
    }

    /**
     * Sets the button's icon and text from running and installs a click handler that flips running
     * and redraws before calling toggleWallpaperWorker, which reads that new text.
     */
    public final void updateStartStopButton() {
        final View.OnClickListener onClickListener;

        if (running) {
            startStopButton.setIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_stop));
            startStopButton.setText(getString(R.string.stop).toUpperCase());
            onClickListener = (v) -> {

                // Clicks within 1500 ms of the last accepted one are ignored, so a double tap
                // cannot start and stop the worker at once.
                if ((System.currentTimeMillis() - lastToggleTime) < 1500L) {
                    return;
                }
                Toast.makeText(getContext(), R.string.worker_stopped, Toast.LENGTH_LONG).show();
                running = false;
                updateStartStopButton();
                toggleWallpaperWorker();
                lastToggleTime = System.currentTimeMillis();
            };
        } else {
            startStopButton.setIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_play_arrow));
            startStopButton.setText(getString(R.string.play).toUpperCase());

            onClickListener = (v) -> {

                // Same 1500 ms guard as the stop handler, sharing lastToggleTime.
                if ((System.currentTimeMillis() - lastToggleTime) < 1500L) {
                    return;
                }
                Toast.makeText(getContext(), R.string.worker_started, Toast.LENGTH_LONG).show();
                running = true;
                updateStartStopButton();
                toggleWallpaperWorker();
                lastToggleTime = System.currentTimeMillis();
            };
        }
        startStopButton.setOnClickListener(onClickListener);
    }

    /**
     * Contract the host supplies as presenter; it owns the favourite button's icon, enabled state
     * and indicator.
     */
    public interface FavoriteView {

        void setFavoriteIcon(int icon);

        void setActionButtonClickListener(View.OnClickListener listener);

        void showFavoriteIndicator();

        void clearFavoriteIndicator();

        void setFavoriteEnabled(boolean enabled);
    }
}
