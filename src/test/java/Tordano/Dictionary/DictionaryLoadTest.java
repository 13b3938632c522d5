/*
 * Tests the Dictionary screen against a real local server process started from stubs/server on
 * port 8765. Each test opens the home screen, taps a row to reach a screen, and then polls with
 * until() while the screen loads the server's list or a download. Rows are checked through rows(),
 * which lays the list out so that its row views exist. One test replaces the server with a socket
 * that hangs up mid-file, and another kills it.
 */
package Tordano.Dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.KeyboardSettings;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.WordsTest;
import com.manager.AppleStartHomeActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import start.StartApp;

/** The Dictionary screen: installed and downloadable dictionaries, a download, the server down. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryLoadTest {

    Application app;
    Activity home;
    Process server;

    @Before
    public void newUserOpensTheApp() throws Exception {
        // Cleared before each test so every test starts as a new user with no dictionary loaded.
        KeyboardSettings.dictionaryWords.clear();
        KeyboardSettings.isDictionaryLoaded = false;
        app = RuntimeEnvironment.getApplication();
        // The system's keyboard is set as the default, as on a fresh device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.android.inputmethod.latin/.LatinIME");
        home = Robolectric.buildActivity(AppleStartHomeActivity.class).setup().get();
        WordsTest.settle();
    }

    @After
    public void stopServer() throws Exception {
        // The server is null when a test fails before starting it.
        if (server != null) {
            server.destroy();
            // waitFor ensures port 8765 is free before the next test binds it.
            server.waitFor();
        }
    }

    /** The screen that a tap on the home screen's row opens. */
    Activity open(int row) throws Exception {
        home.findViewById(row).performClick();
        // Robolectric only records started intents, so the next screen is built here from the
        // recorded one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        WordsTest.settle();
        return screen;
    }

    /** Waits, up to 10 s, for the screen to show what the server's answer brings. */
    static void until(java.util.function.BooleanSupplier shown) throws Exception {
        // On timeout it returns silently, and the test's asserts then fail.
        for (int i = 0; i < 30 && !shown.getAsBoolean(); i++) {
            WordsTest.settle();
        }
    }

    /** Each row of the list: its word and its icon (download or available). */
    static List<String> rows(ListView list) {
        // The list has no child rows until it is measured and laid out; only rows that fit in 1920
        // px are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The icon is told apart by the resource id its background was created from.
            int icon = shadowOf(row.findViewById(R.id.imageView1).getBackground()).getCreatedFromResId();
            rows.add(((TextView) row.findViewById(R.id.textView1)).getText() + (icon == R.drawable.ic_available ? " installed" : " download"));
        }
        return rows;
    }

    static View row(ListView list, String word) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.textView1)).getText().toString().equals(word)) {
                // Returns the row's llm view, the one that takes the tap.
                return list.getChildAt(i).findViewById(R.id.llm);
            }
        }
        throw new AssertionError(word + " is not listed");
    }

    @Test
    public void listsInstalledAndServerDictionariesDownloadsOneAndTheKeyboardSuggestsItsWords() throws Exception {
        server = StartApp.startServer("stubs/server");
        ListView list = open(R.id.DictionaryLay_).findViewById(R.id.listView1);
        // Waits for three rows: the installed English plus the server's two.
        until(() -> list.getAdapter().getCount() == 3);
        assertEquals(List.of("English installed", "French download", "German download"), rows(list));

        row(list, "French").performClick();
        // The dialog opened by the tap is the download progress.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        until(() -> !progress.isShowing());
        assertFalse(progress.isShowing());
        // Reads the dialog's progress field by reflection; it must reach 100 once the download
        // completes.
        assertEquals(100, (int) ReflectionHelpers.getField(progress.findViewById(R.id.circle_progress), "progress"));
        assertEquals(List.of("English installed", "French installed", "German download"), rows(list));
        File french = new File(KeyboardSettings.dataDir + "/dictionaries/French.txt");
        // The saved file must have the same text as the server's copy.
        assertEquals(Files.readString(new File("stubs/server/dictionaries/French.txt").toPath()), Files.readString(french.toPath()));
        // tapped again: already there
        row(list, "French").performClick();
        // A second tap shows a toast instead of downloading again.
        assertEquals("French Dictionary was already downloaded", ShadowToast.getTextOfLatestToast());

        // the user picks French on the Languages screen, then types on the keyboard
        Activity languages = open(R.id.LangLay_);
        GridView grid = languages.findViewById(R.id.listlang);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i).equals("French")) {
                // getView builds a fresh row for French and clicks its rl_lang view, not a row on
                // screen.
                grid.getAdapter().getView(i, null, grid).findViewById(R.id.rl_lang).performClick();
            }
        }
        // Then the screen's button1 is clicked.
        languages.findViewById(R.id.button1).performClick();
        WordsTest.settle();
        StartApp.KeyboardSession kb = WordsTest.startKeyboard();
        WordsTest.type(kb, "bonj");
        // The strip's text is shown in the failure message.
        assertTrue(WordsTest.strip(kb).toString(), WordsTest.strip(kb).contains("bonjour"));
    }

    @Test
    public void aDownloadCutOffMidwayLeavesNoDictionary() throws Exception {
        server = StartApp.startServer("stubs/server");
        ListView list = open(R.id.DictionaryLay_).findViewById(R.id.listView1);
        until(() -> list.getAdapter().getCount() == 3);
        // The real server is stopped so that the ServerSocket can bind port 8765.
        server.destroy();
        server.waitFor();
        // a server that sends the start of the file and hangs up
        try (ServerSocket cut = new ServerSocket(8765)) {
            new Thread(() -> {
                try (Socket socket = cut.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads the request headers up to the blank line.
                    while (!request.readLine().isEmpty()) {
                    }
                    // Announces a chunk of 100 hex = 256 bytes but sends only "Hallo\n" (6 bytes)
                    // before the socket closes, so the body ends short.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n100\r\nHallo\n".getBytes());
                } catch (Exception e) {
                }
            }).start();
            row(list, "German").performClick();
            until(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A cut-off download must not leave a partial file.
        assertFalse(new File(KeyboardSettings.dataDir + "/dictionaries/German.txt").exists());
    }

    @Test
    public void withTheServerDownADownloadFailsAndOnlyInstalledOnesAreListed() throws Exception {
        server = StartApp.startServer("stubs/server");
        Activity screen = open(R.id.DictionaryLay_);
        ListView list = screen.findViewById(R.id.listView1);
        until(() -> list.getAdapter().getCount() == 3);
        server.destroy();
        server.waitFor();
        // With the server gone the download fails.
        row(list, "German").performClick();
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The list keeps its rows from before the failure.
        assertEquals(List.of("English installed", "French download", "German download"), rows(list));
        assertFalse(new File(KeyboardSettings.dataDir + "/dictionaries/German.txt").exists());

        // opened again while the server is down
        screen.finish();
        ListView again = open(R.id.DictionaryLay_).findViewById(R.id.listView1);
        // Waits for any toast to appear.
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Connect Internet to get more dictionaries Online", ShadowToast.getTextOfLatestToast());
        // With no server answer, only the installed English is listed.
        assertEquals(List.of("English installed"), rows(again));
    }
}
