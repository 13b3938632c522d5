/*
 * Opens the wallpaper and GIF screens from home and checks that their grids show every asset. It
 * also checks that choosing a wallpaper sets it through WallpaperManager, that an image which
 * can't be opened leaves the wallpaper unchanged, and that the GIF screen is started for a result
 * and finishes on back. The grid helper checks each cell by drawing it and comparing its centre
 * pixel with the centre of the same asset decoded directly.
 */
package com.Prisanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;
import com.gifs.LEDGifsActivity;
import com.manager.AppleStartHomeActivity;
import com.manager.HomeTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import start.StartApp;

/** Wallpapers and the GIF screen, reached from home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    final Application app = RuntimeEnvironment.getApplication();

    /** Home, for a user whose keyboard is enabled and selected. */
    AppleStartHomeActivity home() {
        HomeTest.keyboard(true, true);
        return Robolectric.buildActivity(AppleStartHomeActivity.class).setup().get();
    }

    static int centre(Bitmap b) {
        // Integer division picks the middle pixel; a 100×50 bitmap is read at (50, 25).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Lets the window draw and Glide load (on its own threads) until each cell shows, at its centre, the colour of its asset. */
    RecyclerView grid(Activity screen, String folder) throws Exception {
        RecyclerView grid = screen.findViewById(R.id.recyclerview);
        String[] names = app.getAssets().list(folder);
        boolean shown = false;
        // Up to 100 rounds, each a 50 ms real sleep followed by 100 ms of main-looper time, with
        // shown recomputed from scratch every round.
        for (int i = 0; i < 100 && !shown; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Every asset needs a laid-out cell, which requires all of them to fit on screen at
            // once.
            shown = grid.getChildCount() == names.length;
            for (int c = 0; shown && c < names.length; c++) {
                View cell = grid.getChildAt(c);
                Bitmap drawn = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
                cell.draw(new Canvas(drawn));
                // Cell c is compared with asset c, so the cells must appear in the order
                // AssetManager.list returns the names.
                shown = centre(drawn) == centre(BitmapFactory.decodeStream(app.getAssets().open(folder + "/" + names[c])));
            }
        }
        assertTrue(shown);
        return grid;
    }

    @Test
    public void aWallpaperChosenFromHomeBecomesTheSystemWallpaper() throws Exception {
        home().findViewById(R.id.WallPaper).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Wallpaper_.class.getName(), open.getComponent().getClassName());
        Wallpaper_ wallpapers = Robolectric.buildActivity(Wallpaper_.class, open).setup().get();
        RecyclerView grid = grid(wallpapers, "wallPaper/Thumb");
        StartApp.screenshot(wallpapers.getWindow().getDecorView(), "wallpapers");
        // The first two cells share a top edge, which means they sit side by side in one row.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        // No system wallpaper is set before a choice is made.
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        grid.getChildAt(1).performClick();
        Intent single = shadowOf(app).getNextStartedActivity();
        // Cell 1 opens the full image 2.png from wallPaper/Wall, not its thumbnail.
        assertEquals("file:///android_asset/wallPaper/Wall/2.png", single.getStringExtra("POS"));
        Single_View_Image view = Robolectric.buildActivity(Single_View_Image.class, single).setup().get();
        view.findViewById(R.id.set_wall).performClick();
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // sameAs compares both the dimensions and every pixel.
        assertTrue(wallpaper.sameAs(BitmapFactory.decodeStream(app.getAssets().open("wallPaper/Wall/2.png"))));
        assertEquals("Wall paper changed", ShadowToast.getTextOfLatestToast());
        // an image that can't be opened leaves the wallpaper as it was and says so
        single.putExtra("POS", "file:///android_asset/wallPaper/Wall/none.png");
        Robolectric.buildActivity(Single_View_Image.class, single).setup().get().findViewById(R.id.set_wall).performClick();
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(wallpaper.sameAs(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)));
    }

    @Test
    public void theGifScreenShowsTheGifsAndBackReturnsHome() throws Exception {
        AppleStartHomeActivity home = home();
        home.findViewById(R.id.GIFStrore_).performClick();
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LEDGifsActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(2033, open.requestCode);
        LEDGifsActivity gifs = Robolectric.buildActivity(LEDGifsActivity.class, open.intent).setup().get();
        grid(gifs, "gifs");
        StartApp.screenshot(gifs.getWindow().getDecorView(), "gifs");
        gifs.onBackPressed();
        assertTrue(gifs.isFinishing());
        // A cancelled result with no data, as back leaves it, must not close home.
        shadowOf(home).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
        assertFalse(home.isFinishing());
    }
}
