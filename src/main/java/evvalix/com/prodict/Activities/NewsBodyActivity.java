package evvalix.com.prodict.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.rtoshiro.view.video.FullscreenVideoLayout;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

import evvalix.com.prodict.Core.ParsingPage;
import evvalix.com.prodict.Data.Article;
import evvalix.com.prodict.Interfaces.FunDataGetter;
import evvalix.com.prodict.R;

public class NewsBodyActivity extends AppCompatActivity implements View.OnClickListener {
    TextView ArticleBody;
    ImageView ArticleImage;
    TextView ArticleTitle;
    private RelativeLayout adLayout;
    Article article;
    FullscreenVideoLayout fullscreenVideoLayout;
    LinearLayout ShareBtn;
    TextView SourceBtn;
    WebView VideoViewWeb;
    /**
     * Kept so that onResume can reload the same embed after onPause blanked the WebView.
     */
    String videoHtml;

    // Receives the parsed video path and hands it to the player.
    class VideoPathListener implements FunDataGetter {
        public void gettingResult(ArrayList Data) {
            // A null or empty result leaves the player visible but with no path set.
            if (Data != null && Data.size() != 0) {
                // Only the first entry is used, URL-decoded, so for example "%2F" becomes "/".
                String VideoPath = Uri.decode((String) Data.get(0));
                if (VideoPath != null) {
                    try {
                        NewsBodyActivity.this.fullscreenVideoLayout.setActivity(NewsBodyActivity.this);
                        NewsBodyActivity.this.fullscreenVideoLayout.setVideoPath(VideoPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The empty player gives way to the article's picture again.
                        NewsBodyActivity.this.fullscreenVideoLayout.setVisibility(View.INVISIBLE);
                        NewsBodyActivity.this.ArticleImage.setVisibility(View.VISIBLE);
                        Toast.makeText(NewsBodyActivity.this, "تعذر تشغيل الفيديو", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    protected void onCreate(Bundle SavedInstances) {
        super.onCreate(SavedInstances);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.news_body_layout);
        // getArticle must come first, because IntializeUi and every video check read this.article;
        // without the extra it is null and these reads throw.
        getArticle();
        IntializeUi();
        // The two checks are separate ifs, so a link containing both "google" and "youtube" sets
        // up both players. An https link with neither keeps the image shown and leaves the
        // orientation free.
        if (this.article.ArticleVideoLink.contains("https://")) {
            if (this.article.ArticleVideoLink.contains("google")) {
                this.fullscreenVideoLayout.setVisibility(View.VISIBLE);
                this.ArticleImage.setVisibility(View.INVISIBLE);
                PrepareVideoPlayer();
            }
            if (this.article.ArticleVideoLink.contains("youtube")) {
                this.ArticleImage.setVisibility(View.INVISIBLE);
                this.VideoViewWeb.setVisibility(View.VISIBLE);
                PreparePlayer(this.article.ArticleVideoLink);
            }
        } else {
            // Only articles without an https link are locked to portrait; video articles may
            // rotate.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void getArticle() {
        this.article = (Article) getIntent().getSerializableExtra("ArticleData");
    }

    private void ShareTxt() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "شارك الخبر");
        if (this.article.ArticleVideoLink.contains("https://")) {
            // The two branches differ only in the invitation text placed before the store links,
            // which depends on whether the article has an https video link.
            share.putExtra(Intent.EXTRA_TEXT, this.article.ArticleTitle + "\n" + this.article.ArticleBody + "لمشاهدة الفيديو حمّل التطبيق التالي\n" + "https://play.google.com/store/apps/details?id=com.example.app" + "أو من الرابط الخارجي : " + "http://short.example/app" + "رابط نسخة الأيفون : " + "https://itunes.apple.com/us/app/id0000000000");
        } else {
            share.putExtra(Intent.EXTRA_TEXT, this.article.ArticleTitle + "\n" + this.article.ArticleBody + "لمشاهدة المزيد من الأخبار تحميل التطبيق من الرابط التالي\n" + "https://play.google.com/store/apps/details?id=com.example.app" + "أو من الرابط الخارجي : " + "http://short.example/app" + "رابط نسخة الأيفون : " + "https://itunes.apple.com/us/app/id0000000000");
        }
        startActivity(Intent.createChooser(share, "شارك الخبر"));
    }

    private void PreparePlayer(String Link) {
        // htmlEncode escapes quotes and ampersands, so the link cannot end the src attribute
        // early.
        this.videoHtml = "<body style=\"margin:0px;padding:0px;overflow:hidden\">\n    <iframe src=\"" + TextUtils.htmlEncode(Link) + "\" frameborder=\"0\" style=\"overflow:hidden;height:100%;width:100%\" height=\"100%\" width=\"100%\"></iframe>\n</body>";
        WebSettings webSettings = this.VideoViewWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        this.VideoViewWeb.setWebChromeClient(new WebChromeClient());
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // The markup is loaded as a string, and the iframe then fetches the linked page itself.
        this.VideoViewWeb.loadData(this.videoHtml, "text/html", "UTF-8");
    }

    private void PrepareVideoPlayer() {
        // ParsingPage runs when execute is called and delivers its result list to
        // VideoPathListener.
        ParsingPage parsingPage = new ParsingPage(this, this.article.ArticleVideoLink);
        parsingPage.SetDataGetterListener(new VideoPathListener());
        parsingPage.execute();
    }

    protected void onPause() {
        super.onPause();
        this.adLayout.removeAllViews();
        // Loading about:blank unloads the embed, which stops playback while the screen is hidden.
        if (this.article.ArticleVideoLink.contains("youtube")) {
            this.VideoViewWeb.loadUrl("about:blank");
        }
    }

    protected void onResume() {
        super.onResume();
        if (this.adLayout.getChildCount() < 1) {
            // LatestNewsActivity's onPause detached this view first, since it can be in only one
            // layout at a time.
            this.adLayout.addView(LatestNewsActivity.adView);
        }
        if (this.article.ArticleVideoLink.contains("youtube")) {
            // Restores the embed blanked in onPause. On the first resume this loads it a second
            // time, after PreparePlayer.
            this.VideoViewWeb.loadData(this.videoHtml, "text/html", "UTF-8");
        }
    }

    private void IntializeUi() {
        this.ArticleImage = (ImageView) findViewById(R.id.ArticleImage);
        this.ArticleTitle = (TextView) findViewById(R.id.ArticleTitle);
        this.ArticleBody = (TextView) findViewById(R.id.ArticleBody);
        this.SourceBtn = (TextView) findViewById(R.id.source);
        this.ShareBtn = (LinearLayout) findViewById(R.id.sharebtn);
        this.VideoViewWeb = (WebView) findViewById(R.id.videoviewWeb);
        this.fullscreenVideoLayout = (FullscreenVideoLayout) findViewById(R.id.videoview);
        this.SourceBtn.setOnClickListener(this);
        this.ShareBtn.setOnClickListener(this);
        this.adLayout = (RelativeLayout) findViewById(R.id.adviewanchore);
        // Picasso fetches the image asynchronously and sets it on the view when it arrives.
        Picasso.with(getApplicationContext()).load(this.article.ArticleImage).into(this.ArticleImage);
        this.ArticleTitle.setText(this.article.ArticleTitle);
        this.ArticleBody.setText(this.article.ArticleBody);
        // The font file must exist in assets, or createFromAsset throws.
        this.ArticleTitle.setTypeface(Typeface.createFromAsset(getAssets(), "mohammad.ttf"));
        this.ArticleBody.setTypeface(Typeface.createFromAsset(getAssets(), "mohammad.ttf"));
    }

    protected void onDestroy() {
        super.onDestroy();
        if (this.article.ArticleVideoLink.contains("youtube")) {
            this.VideoViewWeb.loadUrl("about:blank");
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.source:
                // ArticleSource must be a URI that some installed app can open; otherwise
                // startActivity throws ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.article.ArticleSource)));
                return;
            case R.id.sharebtn:
                ShareTxt();
                return;
            default:
                return;
        }
    }
}
