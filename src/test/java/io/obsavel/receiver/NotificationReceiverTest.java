/*
 * Robolectric tests of NotificationReceiver as a Firebase messaging service, with the default
 * locale set to German. push() turns key and value pairs into an intent with the messaging action,
 * starts the service with it and returns every notification posted so far in the test. The tests
 * check that a localised title is chosen with English as fallback, that the body falls back to
 * English, the channel, and that tapping opens IntroActivity. They also check that a message
 * without a title, or marked for premium users, shows nothing.
 */
package io.obsavel.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import io.obsavel.activity.IntroActivity;
import io.obsavel.activity.ScreenTestBase;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest extends ScreenTestBase {

  /**
   * Captured when the test instance is built, before german() runs, so restore() puts back the JVM
   * default.
   */
  private final Locale locale = Locale.getDefault();

  @Before
  public void german() {
    // With German as default, title_de is picked over title_en.
    Locale.setDefault(Locale.GERMAN);
  }

  @After
  public void restore() {
    Locale.setDefault(locale);
  }

  /** Delivers a push message as Firebase does, then gives the notifications shown so far. */
  private List<Notification> push(String... keysAndValues) {
    Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
    // Arguments must come in key, value pairs; an odd count throws at i + 1.
    for (int i = 0; i < keysAndValues.length; i += 2) {
      intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
    }
    // Builds the service and feeds it the intent through onStartCommand, the way the system starts
    // it.
    Robolectric.buildService(NotificationReceiver.class, intent).create().startCommand(0, 1);
    // The list grows across calls within a test, so the last size check covers the earlier pushes
    // too.
    return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
  }

  @Test
  public void pushMessageShowsItsLocalisedNotificationThatOpensTheApp() {
    // No body_de is sent, so the German message shows the English body.
    Notification shown = push("title_de", "Neu", "title_en", "New", "body_en", "Look").get(0);

    assertEquals("Neu", shown.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Look", shown.extras.getString(Notification.EXTRA_TEXT));
    assertEquals("FirebaseNotification", shown.getChannelId());
    assertEquals(IntroActivity.class.getName(),
        shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
  }

  @Test
  public void englishTitleStandsInAndNoneShowsWithoutTitleOrForTheOtherPremiumState() {
    // A body alone, with no title in any language, gives no notification.
    assertTrue(push("body_en", "Look").isEmpty());
    assertTrue(push("title_en", "Premium", "isPremium", "true").isEmpty());

    // Only this message is shown, so the count of 1 proves that both earlier pushes were dropped.
    List<Notification> shown = push("title_en", "New", "isPremium", "false");
    assertEquals(1, shown.size());
    assertEquals("New", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
  }
}
