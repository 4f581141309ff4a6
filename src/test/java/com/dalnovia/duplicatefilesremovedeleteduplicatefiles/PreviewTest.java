/*
 * Follows one image of a duplicate pair from the scan list into the preview screen, checks its
 * back, open, share and delete actions, then that the scan screen, resumed after the file is gone,
 * reports no duplicates.
 */
package com.dalnovia.duplicatefilesremovedeleteduplicatefiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PreviewTest extends AppTestBase {

    @Test
    public void previewOpensSharesAndDeletesTheTappedFile() throws IOException {
        // Two identical one-pixel red PNGs form the only image group.
        byte[] red = png(1, 0xff0000);
        write("DCIM/a.png", red);
        write("DCIM/b.png", red);
        DALNOVIA_Home home = Robolectric.buildActivity(DALNOVIA_Home.class).setup().get();
        tap(home, "Images");
        // Built through a controller rather than openFromHome so the test can pause and later
        // resume this same screen.
        ActivityController<DALNOVIA_DuplicateImage> images =
                Robolectric.buildActivity(DALNOVIA_DuplicateImage.class, shadowOf(home).getNextStartedActivity()).setup();
        idle();
        File file = new File(shown(images.get(), R.id.duplicateimages).get(1));
        ViewGroup rows = images.get().findViewById(R.id.duplicateimages);
        // Tapping the second row's thumbnail starts the preview for that file.
        rows.getChildAt(1).findViewById(R.id.itemthumb).performClick();
        images.pause();
        Intent toPreview = shadowOf(images.get()).getNextStartedActivity();
        // The image screen passes filetype 1; the default 0 here would mean the extra is missing.
        assertEquals(1, toPreview.getIntExtra("filetype", 0));

        // A separate preview checks that back finishes it, leaving the later instance untouched.
        DALNOVIA_FilePreview back = Robolectric.buildActivity(DALNOVIA_FilePreview.class, toPreview).setup().get();
        back.findViewById(R.id.img_back).performClick();
        assertTrue(back.isFinishing());

        DALNOVIA_FilePreview preview = Robolectric.buildActivity(DALNOVIA_FilePreview.class, toPreview).setup().get();
        assertEquals(file.getName(), ((TextView) preview.findViewById(R.id.filename)).getText().toString());
        assertEquals(file.getAbsolutePath(), ((TextView) preview.findViewById(R.id.filepath)).getText().toString());

        tap(preview, "Open");
        Intent open = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/*", open.getType());
        Uri uri = open.getData();
        // Open hands out a FileProvider URI under the package's own authority; reading it through
        // the resolver yields the PNG's byte count, so it points at the file.
        assertEquals(app.getPackageName() + ".fileprovider", uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals(red.length, in.readAllBytes().length);
        }

        tap(preview, "Share");
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));

        tap(preview, "Delete");
        // No keeps both the file and the preview.
        ShadowDialog.getLatestDialog().findViewById(R.id.nobutton).performClick();
        assertTrue(file.exists());
        assertFalse(preview.isFinishing());

        tap(preview, "Delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.yesbutton).performClick();
        assertFalse(file.exists());
        assertTrue(preview.isFinishing());

        // After resume and idle the screen must show its empty message, since the remaining red
        // image has no partner.
        images.resume();
        idle();
        assertEquals(View.VISIBLE, images.get().findViewById(R.id.noduplicatetext).getVisibility());
    }
}
