package io.obsavel.receiver;

import android.os.Build;

import app.billing.SettingsManager;
import app.notification.NotificationHelper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.obsavel.R;
import io.obsavel.activity.IntroActivity;

import java.util.Locale;
import java.util.Map;

/**
 * Shows one local notification per push message, but only when the message has a title and its
 * optional isPremium flag matches the user's offline mode.
 */
public class NotificationReceiver extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Get user locale
        String userLocale = Locale.getDefault().getLanguage();

        // Get the notification data
        Map<String, String> data = message.getData();

        // Get the localized notification title and content based on userLocale
        String title = data.get(
                data.containsKey("title_" + userLocale) ? "title_" + userLocale : "title_en");
        // Each field falls back to its _en key on its own, so with locale "de" and only title_de
        // present, the body comes from body_en. Body may still be null.
        String body = data.get(
                data.containsKey("body_" + userLocale) ? "body_" + userLocale : "body_en");

        // If we can't get a notification title don't show a notification
        if (title == null || title.isEmpty()) {
            return;
        }

        // Used to check if notification is for the right offline mode
        SettingsManager settings = SettingsManager.getInstance(getApplicationContext());

        // Show to everyone when there's no value for isPremium, otherwise only when it
        // matches the user's offline mode
        boolean isMessageForUser = !data.containsKey("isPremium")
                || Boolean.valueOf((String) data.get("isPremium")) == settings.isOfflineModeEnabled();

        // Only show the notification when it's for the right user
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                isMessageForUser && !NotificationHelper.hasChannel(this, "FirebaseNotification")) {
            // Channels exist only on API 26 and up. The channel is created once, on the first
            // message meant for this user.
            NotificationHelper.createChannel(this, "FirebaseNotification",
                    getString(R.string.notification_channel_name),
                    getString(R.string.notification_channel_description));
        }

        // Show the notification to the user
        if (isMessageForUser) {
            // An isPremium of "true" in any letter case matches offline mode on. Any other value
            // matches offline mode off.
            NotificationHelper.showNotification(this.getApplicationContext(),
                    "FirebaseNotification", title, body, IntroActivity.class);
        }
    }
}
