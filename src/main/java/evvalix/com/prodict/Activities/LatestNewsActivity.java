/*
 * Loads the first page of news articles from a remote endpoint, lists them, and opens a tapped
 * article in NewsBodyActivity, showing a loaded AdsManager interstitial first when there is one.
 * Data flows from DataGetter through gettingResult and FromatData into NewsListAdapter, and
 * onItemClick later reads Articles by position. The banner AdView is kept in a static field so
 * NewsBodyActivity can attach the same view; each activity detaches it in onPause and reattaches
 * it in onResume. A button toggles the "enablenoti" preference after a confirmation dialog.
 */
package evvalix.com.prodict.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import evvalix.com.prodict.Adapters.NewsListAdapter;
import evvalix.com.prodict.Core.AdsManager;
import evvalix.com.prodict.Core.DataGetter;
import evvalix.com.prodict.Data.Article;
import evvalix.com.prodict.Interfaces.AdListener2;
import evvalix.com.prodict.Interfaces.DataGetterListener;
import evvalix.com.prodict.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestNewsActivity extends AppCompatActivity implements DataGetterListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Shared with NewsBodyActivity, which adds this same view to its own layout; a view can have
     * only one parent, hence the removeAllViews in each onPause.
     */
    public static AdView adView = null;
    ListView ArticleListView;
    ArrayList<Article> Articles;
    private RelativeLayout adLayout;
    SharedPreferences.Editor editor;
    NewsListAdapter newsListAdapter;
    ImageView notiBtn;
    ProgressWheel progressWheel;
    SharedPreferences sharedPreferences;

    // Flips the stored notification preference.
    class NotificationToggleListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            // Reads the current value (default true) and writes its negation, so each confirmation
            // flips the state; commit writes it synchronously.
            LatestNewsActivity.this.editor.putBoolean("enablenoti", !LatestNewsActivity.this.sharedPreferences.getBoolean("enablenoti", true));
            LatestNewsActivity.this.editor.commit();
        }
    }

    /**
     * Negative button: the dialog closes and the preference stays as it is.
     */
    class DismissListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    protected void onCreate(Bundle SavedInastances) {
        super.onCreate(SavedInastances);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.newslist_layout);
        // IntializeUi must run first, because BeginGetArticles uses progressWheel and the later
        // lifecycle methods use adLayout and sharedPreferences.
        IntializeUi();
        BeginGetArticles();
        IntializeAdviewBannerAdmob();
    }

    private void ShowAlert() {
        String message;
        // The message announces the state about to be set: enabled, or unset and so defaulting to
        // true, leads to the text about turning notifications off.
        if (this.sharedPreferences.getBoolean("enablenoti", true)) {
            message = "سوف يتم الآن ألغاء تفعيل الأشعارات";
        } else {
            message = "سوف يتم الآن تفعيل ميزة الأشعارات";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setCancelable(false) forces the user to pick one of the two buttons.
        builder.setTitle("ملاحظة").setMessage(message).setIcon(android.R.drawable.ic_dialog_alert).setInverseBackgroundForced(true).setCancelable(false).setPositiveButton("نعم", new NotificationToggleListener()).setNegativeButton("لا", new DismissListener());
        builder.create().show();
    }

    protected void onPause() {
        super.onPause();
        // Detaching here lets NewsBodyActivity's onResume add the shared adView to its own layout.
        this.adLayout.removeAllViews();
    }

    protected void onResume() {
        super.onResume();
        // The first onResume after onCreate finds the banner already attached and skips it. On
        // return from NewsBodyActivity, whose onPause removed the view, it is added back here.
        if (this.adLayout.getChildCount() < 1) {
            this.adLayout.addView(adView);
        }
    }

    private void IntializeUi() {
        this.ArticleListView = (ListView) findViewById(R.id.newslist);
        this.progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        this.ArticleListView.setOnItemClickListener(this);
        this.adLayout = (RelativeLayout) findViewById(R.id.adviewanchore);
        this.notiBtn = (ImageView) findViewById(R.id.notiBtn);
        this.notiBtn.setOnClickListener(this);
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.editor = this.sharedPreferences.edit();
    }

    private void IntializeAdviewBannerAdmob() {
        try {
            // Looks up the same view IntializeUi already stored.
            this.adLayout = (RelativeLayout) findViewById(R.id.adviewanchore);
            adView = new AdView(this);
            this.adLayout.addView(adView);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {
                public void onAdOpened() {
                }

                public void onAdClosed() {
                    super.onAdClosed();
                }
            });
        } catch (IllegalStateException e) {
            Log.e("IntializeAdviewBannerAdmob", e.getMessage());
        }
    }

    private void BeginGetArticles() {
        ArrayList<NameValuePair> Params = new ArrayList<>();
        // Requests index 0 only; this class never asks for later pages.
        Params.add(new BasicNameValuePair("index", String.valueOf(0)));
        // DataGetter receives the progress wheel and runs when execute is called; it reports back
        // through gettingResult on this listener.
        DataGetter dataGetter = new DataGetter(this.progressWheel, "http://news.example/GermanWords/get_articles.php", Params);
        dataGetter.setDataGetterListener(this);
        dataGetter.execute();
    }

    public void gettingResult(JSONObject Data) {
        // Each result replaces both the article list and the adapter.
        this.Articles = FromatData(Data);
        this.newsListAdapter = new NewsListAdapter(this, this.Articles);
        this.ArticleListView.setAdapter(this.newsListAdapter);
    }

    private ArrayList<Article> FromatData(JSONObject Data) {
        ArrayList<Article> Articles = new ArrayList<>();
        try {
            // A missing "Articles" key or a missing field throws JSONException, caught below, and
            // the articles parsed before the failure are kept. For example, if the third item
            // lacks "VideoLink", the list holds two articles.
            JSONArray ArticlesRawData = Data.getJSONArray("Articles");
            for (int i = 0; i < ArticlesRawData.length(); i++) {
                Article article = new Article();
                JSONObject JsonArticle = ArticlesRawData.getJSONObject(i);
                article.ArticleId = JsonArticle.getInt("id");
                article.ArticleTitle = JsonArticle.getString("title");
                article.ArticleImage = JsonArticle.getString("articleimage");
                article.ArticleSource = JsonArticle.getString("articlesource");
                article.ArticleBody = JsonArticle.getString("articlebody");
                article.ArticleCreatedAt = JsonArticle.getString("created_at");
                article.ArticleVideoLink = JsonArticle.getString("VideoLink");
                Articles.add(article);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Articles;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
        // With no interstitial, or one not yet loaded, the article opens straight away.
        if (AdsManager.interstitial == null || !AdsManager.interstitial.isLoaded()) {
            Intent ToNewsBody = new Intent(this, NewsBodyActivity.class);
            ToNewsBody.putExtra("ArticleData", this.Articles.get(position));
            startActivity(ToNewsBody);
            return;
        }
        // Open the article only after the interstitial is closed.
        AdsManager.setAdListener(new AdListener2() {
            public void adLoaded() {
            }

            public void adCLosed() {
                Intent ToNewsBody = new Intent(LatestNewsActivity.this, NewsBodyActivity.class);
                ToNewsBody.putExtra("ArticleData", LatestNewsActivity.this.Articles.get(position));
                LatestNewsActivity.this.startActivity(ToNewsBody);
            }

            public void adLeftApp() {
            }
        });
        // Shown only after the listener is set, so the close callback reaches it.
        AdsManager.interstitial.show();
    }

    /**
     * Only notiBtn is registered with this listener, so any click here means the notification
     * toggle.
     */
    public void onClick(View v) {
        ShowAlert();
    }
}
