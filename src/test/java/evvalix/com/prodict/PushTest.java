/*
 * Feeds push messages through the same path as real delivery and checks the notifications and
 * preferences that result. Each message is broadcast, the main looper is idled so
 * GcmBroadcastReceiver forwards it, and the started GcmMessageHandler service is then run
 * synchronously. What gets posted depends on the preferences enablenoti and
 * activateVideonotification; regid and two counters are written along the way.
 */
package evvalix.com.prodict;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import evvalix.com.prodict.Activities.MainActivity;
import evvalix.com.prodict.Core.GcmMessageHandler;

public class PushTest extends AppTest {

    /** A push message arrives as the push service delivers it: broadcast, then the service. */
    private List<Notification> push(String message, String type, String title, String urlupdate, String appversion) {
        // The message fields travel as string extras of a RECEIVE broadcast carrying the app's
        // package as its category.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("message", message).putExtra("messagetype", type).putExtra("titlemessage", title)
                .putExtra("urlupdate", urlupdate).putExtra("appversion", appversion);
        app.sendBroadcast(intent);
        // Idling runs the receiver, which starts the wakeful service; the shadow application
        // records that service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        // create, handleIntent and destroy run the IntentService's whole life on this thread.
        Robolectric.buildIntentService(GcmMessageHandler.class, service).create().handleIntent().destroy();
        // Returns every notification posted so far in the test, not only those from this message,
        // so a second push in the same test is checked against the running total.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void adsMessageNotifiesAndCounts() throws Exception {
        List<Notification> posted = push("Neue Wörter", "ads", "Neu", "", "");
        assertEquals(1, posted.size());
        assertEquals("Neu", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Neue Wörter", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Each posted message raises counter and Badgecounter by one.
        assertEquals(1, prefs().getInt("counter", 0));
        assertEquals(1, prefs().getInt("Badgecounter", 0));
    }

    @Test
    public void tappedNotificationShowsMessageAndUpdateLink() throws Exception {
        Notification notification = push("Neue Version", "ads", "Update", "https://example.org/app", "").get(0);
        // Sending the content intent starts MainActivity with the message and the update link as
        // extras, and ShowNotifyMessage turns them into a dialog with an update button.
        notification.contentIntent.send();
        next(MainActivity.class);
        assertEquals("Neue Version", text(dialog().getWindow().getDecorView(), android.R.id.message));
        tapDialog(BUTTON_POSITIVE);
        Intent update = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("https://example.org/app", update.getDataString());
    }

    @Test
    public void emptyUpdateLinkLeavesOutAppId() throws Exception {
        Notification notification = push("Hallo", "ads", "Neu", "", "").get(0);
        // An empty urlupdate leaves AppId off the intent, so MainActivity shows no positive
        // button.
        assertFalse(shadowOf(notification.contentIntent).getSavedIntent().hasExtra("AppId"));
        notification.contentIntent.send();
        next(MainActivity.class);
        assertEquals("Hallo", text(dialog().getWindow().getDecorView(), android.R.id.message));
        assertEquals(View.GONE, dialog().getButton(BUTTON_POSITIVE).getVisibility());
    }

    @Test
    public void notificationsOffShowOnlyNotes() throws Exception {
        prefs().edit().putBoolean("enablenoti", false).commit();
        // With enablenoti false, only a message titled like the main screen's note dialog is
        // posted. The count of 1 is the total after both pushes.
        assertEquals(0, push("Werbung", "ads", "Neu", "", "").size());
        assertEquals(1, push("Wartung", "ads", "ملاحظة", "", "").size());
    }

    @Test
    public void videoMessagesNeedOptInFromMainScreen() throws Exception {
        assertEquals(0, push("Video", "video", "Neu", "", "").size());
        // performClick toggles the checkbox, and onCheckedChanged stores activateVideonotification
        // before the second push.
        launch().findViewById(R.id.videoNotiCheck).performClick();
        assertEquals(1, push("Video", "video", "Neu", "", "").size());
    }

    @Test
    public void successStoresRegistration() throws Exception {
        // A message that reads success is kept as regid and posts nothing.
        assertEquals(0, push("success", "ads", "Neu", "", "").size());
        assertEquals("success", prefs().getString("regid", null));
    }

    @Test
    public void installedVersionPostsNothingOtherVersionIsAttached() throws Exception {
        // An appversion equal to the installed 1.0 posts nothing. Any other version posts, and the
        // notification's intent carries the installed version as Appversion.
        assertEquals(0, push("Update", "ads", "Neu", "", "1.0").size());
        Notification notification = push("Update", "ads", "Neu", "", "2.0").get(0);
        assertEquals("1.0", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("Appversion"));
    }

    @Test
    public void badgeStopsAtTenWhileCounterGoesOn() throws Exception {
        // counter keeps growing, from 10 to 11, while Badgecounter stays capped at 10.
        prefs().edit().putInt("counter", 10).putInt("Badgecounter", 10).commit();
        push("Hallo", "ads", "Neu", "", "");
        assertEquals(11, prefs().getInt("counter", 0));
        assertEquals(10, prefs().getInt("Badgecounter", 0));
    }
}
