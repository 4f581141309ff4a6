/*
 * Exercises bulk deletion on the scan screens: each test writes files under external storage,
 * opens a screen through Home so its scan runs inline, then drives Delete selected and the Yes or
 * No dialog through the delete helper, checking files on disk, rows left and their checkboxes.
 */
package com.dalnovia.duplicatefilesremovedeleteduplicatefiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class DeleteTest extends AppTestBase {

    /** Taps the screen's delete button, then the dialog's answer. */
    private static void delete(Activity screen, int answer) {
        tap(screen, "Delete selected");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(answer).performClick();
        // Whichever answer is tapped, the dialog must close itself.
        assertFalse(dialog.isShowing());
        // Runs queued main-looper work so the list reflects the deletion before the caller checks
        // rows.
        idle();
    }

    @Test
    public void yesDeletesExactlyTheCheckedFilesAndNoDeletesNothing() throws IOException {
        // Two files of 32 zero bytes with the same 3000 ms duration registered for their file
        // URIs, so the audio scan puts them in one group.
        for (String name : new String[]{"Music/a.mp3", "Music/b.mp3"}) {
            ShadowMediaMetadataRetriever.addMetadata(Uri.fromFile(write(name, new byte[32])).toString(),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        }
        DALNOVIA_DuplicateAudio screen = openFromHome("Audio", DALNOVIA_DuplicateAudio.class);
        List<String> paths = shown(screen, R.id.duplicateaudios);
        // The scan leaves the group's first row unchecked and checks the other.
        assertEquals(Arrays.asList(false, true), checked(screen, R.id.duplicateaudios));

        // No must keep both files even though row 1 is checked.
        delete(screen, R.id.nobutton);
        assertTrue(new File(paths.get(0)).exists() && new File(paths.get(1)).exists());

        RecyclerView rows = screen.findViewById(R.id.duplicateaudios);
        // Rebinding and idling lays the rows out again before the view at index 1 is looked up;
        // clicking its checkbox unchecks the only checked row.
        rows.getAdapter().notifyDataSetChanged();
        idle();
        rows.getChildAt(1).findViewById(R.id.selectedcheckbox).performClick();
        delete(screen, R.id.yesbutton);
        assertTrue(new File(paths.get(0)).exists() && new File(paths.get(1)).exists());
        assertEquals(Arrays.asList(false, false), checked(screen, R.id.duplicateaudios));

        // Checking the row the scan left unchecked and answering Yes removes only that file and
        // its row.
        rows.getChildAt(0).findViewById(R.id.selectedcheckbox).performClick();
        delete(screen, R.id.yesbutton);
        assertFalse(new File(paths.get(0)).exists());
        assertTrue(new File(paths.get(1)).exists());
        assertEquals(paths.subList(1, 2), shown(screen, R.id.duplicateaudios));
        assertEquals(Arrays.asList(false), checked(screen, R.id.duplicateaudios));
    }

    @Test
    public void rowsLeftAfterADeleteKeepTheirOwnState() throws IOException {
        // Two pairs that match only when case is ignored; the text screen reuses the
        // duplicateaudios list id.
        write("a.txt", "one\n".getBytes());
        write("Download/b.txt", "ONE\n".getBytes());
        write("c.txt", "second\n".getBytes());
        write("Download/d.txt", "SECOND\n".getBytes());
        DALNOVIA_DuplicateText screen = openFromHome("Text", DALNOVIA_DuplicateText.class);
        List<String> paths = shown(screen, R.id.duplicateaudios);
        assertEquals(Arrays.asList(false, true, false, true), checked(screen, R.id.duplicateaudios));

        // Yes removes rows 1 and 3, the checked ones, leaving paths 0 and 2 in order.
        delete(screen, R.id.yesbutton);
        assertEquals(Arrays.asList(paths.get(0), paths.get(2)), shown(screen, R.id.duplicateaudios));
        assertEquals(Arrays.asList(false, false), checked(screen, R.id.duplicateaudios));
        assertFalse(new File(paths.get(1)).exists() || new File(paths.get(3)).exists());

        // Proves survivors keep no check by position: had the new row 1 taken the old row 1's
        // check, this Yes would delete paths.get(2).
        delete(screen, R.id.yesbutton);
        assertTrue(new File(paths.get(0)).exists() && new File(paths.get(2)).exists());
    }

    @Test
    public void anEmptyListHasNothingToDelete() {
        Activity[] screens = {openFromHome("Images", DALNOVIA_DuplicateImage.class),
                openFromHome("Videos", DALNOVIA_DuplicateVideo.class)};
        for (Activity screen : screens) {
            // Reset so the latest toast comes from this screen's tap.
            ShadowToast.reset();
            tap(screen, "Delete selected");
            assertEquals("Nothing to delete", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void deleteWhileAScanRunsDoesNothing() {
        // An executor that drops the task leaves every scan unfinished, and no screen may then
        // show a confirm dialog.
        ShadowPausedAsyncTask.overrideExecutor(scan -> { });
        for (int i = 0; i < SCREENS.length; i++) {
            tap(openFromHome(BUTTONS[i], SCREENS[i].asSubclass(Activity.class)), "Delete selected");
            assertNull(ShadowDialog.getLatestDialog());
        }
    }
}
