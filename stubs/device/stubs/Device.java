/*
 * Drives the app from a script the way a phone would: run starts the stub server, records each
 * media player as it is created, opens the launcher activity, then runs step and show for each
 * non-blank line of the steps file that does not start with #. Activities live as controllers on a
 * stack. open pauses the current top, pushes the new one, and calls follow. follow waits for
 * background work and fires the speech engine's ready callback, opens intents for this package and
 * records other intents, and pops finishing activities while resuming the one beneath. show then
 * prints the top view tree, any showing dialog, and the events gathered since the last step.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Stand-in for the phone: runs the app under Robolectric as Android would (launcher, activity
 * stack, push delivery, notification bar), with the replacement servers of stubs/server. Reads
 * steps from the file named by -Dsteps and prints what a person would see after each. Run:
 * mvn -q test -Dtest=Device -Dsteps=FILE
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private TextToSpeech ttsReady;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private int notificationsSeen;

    @Test
    public void run() throws Exception {
        StubServer.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launcher);
        show("start");
        String steps = System.getProperty("steps");
        if (steps != null)
            for (String line : Files.readAllLines(Paths.get(steps))) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    step(line.trim().split("\\s+"));
                    show(line.trim());
                }
            }
    }

    private void step(String[] word) throws Exception {
        Activity top = stack.isEmpty() ? null : stack.peek().get();
        switch (word[0]) {
            case "type":
                ((TextView) view(top.getWindow().getDecorView(), word[1])).setText(String.join(" ", List.of(word).subList(2, word.length)));
                break;
            case "tap":
                View target = view(top.getWindow().getDecorView(), word[1]);
                if (word.length == 2) {
                    target.performClick();
                    break;
                }
                AdapterView<?> list = (AdapterView<?>) target;
                int row = Integer.parseInt(word[2]);
                View rowView = list.getChildAt(row - list.getFirstVisiblePosition());
                if (word.length == 3)
                    list.performItemClick(rowView, row, list.getItemIdAtPosition(row));
                else
                    view(rowView, word[3]).performClick();
                break;
            case "dialog":
                Dialog dialog = ShadowDialog.getLatestDialog();
                dialog.findViewById(word[1].equals("positive") ? android.R.id.button1 : android.R.id.button2).performClick();
                break;
            case "back":
                // Finishes the top activity directly, so any onBackPressed override in the app is
                // skipped; a real back key goes through onBackPressed first.
                top.finish();
                break;
            case "push":
                Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
                for (int i = 1; i < word.length; i++) {
                    String[] extra = word[i].split("=", 2);
                    push.putExtra(extra[0], extra[1].replace('_', ' '));
                }
                app.sendBroadcast(push);
                settle();
                Intent service = shadowOf(app).getNextStartedService();
                Class<? extends IntentService> handler = Class.forName(service.getComponent().getClassName()).asSubclass(IntentService.class);
                Robolectric.buildIntentService(handler, service).create().handleIntent().destroy();
                break;
            case "notification":
                Notification notification = shadowOf(notifications()).getAllNotifications().get(Integer.parseInt(word[1]) - 1);
                // Only sends the content intent, so a notification flagged to auto-cancel stays
                // posted here, while tapping it in a phone's notification bar removes it.
                notification.contentIntent.send();
                break;
            case "prefs":
                events.add("  prefs: " + PreferenceManager.getDefaultSharedPreferences(app).getAll());
                break;
            case "shot":
                View screen = top.getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                screen.draw(canvas);
                Dialog shown = ShadowDialog.getLatestDialog();
                if (shown != null && shown.isShowing()) {
                    View window = shown.getWindow().getDecorView();
                    canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
                    window.draw(canvas);
                }
                try (FileOutputStream out = new FileOutputStream(word[1])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + String.join(" ", word));
        }
    }

    /** Waits for the app's background work, then follows the activities it started or finished. */
    private void follow() throws Exception {
        settleAndReady();
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            ComponentName component = started.getComponent();
            if (component != null && component.getPackageName().equals(app.getPackageName())) {
                open(started);
            } else {
                Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
                Intent shown = inner != null ? inner : started;
                events.add("  intent: " + started.getAction() + (inner != null ? " of " + inner.getAction() : "")
                        + (shown.getData() != null ? " " + shown.getData() : "")
                        + (shown.getStringExtra(Intent.EXTRA_TEXT) != null ? " text: " + shown.getStringExtra(Intent.EXTRA_TEXT) : ""));
            }
        }
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            stack.pop().pause().stop().destroy();
            if (!stack.isEmpty())
                stack.peek().restart().resume();
            settle();
        }
    }

    private void open(Intent intent) throws Exception {
        if (!stack.isEmpty())
            stack.peek().pause().stop();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(type, intent).setup());
        follow();
    }

    /** Lets AsyncTasks and image loads finish and the main thread run what they posted. */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0, i = 0; quiet < 5 && i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
        }
    }

    private void settleAndReady() throws InterruptedException {
        settle();
        // The phone's speech engine reports ready to the app's listener.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts != null && tts != ttsReady) {
            ttsReady = tts;
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void show(String step) throws Exception {
        follow();
        if (stack.isEmpty()) {
            System.out.println("== " + step + ": the app is closed");
        } else {
            Activity top = stack.peek().get();
            System.out.println("== " + step + ": " + top.getClass().getSimpleName());
            print(top.getWindow().getDecorView(), "  ");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            print(dialog.getWindow().getDecorView(), "    ");
        }
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts != null && shadowOf(tts).getLastSpokenText() != null) {
            events.add("  spoken: " + shadowOf(tts).getLastSpokenText());
            shadowOf(tts).clearLastSpokenText();
        }
        for (ShadowMediaPlayer player : players)
            if (player.getDataSource() != null)
                events.add("  video player: " + ReflectionHelpers.getField(player.getDataSource(), "dataSource"));
        players.clear();
        List<Notification> posted = shadowOf(notifications()).getAllNotifications();
        for (; notificationsSeen < posted.size(); notificationsSeen++)
            events.add("  notification " + (notificationsSeen + 1) + ": " + posted.get(notificationsSeen).extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + posted.get(notificationsSeen).extras.getCharSequence(Notification.EXTRA_TEXT));
        events.forEach(System.out::println);
        events.clear();
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadData() != null)
            System.out.println(indent + "web: " + shadowOf((WebView) view).getLastLoadData().data);
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
            System.out.println(indent + "[picture " + name(view) + "]");
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + (view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "")
                    + ((TextView) view).getText() + (view.getId() != View.NO_ID ? "  #" + name(view) : ""));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), view instanceof AdapterView ? indent + "| " : indent);
    }

    private String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }

    private View view(View root, String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        return root.findViewById(id);
    }
}
