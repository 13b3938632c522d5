/*
 * Gets a photo into tempPhotoFile by one of two routes, then hands it to the crop screen. Gallery
 * picks are streamed into the file here, while the camera app writes its shot there directly
 * through a FileProvider URI. onActivityResult drives the chain: a gallery or camera result starts
 * the crop, and a crop result reports RESULT_OK to the caller and closes this screen. Any result
 * other than OK just returns and keeps the screen open.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.manager.AppleStartHomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user take the keyboard photo from the gallery or the camera, for the portrait or the
 * landscape keyboard. The photo is put at tempPhotoFile and cropped by AppleImageCropActivity,
 * whose result goes back to the caller (home, request 7).
 */
public class AppleChooseKeypadImageActivity extends Activity implements View.OnClickListener {

    /**
     * The photo handed to the crop screen, which deletes it once the crop is saved.
     */
    public static File tempPhotoFile;
    /**
     * onActivityResult uses these request codes to tell apart the three activities started from
     * here.
     */
    static final int REQ_GALLERY = 1, REQ_CAMERA = 2, REQ_CROP = 3;
    /**
     * Set from the "NotificationFlg" extra. When true no home screen lies beneath this one, so
     * leaving opens it.
     */
    boolean fromNotification;
    RadioButton landscapeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_keypad_image_green);
        fromNotification = getIntent().getBooleanExtra("NotificationFlg", false);
        // This is set before either button can be tapped, so both the camera URI and the gallery
        // copy target this file.
        tempPhotoFile = new File(KeyboardSettings.getStorageDir(getApplicationContext()),
                AppleStartHomeActivity.TEMP_PHOTO_FILE_NAME);
        landscapeButton = findViewById(R.id.rbLandscape);
        findViewById(R.id.BackButton).setOnClickListener(this);
        findViewById(R.id.btnGallery).setOnClickListener(this);
        findViewById(R.id.btnCamera).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnGallery) {
            startActivityForResult(new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_GALLERY);
        } else if (v.getId() == R.id.btnCamera) {
            // The camera app writes the full-size photo straight into tempPhotoFile.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The authority is the package name plus ".fileprovider" and must match the provider
            // the app declares.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                    getPackageName() + ".fileprovider", tempPhotoFile));
            // Lets the camera app write to the content URI it was handed.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQ_CAMERA);
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop leaves the user here to choose again.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQ_CROP) {
            // The crop screen has finished. OK tells the caller a new image is ready, and
            // onBackPressed closes this screen, opening home first when it was launched from a
            // notification.
            setResult(RESULT_OK);
            onBackPressed();
            return;
        }
        if (requestCode == REQ_GALLERY) {
            try {
                // data carries the picked image's content URI. Copying its bytes into
                // tempPhotoFile means both routes leave the photo in the same file.
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(tempPhotoFile);
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, and this loop also stops on a zero-length
                // read.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
            } catch (Exception e) {
                // After a failed copy the crop screen is not started, and the user stays here to
                // try again.
                Toast.makeText(getApplicationContext(), "Error loading image", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // The crop screen reads "flg" as true = landscape.
        Intent crop = new Intent(getApplicationContext(), AppleImageCropActivity.class);
        crop.putExtra("flg", landscapeButton.isChecked());
        startActivityForResult(crop, REQ_CROP);
    }

    @Override
    public void onBackPressed() {
        if (fromNotification) {
            Intent intent = new Intent(getApplicationContext(), AppleStartHomeActivity.class);
            // The start goes through the application context, which has no task of its own, so a
            // new task is needed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        super.onBackPressed();
    }
}
