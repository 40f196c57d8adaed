/*
 * Walks the main user features end to end against the served data: the start-up version check and
 * interstitial, dictionary search and its rows, the examples and synonyms screens, speech, the
 * news list, and the article screen with its images, sharing and videos. It also covers the
 * notification bell and the info topics. Each test starts from launch or search in AppTest,
 * follows started activities with next, and reads views rather than internal state.
 */
package evvalix.com.prodict;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import evvalix.com.prodict.Activities.Examplesctivity;
import evvalix.com.prodict.Activities.InfoActivity;
import evvalix.com.prodict.Activities.LatestNewsActivity;
import evvalix.com.prodict.Activities.MainActivity;
import evvalix.com.prodict.Activities.NewsBodyActivity;
import evvalix.com.prodict.Activities.SynonymActivity;
import evvalix.com.prodict.Core.AdsManager;
import stubs.Device;

public class FeaturesTest extends AppTest {

    @Test
    public void startWithCurrentVersionShowsNoDialogAndLoadsInterstitial() throws Exception {
        // System.out is redirected to capture the request log line, and it is restored in finally
        // even if launch throws.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            launch();
        } finally {
            System.setOut(out);
        }
        assertNull(dialog());
        // Matching versions give no dialog, yet the reported ad type still loads the interstitial
        // through MainActivity.gettingResult(String).
        assertTrue(AdsManager.interstitial.isLoaded());
        assertTrue(log.toString("UTF-8").contains("stubs: POST https://app-server.example/GermanWords/checkappversion.php -> 200"));
    }

    @Test
    public void searchShowsOneRowPerTranslation() throws Exception {
        // The lower-case query still finds the noun. Row 1 shows the article, the part-of-speech
        // label, the genitive and the plural in one text.
        MainActivity main = search("tag");
        assertEquals(2, rows(main, R.id.wordslist));
        assertEquals("der Tag (أسم) (gen.:Tags) (pl.:Tage)", text(row(main, R.id.wordslist, 1), R.id.latinTxt));
        assertEquals("نهار", text(row(main, R.id.wordslist, 1), R.id.arabicTxt));
        assertEquals(View.GONE, main.findViewById(R.id.message).getVisibility());
    }

    @Test
    public void searchWithoutWordOrResultShowsMessage() throws Exception {
        // Whitespace-only input is trimmed to empty, so the prompt shows and no request is made.
        MainActivity main = search(" ");
        assertEquals(View.VISIBLE, main.findViewById(R.id.message).getVisibility());
        assertNull(dialog());
        // A fresh MainActivity is launched for the second search. An empty result appends the word
        // to the message and leaves the list without an adapter.
        main = search("Wortlos");
        assertEquals("لم يتم العثور على الكلمة Wortlos", text(main.getWindow().getDecorView(), R.id.message));
        assertEquals(0, rows(main, R.id.wordslist));
    }

    @Test
    public void examplesOfRowOpen() throws Exception {
        MainActivity main = search("Tag");
        // Clicking the examples text of the first row starts Examplesctivity, which next then
        // opens and checks.
        row(main, R.id.wordslist, 0).findViewById(R.id.exampleTxt).performClick();
        Device.settle();
        Examplesctivity examples = next(Examplesctivity.class);
        // The examples list uses the id bounce, and the message view stays hidden once rows
        // arrive.
        assertEquals(2, rows(examples, R.id.bounce));
        assertEquals("Guten Tag!", text(row(examples, R.id.bounce, 0), R.id.LatinTermExample));
        assertEquals("نهارك سعيد!", text(row(examples, R.id.bounce, 0), R.id.ArabicTermExample));
        assertEquals(View.GONE, examples.findViewById(R.id.message).getVisibility());
    }

    @Test
    public void synonymsOfRowOpenWithoutFirstSegment() throws Exception {
        MainActivity main = search("Zeit");
        row(main, R.id.wordslist, 0).findViewById(R.id.synonymTxt).performClick();
        SynonymActivity synonyms = next(SynonymActivity.class);
        assertEquals(1, rows(synonyms, R.id.bounce));
        assertEquals("Dauer", text(row(synonyms, R.id.bounce, 0), R.id.LatinTermSynonym));
        assertEquals(View.GONE, synonyms.findViewById(R.id.message).getVisibility());
    }

    @Test
    public void withoutExamplesOrSynonymsTheirMessageShows() throws Exception {
        // schnell has no examples and gehen has no synonyms, so each screen shows its message view
        // instead of rows.
        MainActivity main = search("schnell");
        row(main, R.id.wordslist, 0).findViewById(R.id.exampleTxt).performClick();
        Device.settle();
        assertEquals(View.VISIBLE, next(Examplesctivity.class).findViewById(R.id.message).getVisibility());
        main = search("gehen");
        row(main, R.id.wordslist, 0).findViewById(R.id.synonymTxt).performClick();
        assertEquals(View.VISIBLE, next(SynonymActivity.class).findViewById(R.id.message).getVisibility());
    }

    @Test
    public void speakerSpeaksGermanTerm() throws Exception {
        MainActivity main = search("Haus");
        // Row 2 is das Haus. Tapping its speaker creates a TextToSpeech whose init is fired by
        // hand, since the shadow does not call onInit itself; only after that is the text spoken.
        row(main, R.id.wordslist, 2).findViewById(R.id.latinImage).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("das Haus (أسم) (gen.:Hauses) (pl.:Häuser)", shadowOf(tts).getLastSpokenText());
        assertEquals(Locale.GERMAN, shadowOf(tts).getCurrentLanguage());
        // A new search replaces the adapter, and ReleaseWordsAdapter shuts the old speech engine
        // down.
        main.findViewById(R.id.searchBtn).performClick();
        Device.settle();
        assertTrue(shadowOf(tts).isShutdown());
    }

    private LatestNewsActivity openNews() throws Exception {
        // Each call launches a new MainActivity before it opens the news screen.
        launch().findViewById(R.id.newsBtn).performClick();
        return next(LatestNewsActivity.class);
    }

    /**
     * Clicks the news row at position, passing the position as the id too, and opens the article
     * screen that the click starts.
     */
    private NewsBodyActivity openArticle(int position) throws Exception {
        LatestNewsActivity news = openNews();
        ((ListView) news.findViewById(R.id.newslist)).performItemClick(null, position, position);
        return next(NewsBodyActivity.class);
    }

    @Test
    public void newsListsArticlesWithPictures() throws Exception {
        LatestNewsActivity news = openNews();
        // The progress wheel is hidden after loading. Row 2 is the video article, and picture
        // waits for its image.
        assertEquals(View.GONE, news.findViewById(R.id.progress_wheel).getVisibility());
        assertEquals(3, rows(news, R.id.newslist));
        View row = row(news, R.id.newslist, 2);
        assertEquals("فيديو: جولة في برلين", text(row, R.id.article_title));
        assertNotNull(picture(row, R.id.article_image));
        // A single child in adviewanchore means one ad view was added to the screen.
        assertEquals(1, ((android.view.ViewGroup) news.findViewById(R.id.adviewanchore)).getChildCount());
    }

    @Test
    public void articleShowsAndOpensSourceAndShares() throws Exception {
        NewsBodyActivity article = openArticle(0);
        // The share text checked below starts with the title, then a newline, then the body.
        assertEquals("دورات مجانية لتعلم اللغة الألمانية", text(article.getWindow().getDecorView(), R.id.ArticleTitle));
        assertNotNull(picture(article.getWindow().getDecorView(), R.id.ArticleImage));
        article.findViewById(R.id.source).performClick();
        // The source button starts a view of the article's source URL.
        assertEquals("https://news.example/articles/1", shadowOf(app).getNextStartedActivity().getDataString());
        article.findViewById(R.id.sharebtn).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("دورات مجانية لتعلم اللغة الألمانية\nتفتح المدينة"));
    }

    @Test
    public void articleVideosPlayInWebViewOrPlayer() throws Exception {
        NewsBodyActivity youtube = openArticle(1);
        // Article 1 is a YouTube video, loaded into the WebView as an embedded iframe.
        assertTrue(shadowOf((WebView) youtube.findViewById(R.id.videoviewWeb)).getLastLoadData().data
                .contains("<iframe src=\"https://www.youtube.com/embed/GutenTag01\""));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Giving every data source an empty MediaInfo lets ShadowMediaPlayer accept any URL. The
        // create listener records each player so its data source can be read afterwards.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        NewsBodyActivity drive = openArticle(2);
        assertEquals(View.VISIBLE, drive.findViewById(R.id.videoview).getVisibility());
        // Article 2's Drive link is resolved to a direct-download URL and played in the VideoView.
        assertEquals(DataSource.toDataSource("https://drive.google.com/uc?export=download&id=1BerlinTour2026"), players.get(0).getDataSource());
    }

    @Test
    public void bellFlipsNotificationSettingBothWays() throws Exception {
        LatestNewsActivity news = openNews();
        // Notifications are enabled by default, so the first click asks to turn them off and the
        // positive button stores enablenoti as false. The second click offers the reverse.
        news.findViewById(R.id.notiBtn).performClick();
        assertEquals("سوف يتم الآن ألغاء تفعيل الأشعارات", text(dialog().getWindow().getDecorView(), android.R.id.message));
        tapDialog(BUTTON_POSITIVE);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("enablenoti", true));
        news.findViewById(R.id.notiBtn).performClick();
        assertEquals("سوف يتم الآن تفعيل ميزة الأشعارات", text(dialog().getWindow().getDecorView(), android.R.id.message));
        tapDialog(BUTTON_POSITIVE);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("enablenoti", false));
    }

    @Test
    public void infoTopics() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.aboutAppBtn).performClick();
        assertEquals("حول التطبيق", text(next(InfoActivity.class).getWindow().getDecorView(), R.id.topic_title));
        main.findViewById(R.id.aboutUsBtn).performClick();
        assertEquals("من نحن", text(next(InfoActivity.class).getWindow().getDecorView(), R.id.topic_title));
        // A Data topic takes its title from SubGroup and shows Data as HTML, so the text reads
        // without tags: <b>der</b> Tag becomes der Tag.
        Intent data = new Intent(app, InfoActivity.class).putExtra("Type", "Data").putExtra("SubGroup", "Artikel").putExtra("Data", "<b>der</b> Tag");
        InfoActivity info = start(InfoActivity.class, data);
        assertEquals("Artikel", text(info.getWindow().getDecorView(), R.id.topic_title));
        assertEquals("der Tag", text(info.getWindow().getDecorView(), R.id.info));
    }
}
