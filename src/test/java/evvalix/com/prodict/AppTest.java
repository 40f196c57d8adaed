/*
 * Base class for the Robolectric tests. Before each test it starts StubServer and clears the
 * static interstitial, and after each test it drops the stubs.data property that serve sets. The
 * helpers launch MainActivity, type and click a search, read list rows and texts, follow started
 * activities and tap dialog buttons. Each helper calls Device.settle after its action, before the
 * test reads the screen. The controller of the last started activity is kept, so the next start
 * pauses and stops that activity first.
 */
package evvalix.com.prodict;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import evvalix.com.prodict.Activities.MainActivity;
import evvalix.com.prodict.Core.AdsManager;
import stubs.Device;
import stubs.StubServer;

/** Runs the app against the replacement servers of stubs/, as the phone stand-in does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<? extends Activity> current;

    @Before
    public void startServers() throws Exception {
        StubServer.start();
        // The interstitial is static and would otherwise carry over from one test to the next;
        // RulesTest expects it to stay null when no ad type is reported.
        AdsManager.interstitial = null;
    }

    @After
    public void defaultData() {
        System.clearProperty("stubs.data");
    }

    /** Points the servers at a data folder holding only this file. */
    protected void serve(String file, String json) throws Exception {
        // Each test gets a fresh temporary folder, so the folder holds just this one file.
        // RulesTest serves apps.json alone and then gets no definitions.
        Files.write(new File(folder.getRoot(), file).toPath(), json.getBytes("UTF-8"));
        System.setProperty("stubs.data", folder.getRoot().getPath());
    }

    protected MainActivity launch() throws Exception {
        // No intent is passed, so there are no extras and no notification dialog on start.
        return start(MainActivity.class, null);
    }

    protected MainActivity search(String word) throws Exception {
        // Every call launches a fresh MainActivity, which covers the previous one.
        MainActivity main = launch();
        ((EditText) main.findViewById(R.id.searchTxt)).setText(word);
        main.findViewById(R.id.searchBtn).performClick();
        Device.settle();
        return main;
    }

    protected static View row(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        // Builds a new row view from the adapter with no recycled view, so it does not depend on
        // the list having laid out its children.
        return list.getAdapter().getView(position, null, list);
    }

    protected static int rows(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        // A null adapter counts as zero rows, matching MainActivity clearing the list after a
        // failed or empty search.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The picture an image view shows once the image load (which no AsyncTask tracks) is done. */
    protected static Drawable picture(View root, int id) throws Exception {
        ImageView image = (ImageView) root.findViewById(id);
        // Gives up after 50 settles and then returns null.
        for (int i = 0; i < 50 && image.getDrawable() == null; i++)
            Device.settle();
        return image.getDrawable();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the activity that the app started, as Android does. */
    protected <T extends Activity> T next(Class<T> type) throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails the test if the app started a different activity from the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Starts an activity, pausing and stopping the one it covers. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        if (current != null)
            current.pause().stop();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        current = controller;
        Device.settle();
        return controller.get();
    }

    /**
     * Null when no dialog has been shown yet.
     */
    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void tapDialog(int which) throws Exception {
        dialog().getButton(which).performClick();
        Device.settle();
    }
}
