/*
 * Starts the avatar chooser through SchoolUtilsHelper.chooseAvatar, answers the request the screen
 * starts, and reads the native callback that follows. A successful answer must leave a JPEG at the
 * reported path. A cancel, or a content URI that nothing serves, must give code 1 with an empty
 * path. Gallery is a provider registered under the "gallery" authority that serves a small PNG for
 * any URI it is asked for.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.brivilio.SchoolFantasy.ChooseAvatarActivity;
import com.brivilio.SchoolFantasy.SchoolUtilsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** Choosing an avatar with the camera or from the gallery. */
public class ChooseAvatarTest extends GameTestBase {

    /**
     * Builds the screen from the intent the app started and checks which request it opened: camera
     * capture or get-content.
     */
    private ChooseAvatarActivity choose(int type, String expectedAction) {
        assertEquals(1, SchoolUtilsHelper.chooseAvatar(type));
        ChooseAvatarActivity screen = next(ChooseAvatarActivity.class).get();
        assertEquals(expectedAction, shadowOf(screen).peekNextStartedActivityForResult().intent.getAction());
        return screen;
    }

    private static void answer(ChooseAvatarActivity screen, int result, Intent data) {
        ShadowActivity shadow = shadowOf(screen);
        // Feeds the result back as the reply to the screen's own request; the screen must be
        // finishing right after, whatever the outcome.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, result, data);
        assertTrue(screen.isFinishing());
    }

    private static void assertJpegWritten() throws Exception {
        String call = lastCall();
        // The call reads "SchoolUtilsHelper.nativeCallback(1, 0, path)", and the path is what sits
        // between that prefix and the closing parenthesis.
        String path = call.substring("SchoolUtilsHelper.nativeCallback(1, 0, ".length(), call.length() - 1);
        assertTrue(path.endsWith("_avatar.jpg"));
        byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        // Every JPEG begins with the bytes FF D8, so the first two bytes read big-endian must give
        // 0xFFD8.
        assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));
    }

    /** A gallery app's provider: it serves its pictures as files, as a real gallery does. */
    public static class Gallery extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File picture = new File(getContext().getCacheDir(), uri.getLastPathSegment() + ".png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void cameraPhotoIsSavedAsTheAvatar() throws Exception {
        ChooseAvatarActivity screen = choose(ChooseAvatarActivity.TYPE_CAMERA, MediaStore.ACTION_IMAGE_CAPTURE);
        answer(screen, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
        assertJpegWritten();
    }

    @Test
    public void galleryPictureIsSavedAndCancelOrUnreadableFails() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Uri picked = Uri.parse("content://gallery/images/3");
        // Type 0 is not TYPE_CAMERA, so the chooser asks for any openable image.
        answer(choose(0, Intent.ACTION_GET_CONTENT), Activity.RESULT_OK, new Intent().setData(picked));
        assertJpegWritten();

        answer(choose(0, Intent.ACTION_GET_CONTENT), Activity.RESULT_CANCELED, null);
        assertEquals("SchoolUtilsHelper.nativeCallback(1, 1, )", lastCall());
        // Nothing in this test serves the media authority, so reading this URI fails and the
        // chooser reports code 1.
        Uri deleted = Uri.parse("content://media/external/images/404");
        answer(choose(0, Intent.ACTION_GET_CONTENT), Activity.RESULT_OK, new Intent().setData(deleted));
        assertEquals("SchoolUtilsHelper.nativeCallback(1, 1, )", lastCall());
    }
}
