package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.brivilio.SchoolFantasy.ChooseAvatarActivity;
import com.brivilio.SchoolFantasy.SchoolUtilsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/** Job 13: choosing an avatar with the camera or from the gallery. */
public class ChooseAvatarTest extends GameTestBase {

    private ChooseAvatarActivity choose(int type, String expectedAction) {
        assertEquals(1, SchoolUtilsHelper.chooseAvatar(type));
        ChooseAvatarActivity screen = next(ChooseAvatarActivity.class).get();
        assertEquals(expectedAction, shadowOf(screen).peekNextStartedActivityForResult().intent.getAction());
        return screen;
    }

    private static void answer(ChooseAvatarActivity screen, int result, Intent data) {
        ShadowActivity shadow = shadowOf(screen);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, result, data);
        assertTrue(screen.isFinishing());
    }

    private static void assertJpegWritten() throws Exception {
        String call = lastCall();
        String path = call.substring("SchoolUtilsHelper.nativeCallback(1, 0, ".length(), call.length() - 1);
        assertTrue(path.endsWith("_avatar.jpg"));
        byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));
    }

    @Test
    public void cameraPhotoIsSavedAsTheAvatar() throws Exception {
        ChooseAvatarActivity screen = choose(ChooseAvatarActivity.TYPE_CAMERA, MediaStore.ACTION_IMAGE_CAPTURE);
        answer(screen, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
        assertJpegWritten();
    }

    @Test
    public void galleryPictureIsSavedAndCancelOrUnreadableFails() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/3");
        shadowOf(context.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        answer(choose(0, Intent.ACTION_GET_CONTENT), Activity.RESULT_OK, new Intent().setData(picked));
        assertJpegWritten();

        answer(choose(0, Intent.ACTION_GET_CONTENT), Activity.RESULT_CANCELED, null);
        assertEquals("SchoolUtilsHelper.nativeCallback(1, 1, )", lastCall());
        Uri deleted = Uri.parse("content://media/external/images/404");
        answer(choose(0, Intent.ACTION_GET_CONTENT), Activity.RESULT_OK, new Intent().setData(deleted));
        assertEquals("SchoolUtilsHelper.nativeCallback(1, 1, )", lastCall());
    }
}
