/*
 * Handles an incoming cloud message intent on a worker thread, either storing a registration value
 * or turning a "video" or "ads" message into a status-bar notification that opens MainActivity.
 * Settings come from the default shared preferences, which also hold the running notification id
 * ("counter") and a capped badge count ("Badgecounter"). onHandleIntent reads the extras, decides
 * whether to notify and calls SendNotifyMessage, then calls
 * GcmBroadcastReceiver.completeWakefulIntent. An exception anywhere in onHandleIntent ends it
 * without a notification.
 */
package evvalix.com.prodict.Core;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import evvalix.com.prodict.Activities.MainActivity;
import evvalix.com.prodict.R;

public class GcmMessageHandler extends IntentService {

    String message;
    String messageType;
    boolean enablenoti;
    private Handler handler;
    public GcmMessageHandler() {
        super("GcmMessageHandler");
    }
    private SharedPreferences Sharedprefereces;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        // Preferences are loaded once per service instance; onHandleIntent reads them without a
        // null check, so it relies on this having run.
        Sharedprefereces=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Defaults to true, so notifications stay on until "enablenoti" is stored as false.
            enablenoti=Sharedprefereces.getBoolean("enablenoti",true);
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging
                .getInstance(this);
        gcm.getMessageType(intent);
        message = extras.getString("message");

        String messageType=extras.getString("messagetype");
        // A body of exactly "success" counts as a registration reply and that body is saved under
        // "regid"; any other body may become a notification.
        if(!message.equals("success")){
            // Video messages pass only when "activateVideonotification" is true, which defaults to
            // false; ads messages always pass.
            if((messageType.equals("video") && Sharedprefereces.getBoolean("activateVideonotification",false))||messageType.equals("ads")){
                messageTitle=extras.getString("titlemessage");
                urlUpdate=extras.getString("urlupdate");
                // Empty means no update link, and null is what makes SendNotifyMessage omit the
                // AppId extra.
                if(urlUpdate.isEmpty()){urlUpdate=null;}
                appVersion=extras.getString("appversion");
                // Notes are always shown, other messages only when notifications are enabled
                if(enablenoti){
                if(!messageTitle.contains("ملاحظة")){
                // Video messages are also sent with type "ads", so they get the same extras as
                // ads.
                SendNotifyMessage(messageTitle, message,urlUpdate,"ads",appVersion);
                }
                }
                // This check and the one above never both hold, so a message yields at most one
                // notification: a title with the marker always notifies, other titles only when
                // enablenoti is true.
                if(messageTitle.contains("ملاحظة")){
                 SendNotifyMessage(messageTitle, message,urlUpdate,"ads",appVersion);
                }
            }
        }
        else{
            SharedPreferences.Editor editor = Sharedprefereces.edit();
            editor.putString("regid", message);
            editor.commit();
        }

        GcmBroadcastReceiver.completeWakefulIntent(intent);
        }catch (Exception ex){}


    }
    String messageTitle;
    String urlUpdate;
    String appVersion;

    /**
     * A null UpdateUrl leaves out the AppId extra.
     */
    private void SendNotifyMessage(String Title, String Description,String UpdateUrl,String NotifyType,String applicationversion) {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.ic_launcher,Title, System.currentTimeMillis());
        notification.defaults |= Notification.DEFAULT_SOUND;
        // Plays the default sound on arrival and removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        Intent intent = new Intent(this, MainActivity.class);
        if (NotifyType.equals("ads")) {
            if (UpdateUrl != null) {
                intent.putExtra("AppId", UpdateUrl);
            }
            intent.putExtra("AdsNotifyMessage", Description);
            // When the message names an app version, the notification is shown only if the
            // installed versionName differs; an equal version returns before notifying. The
            // installed version, not the message's, goes into the "Appversion" extra.
            if (!applicationversion.equals("")) {
                PackageInfo pInfo = null;
                try {
                    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String version = pInfo.versionName;
                if (!version.equals(applicationversion)) {
                    intent.putExtra("Appversion", version);
                }
                else{return;}

            }
        }

        // The request code is this notification's id, so each one keeps its own PendingIntent and
        // opens with its own extras.
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this,
                Sharedprefereces.getInt("counter",0) + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(this, Title, Description,
                pendingNotificationIntent);
        Sharedprefereces=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Ids grow by one from the stored counter: with "counter" at 4 this notification gets id 5
        // and 5 is saved, matching the request code used for its PendingIntent.
        int notificationIDs=Sharedprefereces.getInt("counter",0);
            int BadgeCounter=Sharedprefereces.getInt("Badgecounter",0);
        notificationIDs++;
        BadgeCounter++;
        notificationManager.notify(notificationIDs,notification);

        SharedPreferences.Editor editor = Sharedprefereces.edit();

        // The badge count is capped: from a stored 10 the new value is 11, which is not saved, so
        // the stored value stays at 10.
        if(BadgeCounter<=10)
        { editor.putInt("Badgecounter", BadgeCounter);}

        editor.putInt("counter", notificationIDs);
        // commit writes synchronously, so the next intent, handled after this one on the same
        // worker thread, reads the updated counter.
        editor.commit();
    }
}
