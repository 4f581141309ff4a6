/*
 * Checks what each scan treats as duplicates: images need equal file length and pixels, videos and
 * audio equal length and duration, texts the same lines ignoring case. Each test writes matching
 * and near-miss files, opens the screen from Home, then checks group members, check pattern,
 * hidden empty message and progress view, and that back starts Home.
 */
package com.dalnovia.duplicatefilesremovedeleteduplicatefiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ScanTest extends AppTestBase {

    /**
     * Every media file gets 64 zero bytes, so only the duration registered with the metadata
     * shadow for its file URI tells files apart.
     */
    private File media(String name, long duration) throws IOException {
        File file = write(name, new byte[64]);
        ShadowMediaMetadataRetriever.addMetadata(Uri.fromFile(file).toString(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
        return file;
    }

    /**
     * Paths are compared as sets, checking membership only, while the check pattern is compared in
     * row order.
     */
    private static void assertGroup(Activity screen, int list, int progress, List<Boolean> checks, File... files) {
        assertEquals(new HashSet<>(Arrays.asList(Arrays.stream(files).map(File::getAbsolutePath).toArray())),
                new HashSet<>(shown(screen, list)));
        assertEquals(checks, checked(screen, list));
        assertEquals(View.GONE, screen.findViewById(R.id.noduplicatetext).getVisibility());
        // Passes for GONE or INVISIBLE once the scan has ended.
        assertNotEquals(View.VISIBLE, screen.findViewById(progress).getVisibility());
    }

    private static void assertBackOpensHome(Activity screen) {
        screen.findViewById(R.id.img_back).performClick();
        assertEquals(DALNOVIA_Home.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void imagesOfEqualLengthAndPixelsAreOneGroup() throws IOException {
        byte[] red = png(1, 0xff0000);
        byte[] blue = png(1, 0x0000ff);
        // Equal lengths make blue a near miss that only its pixels separate; big.png differs in
        // size.
        assertEquals(red.length, blue.length);
        File first = write("DCIM/first.png", red);
        File copy = write("Pictures/copy.png", red);
        write("DCIM/blue.png", blue);
        write("DCIM/big.png", png(4, 0xff0000));

        DALNOVIA_DuplicateImage screen = openFromHome("Images", DALNOVIA_DuplicateImage.class);
        assertGroup(screen, R.id.duplicateimages, R.id.imageloader, Arrays.asList(false, true), first, copy);
        assertBackOpensHome(screen);

        // With copy gone, first has no partner, so a fresh scan shows the empty message and no
        // rows.
        copy.delete();
        screen = openFromHome("Images", DALNOVIA_DuplicateImage.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noduplicatetext).getVisibility());
        assertEquals(0, shown(screen, R.id.duplicateimages).size());
    }

    @Test
    public void videosAndAudioOfEqualLengthAndDurationAreOneGroup() throws IOException {
        // In each kind, a and b match in length and 5000 ms duration; c has the same length but
        // 7000 ms and stays out.
        File[] videos = {media("Movies/a.mp4", 5000), media("DCIM/b.mp4", 5000), media("Movies/c.mp4", 7000)};
        File[] audio = {media("Music/a.mp3", 5000), media("Download/b.mp3", 5000), media("Music/c.mp3", 7000)};

        DALNOVIA_DuplicateVideo video = openFromHome("Videos", DALNOVIA_DuplicateVideo.class);
        assertGroup(video, R.id.duplicatevideos, R.id.progress, Arrays.asList(false, true), videos[0], videos[1]);
        assertBackOpensHome(video);

        DALNOVIA_DuplicateAudio music = openFromHome("Audio", DALNOVIA_DuplicateAudio.class);
        assertGroup(music, R.id.duplicateaudios, R.id.audioprogress, Arrays.asList(false, true), audio[0], audio[1]);
        assertBackOpensHome(music);
    }

    @Test
    public void textsWithTheSameLinesInAnyCaseAreOneGroup() throws IOException {
        File a = write("Documents/a.txt", "Hello\nWorld\n".getBytes());
        File b = write("Download/b.txt", "HELLO\nworld\n".getBytes());
        File c = write("c.txt", "hello\nWORLD\n".getBytes());
        // Shares the first two lines but adds a third, so it stays out of the group of a, b and c.
        write("Documents/longer.txt", "Hello\nWorld\nAgain\n".getBytes());

        DALNOVIA_DuplicateText screen = openFromHome("Text", DALNOVIA_DuplicateText.class);
        assertGroup(screen, R.id.duplicateaudios, R.id.textprogress, Arrays.asList(false, true, true), a, b, c);
        assertBackOpensHome(screen);
    }
}
