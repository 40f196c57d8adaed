/*
 * Runs the dictionary's main screen. On start it wires the views, restores the video-notification
 * checkbox from the default shared preferences, starts the app-version check and shows any message
 * carried in the launching intent. A search click trims the typed word and hands a URL-encoded
 * lookup to PageAnalyzer, which answers through gettingResult(ArrayList, String, String). The
 * version check reports the ad type through gettingResult(String). The definitions list's adapter
 * owns a speech engine, so it is shut down before each new result replaces it and when the
 * activity is destroyed.
 */
package evvalix.com.prodict.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;

import evvalix.com.prodict.Adapters.DefenitionsListviewAdapater;
import evvalix.com.prodict.Core.AdsManager;
import evvalix.com.prodict.Core.PageAnalyzer;
import evvalix.com.prodict.Core.checkAppVersion;
import evvalix.com.prodict.Interfaces.CheckAppListener;
import evvalix.com.prodict.Interfaces.WordDataGetter;
import evvalix.com.prodict.R;

public class MainActivity extends AppCompatActivity implements CheckAppListener, WordDataGetter, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    EditText SearchTxt;
    TextView Message;
    ListView WordsListView;
    CheckBox VideoNotiCheck;
    SharedPreferences sharedPreferences;

    protected void onCreate(Bundle SavedInstances) {
        super.onCreate(SavedInstances);
        setContentView(R.layout.main_layout);
        IntializeUi();
        // The activity is both the context and the listener. The listener is set before execute so
        // the ad-type answer can reach gettingResult(String).
        checkAppVersion checkApp = new checkAppVersion(this, this);
        checkApp.setCheckAppListener(this);
        checkApp.execute();
        ShowNotifyMessage();
    }

    private void IntializeUi() {
        // setStatusBarColor exists only from API 21, hence the version check; older devices keep
        // the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#ff0000"));
        }
        this.SearchTxt = (EditText) findViewById(R.id.searchTxt);
        this.Message = (TextView) findViewById(R.id.message);
        this.WordsListView = (ListView) findViewById(R.id.wordslist);
        this.VideoNotiCheck = (CheckBox) findViewById(R.id.videoNotiCheck);
        findViewById(R.id.searchBtn).setOnClickListener(this);
        findViewById(R.id.newsBtn).setOnClickListener(this);
        findViewById(R.id.aboutAppBtn).setOnClickListener(this);
        findViewById(R.id.aboutUsBtn).setOnClickListener(this);
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The saved state is applied before the listener is attached, so restoring it does not
        // fire onCheckedChanged and write the preference again.
        this.VideoNotiCheck.setChecked(this.sharedPreferences.getBoolean("activateVideonotification", false));
        this.VideoNotiCheck.setOnCheckedChangeListener(this);
    }

    // A message tapped in the notification bar; an update link comes as AppId.
    private void ShowNotifyMessage() {
        String NotifyMessage = getIntent().getStringExtra("AdsNotifyMessage");
        // A normal launch has no such extra, so no dialog is shown.
        if (NotifyMessage == null)
            return;
        final String AppLink = getIntent().getStringExtra("AppId");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ملاحظة").setMessage(NotifyMessage).setNegativeButton("موافق", null);
        // Without AppId the positive button is never set, and the dialog offers only the negative
        // one.
        if (AppLink != null) {
            builder.setPositiveButton("تحديث", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppLink)));
                }
            });
        }
        builder.create().show();
    }

    private void ShowMessage(String text) {
        this.Message.setText(text);
        this.Message.setVisibility(View.VISIBLE);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchBtn:
                // Trimming makes whitespace-only input count as empty: " " shows the prompt and
                // sends no request.
                String Word = this.SearchTxt.getText().toString().trim();
                if (Word.isEmpty()) {
                    ShowMessage("يرجى كتابة كلمة للبحث");
                    return;
                }
                // The one-argument URLEncoder.encode uses the platform default charset. The raw
                // word, the language code and the kind string go to PageAnalyzer alongside the
                // URL.
                PageAnalyzer pageAnalyzer = new PageAnalyzer("http://dictionary-host.example/GermanWords/get_definitions.php?word=" + URLEncoder.encode(Word), Word, "de", "terms", this);
                // The listener must be in place before execute, because the answer arrives later
                // through gettingResult.
                pageAnalyzer.setDataGetter(this);
                pageAnalyzer.execute();
                return;
            case R.id.newsBtn:
                startActivity(new Intent(this, LatestNewsActivity.class));
                return;
            case R.id.aboutAppBtn:
                startActivity(new Intent(this, InfoActivity.class).putExtra("Type", "Extra-about-app"));
                return;
            case R.id.aboutUsBtn:
                startActivity(new Intent(this, InfoActivity.class).putExtra("Type", "Extra-about-Us"));
                return;
            default:
        }
    }

    // The list's adapter holds a speech engine, released when it is replaced or the screen goes.
    private void ReleaseWordsAdapter() {
        // This class only ever sets a DefenitionsListviewAdapater or null on the list, and the
        // cast relies on that.
        if (this.WordsListView.getAdapter() != null)
            ((DefenitionsListviewAdapater) this.WordsListView.getAdapter()).shutdownSpeech();
    }

    protected void onDestroy() {
        super.onDestroy();
        ReleaseWordsAdapter();
    }

    /**
     * There are three outcomes: null data means the request failed, an empty list means the word
     * was not found (the word is appended to the message), and anything else becomes the list's
     * adapter and hides the message. The old adapter is released first in every case, so its
     * speech engine is shut down even when no new rows arrive.
     */
    public void gettingResult(ArrayList Data, String Word, String Language) {
        ReleaseWordsAdapter();
        if (Data == null) {
            ShowMessage("تعذر الأتصال، يرجى المحاولة لاحقا");
        } else if (Data.size() == 0) {
            ShowMessage("لم يتم العثور على الكلمة " + Word);
        } else {
            this.Message.setVisibility(View.GONE);
            this.WordsListView.setAdapter(new DefenitionsListviewAdapater(this, Data));
            return;
        }
        // Reached only in the two message cases; clearing the adapter removes the rows of an
        // earlier search.
        this.WordsListView.setAdapter(null);
    }

    public void gettingResult(String AdsType) {
        // Any other ad type, or null, leaves the interstitial uninitialised.
        if ("admob".equals(AdsType))
            AdsManager.InitiliazeFullScreenAdviewAdmob(this);
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // commit writes synchronously. PushTest shows that video push messages are posted only
        // after this box has been ticked.
        this.sharedPreferences.edit().putBoolean("activateVideonotification", isChecked).commit();
    }
}
