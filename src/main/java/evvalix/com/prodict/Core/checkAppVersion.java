/*
 * Asks a remote endpoint, off the main thread, for the published release of this app and compares
 * it with the installed version name. onPreExecute builds the POST form and doInBackground parses
 * the reply into the app map. onPostExecute then reads that map on the UI thread, but only when
 * doInBackground returned true, which is the only path that fills it. When the versions differ it
 * shows a non-cancelable dialog that either opens the server's link or closes the activity. On
 * every successful check it also hands the server's ads type to the registered listener.
 */
package evvalix.com.prodict.Core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

import evvalix.com.prodict.Activities.MainActivity;
import evvalix.com.prodict.Interfaces.CheckAppListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class checkAppVersion extends AsyncTask<Void, Void, Boolean> {
    private Context context;
    private CheckAppListener checkAppListener;
    private JSONParser jsonParser;
    private ArrayList<NameValuePair> list;
    private HashMap<String, String> app;
    private MainActivity mainActivity;

    /**
     * The context supplies the package manager for reading the installed version; the activity
     * hosts the dialog and is finished by either button.
     */
    public checkAppVersion(Context context, MainActivity mainActivity) {
        this.context = context;
        this.mainActivity = mainActivity;
    }

    /**
     * Set this before calling execute so onPostExecute has a listener to pass the ads type to.
     */
    public void setCheckAppListener(CheckAppListener checkAppListener) {
        this.checkAppListener = checkAppListener;
    }

    @Override
    protected void onPreExecute() {
        list = new ArrayList<>();
        // The form sent with the request holds a single appname field with a fixed value.
        list.add(new BasicNameValuePair("appname", "debestdict"));
        jsonParser = new JSONParser();
    }
    @Override
    protected Boolean doInBackground(Void... params) {
        // Runs on the background thread; a null reply is treated as failure and returns false.
        JSONObject json = jsonParser.makeHttpRequest("https://app-server.example/GermanWords/checkappversion.php", "POST", list);
        if (json != null) {
            try {
                // Each of these ends in false: success other than 1, an empty apps array, or a
                // missing key, which throws a JSONException caught below. Only the first entry of
                // apps is read, and all five fields must be present or the whole check fails.
                if (json.getInt("success") == 1) {
                    JSONArray jsonArray = json.getJSONArray("apps");
                    if (jsonArray.length() > 0) {
                        JSONObject v = jsonArray.getJSONObject(0);
                        String id = v.getString("id"), appname = v.getString("appname"), applink = v.getString("applink"), appversion = v.getString("appversion"), adstype = v.getString("adstype");
                        app = new HashMap<String, String>();
                        app.put("id", id);
                        app.put("appname", appname);
                        app.put("appversion", appversion);
                        app.put("applink", applink);
                        app.put("adstype", adstype);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (Exception ex) {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // False covers every failure in doInBackground, and in those cases the map was never
        // filled.
        if (!success)
            return;
        try {
            // The comparison below is plain string equality, so an installed "1.2" against a
            // server value of "1.2.0" counts as different and shows the dialog, as does any server
            // value that is not an exact match, older ones included.
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            if (!versionName.equals(app.get("appversion"))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                // setCancelable(false) makes the user pick one of the two buttons; the message
                // embeds the server's version number.
                builder.setTitle("ملاحظة")
                        .setMessage("قمنا بإطلاق تحديث جديد تحت رقم "
                                + app.get("appversion") + "يرجى التحديث للنسخة الجديدة ليرتقي للأفضل وشكرا")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setInverseBackgroundForced(true).setCancelable(false)
                        .setPositiveButton("لاحقا",
                                new DialogInterface.OnClickListener() {
                                    // This button closes the hosting activity without opening the
                                    // link.
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        mainActivity.finish();
                                    }
                                })
                        .setNegativeButton("الآن",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        Intent intent;
                                        // Opens the server's link with a view intent; if no
                                        // activity handles it, the catch retries the same URI
                                        // through a system chooser, and the activity is finished
                                        // either way.
                                        try {
                                            intent = new Intent(
                                                    Intent.ACTION_VIEW, Uri
                                                    .parse(app.get("applink")));
                                            mainActivity.startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                            intent = new Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse(app
                                                            .get("applink")));
                                            mainActivity.startActivity(Intent.createChooser(intent, null));
                                        }
                                        mainActivity.finish();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
            }
            // Reached right after show(), before any button is pressed, whether or not the dialog
            // appeared. An exception thrown earlier, such as from getPackageInfo, is caught and
            // ignored, and then the listener is not called.
            checkAppListener.gettingResult(app.get("adstype"));
        } catch (Exception ex) {
        }

    }
}
