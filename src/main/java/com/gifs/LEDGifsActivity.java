/*
 * Lists the file names under the gifs asset folder once in onCreate and shows them in a two-column
 * RecyclerView. Its inline adapter loads each name as an animated GIF through Glide. The adapter
 * reads gifNames directly, so the array must be filled before the adapter is set.
 */
package com.gifs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;
import com.bumptech.glide.Glide;

import java.io.IOException;

/**
 * GIF screen: a two-column grid of the GIF assets under gifs/, drawn with Glide the way Wallpaper_
 * draws its thumbnails. Back returns to home.
 */
public class LEDGifsActivity extends AppCompatActivity {
    /**
     * Starts empty rather than null, so getItemCount returns 0 when the asset listing fails.
     */
    String[] gifNames = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        try {
            gifNames = getAssets().list("gifs");
        } catch (IOException e) {
            // The grid stays empty when the folder cannot be listed.
        }
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout, parent, false);
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // AssetManager.list returns bare names such as a.gif, so the asset URL prefix is
                // added back; the placeholder shows until Glide has decoded the GIF.
                Glide.with(getApplicationContext()).asGif().load("file:///android_asset/gifs/" + gifNames[position])
                        .placeholder(R.drawable.loading_poster).into((ImageView) holder.itemView.findViewById(R.id.img1));
            }

            @Override
            public int getItemCount() {
                return gifNames.length;
            }
        });
    }
}
