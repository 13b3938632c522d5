/*
 * Drives the theme screen under Robolectric with native graphics. It covers the local grid of
 * asset albums, the online list fetched over HTTP from a server process, downloads and their
 * failures, applying built-in and downloaded themes, and how the keyboard looks afterwards.
 * Helpers open activities, fake a finished download by unpacking a pack into
 * KeyboardSettings.themeFolderPath, read which grid cells show the checkmark, and render the
 * keyboard to a bitmap to measure its key face colour and label pixels. Every asynchronous result
 * is awaited through waitFor, which alternates real sleeps with main-looper time, so callbacks
 * posted from background threads are run before the next check.
 */
package Tordano.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.Keyboard;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.AppleApplyDownloadedSingleThemeActivity;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.AppleApplySingleThemeActivity;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.AppleSimpleIME;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.KeyboardSettings;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;
import com.manager.AppleStartHomeActivity;
import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import start.StartApp;

/** The theme screen, online themes from the stand-in server, and the keyboard drawn with the applied theme. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemesTest {

    /**
     * Holds the pack files that the failing-download test serves; JUnit deletes it after each
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Application app = RuntimeEnvironment.getApplication();
    /**
     * The app's own preference file, read directly to check what an apply wrote, such as tmpPos,
     * onlineThemeSelected, textColorCode and folderName.
     */
    SharedPreferences prefs = app.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
    /**
     * Set only by tests that start the HTTP server; it stays null otherwise, and the cleanup
     * checks for that.
     */
    Process server;

    @Before
    public void loadSettings() {
        // as the home screen and the keyboard do at their start, before the theme screen can be opened
        KeyboardSettings.load(app);
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.destroy();
            // Waiting after destroy makes sure the process has ended before the next test can
            // start another server.
            server.waitFor();
        }
    }

    /** Runs the main looper, with real time passing for the worker threads, until done holds (15 s at most). */
    static boolean waitFor(BooleanSupplier done) throws Exception {
        // The condition is tested before each round, so one that already holds costs no sleep.
        // Each round sleeps 100 ms so background threads can make progress, then idles the main
        // looper for 100 ms so their posted callbacks run.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Re-evaluated after the loop so that a timeout returns false, which callers pass straight
        // to assertTrue.
        return done.getAsBoolean();
    }

    /**
     * Opens the theme screen and waits until the grid has an adapter and at least one laid-out
     * child, because the grid is filled asynchronously and clicks on it need real child views.
     */
    static AppleListThemeActivity openThemeScreen(Intent intent) throws Exception {
        AppleListThemeActivity screen = Robolectric.buildActivity(AppleListThemeActivity.class, intent).setup().get();
        GridView grid = screen.findViewById(R.id.gridView1);
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0));
        return screen;
    }

    /**
     * setup() drives the activity through create, start, resume and visible, so the returned
     * screen has views that can be clicked at once.
     */
    static Activity open(Class<? extends Activity> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The position indexes the albums asset folder in the order AssetManager.list returns it. The
     * intent carries both that folder's name and its index.
     */
    static Intent builtIn(int position) throws Exception {
        String album = RuntimeEnvironment.getApplication().getAssets().list("albums")[position];
        return new Intent(RuntimeEnvironment.getApplication(), AppleApplySingleThemeActivity.class)
                .putExtra("folderName", album).putExtra("folderPosition", position);
    }

    /**
     * packName points at the preview image named after the pack folder. For example, a pack at
     * .../neon gives .../neon/neon.png, the same path the online test expects when a downloaded
     * grid entry is tapped.
     */
    static Intent downloadedTheme(File pack) {
        return new Intent(RuntimeEnvironment.getApplication(), AppleApplyDownloadedSingleThemeActivity.class)
                .putExtra("packName", new File(pack, pack.getName() + ".png").getPath());
    }

    /** The stand-in's theme pack unzipped into the download folder, as a finished download leaves it. */
    static File downloaded(String name) throws Exception {
        // The zip is read from the server's files, relative to the working directory. Each entry
        // keeps its path under themeFolderPath, so the zip's top folder becomes the pack folder
        // that is returned.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream("stubs/server/themes/" + name + ".zip"))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(KeyboardSettings.themeFolderPath, entry.getName());
                // Parents are made for every entry, so files unpack even when the zip has no
                // directory entries.
                file.getParentFile().mkdirs();
                // ZipInputStream reports end of stream at the end of the current entry, so this
                // copies just one entry. Without REPLACE_EXISTING the copy throws if a file is
                // already there.
                Files.copy(zip, file.toPath());
            }
        }
        return new File(KeyboardSettings.themeFolderPath, name);
    }

    /** The positions of the local page's entries that show the checkmark. */
    static String checked(GridView grid) {
        // Builds a space-separated list such as "0" or "0 3". Passing a null convertView makes
        // getView inflate a fresh view for every position, so the result does not depend on which
        // cells are on screen.
        StringBuilder positions = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getView(i, null, grid).findViewById(R.id.checkbox).getVisibility() == View.VISIBLE) {
                positions.append(positions.length() > 0 ? " " : "").append(i);
            }
        }
        return positions.toString();
    }

    /** The keyboard on a new field: the colour of the q key's face and how many pixels of the letter keys have the colour text. */
    static int[] look(StartApp.KeyboardSession kb, String screenshot, int text) throws Exception {
        // Re-runs the start of input on the current field, as focusing a new field would, so the
        // view is drawn under whatever theme preferences are current.
        kb.service.onStartInputView(kb.service.getCurrentInputEditorInfo(), false);
        StartApp.idle();
        View view = kb.view();
        StartApp.screenshot(view, screenshot);
        // Draws into an ARGB bitmap of the view's own size so that single pixels can be compared
        // exactly.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int textPixels = 0;
        for (Keyboard.Key key : kb.view().getKeyboard().getKeys()) {
            // Only keys whose first code is a lowercase letter are scanned; for any other key the
            // loop condition fails at once. A 40×60 letter key adds at most 2400 to the count.
            for (int x = key.x; key.codes[0] >= 'a' && key.codes[0] <= 'z' && x < key.x + key.width; x++) {
                for (int y = key.y; y < key.y + key.height; y++) {
                    textPixels += bitmap.getPixel(x, y) == text ? 1 : 0;
                }
            }
        }
        Keyboard.Key q = StartApp.find(kb.view().getKeyboard(), 'q');
        // Samples q at its horizontal centre, 4 pixels above its bottom edge. That is below the
        // letter, so the pixel gives the key face colour rather than the label colour.
        return new int[] {bitmap.getPixel(q.x + q.width / 2, q.y + q.height - 4), textPixels};
    }

    @Test
    public void themeScreenOpensFromTheHomeTileAndFromTheKeyboardMenu() throws Exception {
        // Makes the keyboard both the default and an enabled input method, as on a set-up device,
        // before the home tile is clicked.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                new ComponentName(app, AppleSimpleIME.class).flattenToString());
        shadowOf(app.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(app.getPackageName(), AppleSimpleIME.class.getName(), "Keyboard", null)));
        Activity home = open(AppleStartHomeActivity.class, null);
        home.findViewById(R.id.ThemeLay_).performClick();
        Intent fromHome = shadowOf(home).getNextStartedActivity();
        assertEquals(AppleListThemeActivity.class.getName(), fromHome.getComponent().getClassName());
        openThemeScreen(fromHome);

        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        // The window holds two views with id btnTheme. The first click goes to the first one
        // found, the second to the one inside customMenulay.
        kb.window.findViewById(R.id.btnTheme).performClick();
        kb.window.findViewById(R.id.customMenulay).findViewById(R.id.btnTheme).performClick();
        Intent fromKeyboard = shadowOf(app).getNextStartedActivity();
        assertEquals(AppleListThemeActivity.class.getName(), fromKeyboard.getComponent().getClassName());
        // The theme screen is started from the keyboard service, which is not an activity, and
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from such a context.
        assertTrue((fromKeyboard.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // opened from the keyboard, back leads to home
        openThemeScreen(fromKeyboard).onBackPressed();
        assertEquals(AppleStartHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void localPageListsTheAssetThemesWithTheAppliedOneChecked() throws Exception {
        AppleListThemeActivity screen = openThemeScreen(null);
        StartApp.screenshot(screen.getWindow().getDecorView(), "themes-local");
        GridView grid = screen.findViewById(R.id.gridView1);
        // In a fresh test nothing has been downloaded, so there is exactly one grid entry per
        // folder under assets/albums.
        assertEquals(app.getAssets().list("albums").length, grid.getAdapter().getCount());
        // a new user has the default theme, the first album
        assertEquals("0", checked(grid));
    }

    @Test
    public void theAppliedBuiltInThemeStaysCheckedOnceADownloadedThemeIsShown() throws Exception {
        downloaded("neon");
        GridView grid = openThemeScreen(null).findViewById(R.id.gridView1);
        // The first pass builds every view once, including the downloaded pack's. The asserted
        // second pass then shows whether drawing that entry moved the checkmark off the built-in
        // theme.
        checked(grid);
        assertEquals("0", checked(grid));
    }

    @Test
    public void afterARotationTheLocalButtonReloadsTheListAndTheShownOneStaysWhole() throws Exception {
        // Building and then recreating the controller has the same effect as a rotation: the
        // activity is torn down and restored from saved state.
        ActivityController<AppleListThemeActivity> controller = Robolectric.buildActivity(AppleListThemeActivity.class).setup();
        // the pager takes its saved fragments back without getItem
        AppleListThemeActivity screen = controller.recreate().get();
        GridView grid = screen.findViewById(R.id.gridView1);
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0));
        // Keeps the adapter that was on screen before the reload.
        ListAdapter shown = grid.getAdapter();
        int count = shown.getCount();
        screen.findViewById(R.id.btnOffline).performClick();
        // Right after the click, the old adapter must still report its full count. The later wait
        // requires a different adapter with the same count to have taken its place.
        assertEquals(count, shown.getCount());
        assertTrue(waitFor(() -> grid.getAdapter() != shown && grid.getAdapter().getCount() == count));
    }

    @Test
    public void applyingABuiltInThemeChangesTheKeyboard() throws Exception {
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        // The default theme has no white labels, so before[1] is expected to be 0, while theme 2
        // should give many white pixels.
        int[] before = look(kb, "keyboard-theme0", Color.WHITE);
        AppleListThemeActivity screen = openThemeScreen(null);
        GridView grid = screen.findViewById(R.id.gridView1);
        // Clicks the third cell, with position 2 and id 2, as a tap on it would.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppleApplySingleThemeActivity.class.getName(), next.getComponent().getClassName());
        open(AppleApplySingleThemeActivity.class, next).findViewById(R.id.ApplyTheme).performClick();
        StartApp.idle();
        // tmpPos holds the index of the applied built-in theme.
        assertEquals(2, prefs.getInt("tmpPos", -1));
        // theme 2 has other key faces, and white labels in place of black ones
        int[] after = look(kb, "keyboard-theme2", Color.WHITE);
        assertNotEquals(before[0], after[0]);
        assertEquals(0, before[1]);
        assertTrue(after[1] > 50);
        screen.findViewById(R.id.btnOffline).performClick();
        // After the local page reloads, the checkmark has to move from 0 to 2.
        assertTrue(waitFor(() -> checked(grid).equals("2")));
    }

    @Test
    public void onlinePageListsTheServersThemesAndADownloadShowsOnTheLocalPage() throws Exception {
        // Serves the stubs/server folder, whose listing holds two themes, neon and one other.
        server = StartApp.startServer("stubs/server");
        AppleListThemeActivity screen = openThemeScreen(null);
        screen.findViewById(R.id.btnOnline).performClick();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Waits for both the adapter count and the laid-out rows, because the rows are clicked by
        // child index.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2));
        // each row shows its thumbnail from the server
        assertTrue(waitFor(() -> list.getChildAt(0).findViewById(R.id.progressBar).getVisibility() == View.GONE
                && list.getChildAt(1).findViewById(R.id.progressBar).getVisibility() == View.GONE));
        assertTrue(((ImageView) list.getChildAt(0).findViewById(R.id.imageView1)).getDrawable() instanceof BitmapDrawable);
        StartApp.screenshot(screen.getWindow().getDecorView(), "themes-online");

        list.getChildAt(0).findViewById(R.id.imageView1).performClick();
        // A finished download removes its row from the online list, so the count dropping from 2
        // to 1 marks completion.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1));
        // The first dialog shown is the download progress dialog. It must reach 100 and then be
        // dismissed.
        ProgressDialog download = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals(100, download.getProgress());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Successfully Download Theme.", ShadowToast.getTextOfLatestToast());
        File pack = new File(KeyboardSettings.themeFolderPath, "neon");
        assertTrue(new File(pack, "theme0/drawable-mdpi/key_unpresed.9.png").length() > 0);
        // The downloaded zip is deleted once it has been unpacked.
        assertFalse(new File(KeyboardSettings.themeFolderPath, "neon.zip").exists());

        screen.findViewById(R.id.btnOffline).performClick();
        GridView grid = screen.findViewById(R.id.gridView1);
        int assets = app.getAssets().list("albums").length;
        // The downloaded pack is listed after the asset albums, so it sits at index assets.
        assertTrue(waitFor(() -> grid.getAdapter().getCount() == assets + 1));
        grid.performItemClick(grid.getChildAt(assets), assets, assets);
        assertEquals(new File(pack, "neon.png").getPath(), shadowOf(screen).getNextStartedActivity().getStringExtra("packName"));
        // an installed theme is no longer offered online
        AppleListThemeActivity again = openThemeScreen(null);
        again.findViewById(R.id.btnOnline).performClick();
        RecyclerView offered = again.findViewById(R.id.recyclerview);
        assertTrue(waitFor(() -> offered.getAdapter().getItemCount() == 1));
    }

    @Test
    public void applyingADownloadedThemeChangesTheKeyboard() throws Exception {
        File pack = downloaded("neon");
        Bitmap code = BitmapFactory.decodeFile(new File(pack, "theme0/colorcode.png").getPath());
        // Takes the pack's label colour from the centre pixel of its colorcode.png. The default
        // theme is measured in that colour as well, so before[1] is expected to be 0.
        int neonText = code.getPixel(code.getWidth() / 2, code.getHeight() / 2);
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        int[] before = look(kb, "keyboard-theme0b", neonText);
        AppleListThemeActivity screen = openThemeScreen(null);
        open(AppleApplyDownloadedSingleThemeActivity.class, downloadedTheme(pack)).findViewById(R.id.ApplyTheme).performClick();
        StartApp.idle();
        assertTrue(prefs.getBoolean("onlineThemeSelected", false));
        // The apply stores the pack's label colour so the keyboard can use it for its labels.
        assertEquals(neonText, prefs.getInt("textColorCode", 0));
        // the key faces come from the pack, the labels in the pack's colorcode colour
        int[] after = look(kb, "keyboard-neon", neonText);
        assertNotEquals(before[0], after[0]);
        assertEquals(0, before[1]);
        assertTrue(after[1] > 50);
        screen.findViewById(R.id.btnOffline).performClick();
        GridView grid = screen.findViewById(R.id.gridView1);
        // The downloaded entry is the grid's last cell, so its index, count − 1, must carry the
        // only checkmark.
        assertTrue(waitFor(() -> checked(grid).equals(String.valueOf(grid.getAdapter().getCount() - 1))));
    }

    @Test
    public void onlinePageWithTheServerDownOrNoNetworkShowsTheErrorPathNotACrash() throws Exception {
        // No server is started here, so the request to it fails.
        AppleListThemeActivity screen = openThemeScreen(null);
        screen.findViewById(R.id.btnOnline).performClick();
        // the failed request ends in the error listener, which logs it; the list stays empty
        assertTrue(waitFor(() -> !ShadowLog.getLogsForTag("JSON DATA Error: ").isEmpty()));
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertFalse(screen.isFinishing());

        // With no active network the screen shows a toast instead of fetching, and the list stays
        // empty.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        screen = openThemeScreen(null);
        screen.findViewById(R.id.btnOnline).performClick();
        StartApp.idle();
        assertEquals("Please Connect To internet!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    // ---- the rules these rest on ----

    @Test
    public void theApplyButtonShowsAppliedForTheThemeInUseAndABuiltInThemeReplacesADownloadedOne() throws Exception {
        openThemeScreen(null);
        // Built-in theme 0 is the default for a new user, so its Apply button starts disabled.
        assertFalse(open(AppleApplySingleThemeActivity.class, builtIn(0)).findViewById(R.id.ApplyTheme).isEnabled());
        open(AppleApplySingleThemeActivity.class, builtIn(2)).findViewById(R.id.ApplyTheme).performClick();
        // Once theme 2 is applied its own button is disabled, and theme 0's is enabled again.
        assertFalse(open(AppleApplySingleThemeActivity.class, builtIn(2)).findViewById(R.id.ApplyTheme).isEnabled());
        assertTrue(open(AppleApplySingleThemeActivity.class, builtIn(0)).findViewById(R.id.ApplyTheme).isEnabled());
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        int[] theme2 = look(kb, "keyboard-theme2b", Color.WHITE);

        File pack = downloaded("neon");
        Activity apply = open(AppleApplyDownloadedSingleThemeActivity.class, downloadedTheme(pack));
        assertTrue(apply.findViewById(R.id.ApplyTheme).isEnabled());
        apply.findViewById(R.id.ApplyTheme).performClick();
        StartApp.idle();
        assertFalse(open(AppleApplyDownloadedSingleThemeActivity.class, downloadedTheme(pack)).findViewById(R.id.ApplyTheme).isEnabled());
        // Applying the downloaded pack makes built-in theme 2 appliable again, because only one
        // theme is in use at a time.
        assertTrue(open(AppleApplySingleThemeActivity.class, builtIn(2)).findViewById(R.id.ApplyTheme).isEnabled());
        // Only the key face colour is compared here; the WHITE label count is not used.
        assertNotEquals(theme2[0], look(kb, "keyboard-neon2", Color.WHITE)[0]);

        // back to built-in theme 2: the keyboard looks as before the download
        open(AppleApplySingleThemeActivity.class, builtIn(2)).findViewById(R.id.ApplyTheme).performClick();
        StartApp.idle();
        assertFalse(prefs.getBoolean("onlineThemeSelected", true));
        int[] again = look(kb, "keyboard-theme2c", Color.WHITE);
        // Both the face colour and the label pixel count must match the theme 2 render from before
        // the download, so nothing of the pack is left.
        assertEquals(theme2[0], again[0]);
        assertEquals(theme2[1], again[1]);
    }

    @Test
    public void aMissingDownloadedThemeFallsBackToTheDefaultTheme() throws Exception {
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        int[] theme0 = look(kb, "keyboard-default", Color.BLACK);
        String gone = KeyboardSettings.themeFolderPath + "gone";
        // Points the preferences at a pack folder that does not exist. commit() writes
        // synchronously, so the next render sees the change.
        prefs.edit().putBoolean("onlineThemeSelected", true).putString("onlineSelectedPackageName", gone).putString("folderName", gone).commit();
        int[] fallback = look(kb, "keyboard-fallback", Color.BLACK);
        assertEquals(theme0[0], fallback[0]);
        assertEquals(theme0[1], fallback[1]);
        assertFalse(prefs.getBoolean("onlineThemeSelected", true));
        // The fallback also rewrites folderName to this value and clears onlineThemeSelected.
        assertEquals("0kitty1", prefs.getString("folderName", null));
    }

    @Test
    public void aFailedDownloadOrABadZipInstallsNothingAndKeepsTheRow() throws Exception {
        File themes = tmp.newFolder("themes");
        for (String name : new String[] {"neon", "rose"}) {
            // The server folder gets both preview images, so the online list shows two rows.
            Files.copy(new File("stubs/server/themes/" + name + ".png").toPath(), new File(themes, name + ".png").toPath());
        }
        // Neither zip can be unpacked: neon's is a single byte and rose's is plain text.
        Files.write(new File(themes, "neon.zip").toPath(), new byte[] {1});
        Files.write(new File(themes, "rose.zip").toPath(), "not a zip".getBytes());
        server = StartApp.startServer(tmp.getRoot().getPath());
        AppleListThemeActivity screen = openThemeScreen(null);
        screen.findViewById(R.id.btnOnline).performClick();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        // neon: gone from the server (404); rose: downloads but doesn't unzip
        new File(themes, "neon.zip").delete();
        list.getChildAt(0).findViewById(R.id.imageView1).performClick();
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        list.getChildAt(1).findViewById(R.id.imageView1).performClick();
        // The wait is for three dialogs shown in all and the latest one closed, which marks the
        // end of the rose attempt.
        assertTrue(waitFor(() -> ShadowDialog.getShownDialogs().size() == 3 && !ShadowDialog.getLatestDialog().isShowing()));
        // Failed downloads remove no rows.
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(new File(KeyboardSettings.themeFolderPath, "neon.zip").exists());
        assertFalse(new File(KeyboardSettings.themeFolderPath, "neon").exists());
        assertFalse(new File(KeyboardSettings.themeFolderPath, "rose").exists());
        screen.findViewById(R.id.btnOffline).performClick();
        GridView grid = screen.findViewById(R.id.gridView1);
        // The grid is enabled again once the local reload has finished; only then is its count
        // compared.
        assertTrue(waitFor(() -> grid.isEnabled()));
        assertEquals(app.getAssets().list("albums").length, grid.getAdapter().getCount());
    }
}
