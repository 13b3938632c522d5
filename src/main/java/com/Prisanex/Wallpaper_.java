/*
 * Shows the bundled wallpapers as a two-column grid of thumbnails and opens the full image in
 * Single_View_Image when one is tapped. onCreate lists the asset folders wallPaper/Thumb and
 * wallPaper/Wall into name lists. It attaches a ThumbAdapter only when the thumbnail listing
 * succeeds. Each cell loads its thumbnail through Glide from an android_asset URL. A tap turns the
 * thumbnail name into a URL under wallPaper/Wall and passes it as the "POS" extra.
 */
package com.Prisanex;

import android.content.Context;
import android.content.Intent;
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
import java.util.ArrayList;
import java.util.Arrays;

public class Wallpaper_ extends AppCompatActivity {
    ArrayList<String> thumbNames;
    ArrayList<String> wallNames;
    RecyclerView recyclerView;


    /**
     * Replaces thumbNames with the entry names (not full paths) in the asset folder. It returns
     * false only when listing throws, which leaves the list empty. An empty folder still returns
     * true, with an empty list.
     */
    private boolean loadThumbNames(String folder) {
        thumbNames = new ArrayList();
        try {
            String[] filesList = getAssets().list(folder);
            if (filesList.length > 0)
                thumbNames.addAll(Arrays.asList(filesList));
            return true;
        } catch (IOException ex) {
            return false;
        }

    }
    /**
     * Same as loadThumbNames, but fills wallNames. The list is rebuilt on every call, so a failed
     * listing leaves it empty rather than stale.
     */
    private boolean loadWallNames(String folder) {
        wallNames = new ArrayList();
        try {
            String[] filesList = getAssets().list(folder);

            if (filesList.length > 0)
                wallNames.addAll(Arrays.asList(filesList));

            return true;
        } catch (IOException ex) {
            return false;
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        // Two columns per row, and setHasFixedSize above because cell size does not depend on
        // content.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),2));
        // If the thumbnail folder cannot be listed, no adapter is set and the grid stays empty.
        if(loadThumbNames("wallPaper/Thumb")){
                loadWallNames("wallPaper/Wall");
                ThumbAdapter adapter = new ThumbAdapter(getApplicationContext(), thumbNames);
                recyclerView.setAdapter(adapter);
        }


    }
    /**
     * Non-static inner class, so its code can call the activity's getApplicationContext and
     * startActivity and read Wallpaper_.this.thumbNames.
     */
    public class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.ThumbViewHolder> {

        /**
         * This field shadows the activity's list. The constructor replaces it with the list passed
         * in, which onCreate gives as the activity's own thumbNames.
         */
        private ArrayList<String> thumbNames = new ArrayList();


        @Override
        public void onBindViewHolder(ThumbAdapter.ThumbViewHolder holder, int position) {

            Glide.with(getApplicationContext()).load("file:///android_asset/wallPaper/Thumb/"+thumbNames.get(position)).placeholder(R.drawable.loading_poster).into((holder).thumbImage);

        }

        @Override
        public ThumbAdapter.ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_layout, parent, false);
            return new ThumbAdapter.ThumbViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return thumbNames.size();
        }

        public ThumbAdapter(Context context, ArrayList<String> params) {
            thumbNames = params;

        }

        public class ThumbViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView thumbImage;


            public ThumbViewHolder(View itemView) {
                super(itemView);
                // img1 is the ImageView in row_layout, and clicks are handled on it rather than on
                // the whole row.
                thumbImage = (ImageView) itemView.findViewById(R.id.img1); //imageView

                thumbImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent singleViewIntent = new Intent(v.getContext(), Single_View_Image.class);
                        // The full-size name is the thumbnail name with every "l" removed, e.g.
                        // "a1l.jpg" gives "a1.jpg". getAdapterPosition gives the position this
                        // holder is currently bound to, and indexes the activity's list, which
                        // holds the same entries as the adapter's.
                        singleViewIntent.putExtra("POS", "file:///android_asset/wallPaper/Wall/"+Wallpaper_.this.thumbNames.get(getAdapterPosition()).replace("l",""));
                        startActivity(singleViewIntent);
                    }
                });
            }

            @Override
            public void onClick(View view) {
            }
        }
    }
}
