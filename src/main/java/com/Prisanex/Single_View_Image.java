/*
 * Shows one wallpaper, given as an asset URL in the "POS" extra, and lets the user make it the
 * device wallpaper. Glide draws the URL straight into the ImageView. The set_wall click then opens
 * the same path through the asset manager, decodes it, hands the bitmap to WallpaperManager and
 * reports the result in a toast.
 */
package com.Prisanex;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;
import com.bumptech.glide.Glide;

import java.io.IOException;
import java.io.InputStream;

public class Single_View_Image extends AppCompatActivity {
    String imagePath;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_view_image);

        Bundle extras = getIntent().getExtras();
        imagePath=  extras.getString("POS");

        imageView=(ImageView)findViewById(R.id.single_view);


        Glide.with(getApplicationContext()).load(imagePath).placeholder(R.drawable.loading_poster).into(imageView);
        ((TextView)findViewById(R.id.set_wall)).setOnClickListener(new View.OnClickListener() {

            public final void onClick(View it) {
                Single_View_Image.this.onSetWallpaperClick(it);
            }
        });

    }
    private void onSetWallpaperClick(View it) {
        applyWallpaper();
    }

    void applyWallpaper(){
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        InputStream assetStream = null;
        try {
            assetStream = getResources().getAssets().open(imagePath.replace("file:///android_asset/",""));
        } catch (IOException e) {
            Log.w("EL", e);
        }
        Bitmap bitmap  = BitmapFactory.decodeStream(assetStream);
        try {
            if (assetStream != null) {
                // The stream is closed once the bitmap is decoded. A failure to close is ignored
                // because the pixels are already in memory.
                assetStream.close();
            }
        } catch (IOException ignored) {
        }
        try {
            // An asset that could not be opened or decoded gives no bitmap: it fails like a write.
            if (bitmap == null) {
                throw new IOException("No image at " + imagePath);
            }
            // setBitmap can throw IOException, which goes to the same "Failed" toast as a missing
            // bitmap.
            myWallpaperManager.setBitmap(bitmap);
            Toast.makeText(getApplicationContext(),"Wall paper changed",Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),"Failed",Toast.LENGTH_LONG).show();
        }
    }

}
