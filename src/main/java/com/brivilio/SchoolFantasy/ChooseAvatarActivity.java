/*
 * Starts the camera or a document picker for one image as soon as it is created, and when that
 * answers, reads the picked picture or the camera's bitmap, writes it as a JPEG to the path from
 * the starting intent and finishes. Every outcome, including a failed launch, ends in done, which
 * reports once through SchoolUtilsHelper.triggerCallback and closes the screen. The target
 * filename read in onCreate is the state that onActivityResult and done share.
 */
package com.brivilio.SchoolFantasy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Lets the user take a photo (type TYPE_CAMERA) or pick an image (any other type), writes it as a
 * JPEG to target_filename and reports through SchoolUtilsHelper.triggerCallback: code 0 with the
 * file, or code 1 when cancelled or unreadable.
 */
public class ChooseAvatarActivity extends Activity {
    public static final int TYPE_CAMERA = 1;
    public static final int EVENT_CHOOSE_AVATAR = 1;
    private static final int CHOOSE_IMAGE = 1;

    /**
     * Read on every create, also after recreation, because the result may reach a new instance
     * that still needs the path.
     */
    private String mTargetFilename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTargetFilename = getIntent().getStringExtra("target_filename");
        // A recreated activity has already launched its request, so launching again would open a
        // second picker.
        if (savedInstanceState != null) {
            return;
        }
        Intent it;
        if (getIntent().getIntExtra("type", 0) == TYPE_CAMERA) {
            it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            it = new Intent(Intent.ACTION_GET_CONTENT);
            it.addCategory(Intent.CATEGORY_OPENABLE);
            it.setType("image/*");
        }
        // With no app to take the request, startActivityForResult throws and the caller is told of
        // failure at once.
        try {
            startActivityForResult(it, CHOOSE_IMAGE);
        } catch (Exception e) {
            done(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CHOOSE_IMAGE) {
            return;
        }
        boolean saved = false;
        try {
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                Bitmap photo;
                if (uri != null) {
                    InputStream in = getContentResolver().openInputStream(uri);
                    // decodeStream gives null for data it cannot read, and compress on null then
                    // throws into the catch, so an unreadable picture reports code 1.
                    photo = BitmapFactory.decodeStream(in);
                    in.close();
                } else {
                    // camera results carry the bitmap in the extras instead of a uri
                    photo = (Bitmap) data.getExtras().get("data");
                }
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(mTargetFilename, false));
                saved = photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
            }
        } catch (Exception e) {
            saved = false;
        }
        done(saved);
    }

    private void done(boolean saved) {
        SchoolUtilsHelper.triggerCallback(EVENT_CHOOSE_AVATAR, saved ? 0 : 1, saved ? mTargetFilename : "");
        finish();
    }
}
