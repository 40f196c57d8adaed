/*
 * Pins down data rules that the feature tests only touch: how definition records become list rows,
 * and JSONParser's GET, POST and failure handling. It also covers DataGetter's progress wheel and
 * callback, the version check's two dialog buttons and unknown app names, and ParsingPage's link
 * normalisation. Several tests replace the served data with serve before starting the app.
 */
package evvalix.com.prodict;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.pnikosis.materialishprogress.ProgressWheel;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import evvalix.com.prodict.Activities.MainActivity;
import evvalix.com.prodict.Core.AdsManager;
import evvalix.com.prodict.Core.DataGetter;
import evvalix.com.prodict.Core.JSONParser;
import evvalix.com.prodict.Core.ParsingPage;
import stubs.Device;

public class RulesTest extends AppTest {

    private static ArrayList<NameValuePair> params(String name, String value) {
        // Builds a mutable list holding one pair, since DataGetter and JSONParser take lists.
        return new ArrayList<>(Arrays.asList(new BasicNameValuePair(name, value)));
    }

    @Test
    public void definitionsBecomeRowsByArticleClassAndExtras() throws Exception {
        // The org.json parser accepts single-quoted strings. The expected rows show the rules.
        // Articles n, f and m give das, die and der, and an unknown article gives an empty prefix.
        // Each position maps to a label. The translation is split on |, the first segment is
        // dropped and each remaining part is its own row, so a value without | gives no row. In
        // extras, =es;=e give the genitive Dinges and the plural Dinge, -s gives Dings, and a bare
        // value such as Dinger is used as it is. A missing field leaves its part out.
        serve("definitions.json", "[{'word':'Ding','article':'n','position':'noun','translation':'x|شيء','extras':'=es;=e'},"
                + "{'word':'Ding','article':'f','position':'verb','translation':'x|أ|ب','extras':''},"
                + "{'word':'Ding','article':'m','position':'adjective','translation':'x|ج','extras':'-s;Dinger'},"
                + "{'word':'Ding','article':'q','position':'preposition','translation':'x|د'},"
                + "{'word':'Ding','translation':'x|ه'},{'word':'Ding','article':'n','translation':'ohne'},"
                + "{'word':'Ding','article':'n','translation':'x|و','extras':'=s'}]");
        MainActivity main = search("Ding");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rows(main, R.id.wordslist); i++)
            rows.add(text(row(main, R.id.wordslist, i), R.id.latinTxt) + "=" + text(row(main, R.id.wordslist, i), R.id.arabicTxt));
        assertEquals(Arrays.asList("das Ding (أسم) (gen.:Dinges) (pl.:Dinge)=شيء", "die Ding (فعل)=أ", "die Ding (فعل)=ب",
                "der Ding (صفة) (gen.:Dings) (pl.:Dinger)=ج", " Ding (حرف جر)=د", "Ding=ه", "das Ding (gen.:Dings)=و"), rows);
    }

    @Test
    public void searchWithoutAnswerFindsNothing() throws Exception {
        // The data folder holds only apps.json. The search therefore reports the word as not found
        // rather than as a failed connection.
        serve("apps.json", "[]");
        assertEquals("لم يتم العثور على الكلمة Tag", text(search("Tag").getWindow().getDecorView(), R.id.message));
    }

    @Test
    public void jsonParserSendsParamsAndGivesNullOnFailure() throws Exception {
        JSONParser parser = new JSONParser();
        String definitions = "http://dictionary-host.example/GermanWords/get_definitions.php";
        // For a GET the params are appended as a query, and a URL that already has a query is used
        // as given.
        assertEquals("Haus", parser.makeHttpRequest(definitions, "GET", params("word", "Haus")).getJSONArray("definitions").getJSONObject(0).getString("word"));
        assertEquals(1, parser.makeHttpRequest(definitions + "?word=Zeit", "GET", null).getInt("success"));
        // A POST sends the params as a form body.
        assertEquals("1.0", parser.makeHttpRequest("http://app-server.example/GermanWords/checkappversion.php", "POST", params("appname", "debestdict"))
                .getJSONArray("apps").getJSONObject(0).getString("appversion"));
        // Port 1 refuses the connection and an image body is not JSON. Both give null, for objects
        // and arrays alike.
        assertNull(parser.makeHttpRequest("http://127.0.0.1:1/", "GET", null));
        assertNull(parser.makeHttpRequest("http://news.example/images/article1.png", "GET", null));
        assertNull(parser.makeHttpRequestArray("http://news.example/images/article1.png", "GET", null));
    }

    private JSONObject[] getData(ProgressWheel wheel, String url, String index) throws Exception {
        // The slot is preset to a non-null object, so a null handed over by the callback can be
        // told apart from no callback at all.
        JSONObject[] result = {new JSONObject()};
        DataGetter getter = new DataGetter(wheel, url, params("index", index));
        getter.setDataGetterListener(data -> result[0] = data);
        getter.execute();
        // The wheel shows as soon as execute is called and hides once the task is done.
        assertEquals(View.VISIBLE, wheel.getVisibility());
        Device.settle();
        assertEquals(View.GONE, wheel.getVisibility());
        return result;
    }

    @Test
    public void dataGetterHandsOnAnswerOrNullWithWheel() throws Exception {
        ProgressWheel wheel = new ProgressWheel(app);
        String articles = "http://news.example/GermanWords/get_articles.php";
        assertEquals(2, getData(wheel, articles, "1")[0].getJSONArray("Articles").length());
        // Index 3 has no articles and answers with success 0, while an unreachable host hands over
        // null.
        assertEquals(0, getData(wheel, articles, "3")[0].getInt("success"));
        assertNull(getData(wheel, "http://127.0.0.1:1/", "0")[0]);
    }

    @Test
    public void otherVersionAsksToUpdate() throws Exception {
        // An installed version of 0.9 differs from the served 1.0, so a dialog naming the new
        // version appears while the interstitial still loads.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        MainActivity main = launch();
        assertTrue(text(dialog().getWindow().getDecorView(), android.R.id.message).contains("1.0"));
        assertTrue(AdsManager.interstitial.isLoaded());
        // The negative button opens the app's store page and finishes the activity. On a new
        // launch, the positive button only finishes it.
        tapDialog(BUTTON_NEGATIVE);
        assertEquals("https://play.google.com/store/apps/details?id=evvalix.com.prodict", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());
        main = launch();
        tapDialog(BUTTON_POSITIVE);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(main.isFinishing());
    }

    @Test
    public void unknownAppDoesNothing() throws Exception {
        // With no record for this app's name there is no dialog and no ad type, so the
        // interstitial stays null.
        serve("apps.json", "[{'id':'2','appname':'other','applink':'x','appversion':'0.1','adstype':'admob'}]");
        launch();
        assertNull(dialog());
        assertNull(AdsManager.interstitial);
    }

    private List<String> resolve(String link) throws Exception {
        // ParsingPage needs only a plain Activity as its context, and its listener collects the
        // resolved URLs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> urls = new ArrayList<>();
        ParsingPage parsingPage = new ParsingPage(activity, link);
        parsingPage.SetDataGetterListener(urls::addAll);
        parsingPage.execute();
        Device.settle();
        return urls;
    }

    @Test
    public void driveLinksAreNormalisedBeforeResolving() throws Exception {
        // open?id= links on the docs and drive hosts both become a drive uc?export=download&id=
        // URL, while other hosts resolve to nothing.
        assertEquals(Arrays.asList("https://drive.google.com/uc?export=download&id=Doc42"), resolve("https://docs.google.com/open?id=Doc42"));
        assertEquals(Arrays.asList("https://drive.google.com/uc?export=download&id=Drv7"), resolve("https://drive.google.com/open?id=Drv7"));
        assertEquals(0, resolve("https://example.org/video").size());
    }
}
