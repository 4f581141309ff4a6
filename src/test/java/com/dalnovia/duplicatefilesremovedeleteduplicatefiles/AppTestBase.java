package com.dalnovia.duplicatefilesremovedeleteduplicatefiles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import devicestubs.MediaStoreStandIn;

/** Runs the app as the user does: storage allowed, scans on the device's files. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** Home's scan buttons and the screens they open, in the same order. */
    static final String[] BUTTONS = {"Images", "Videos", "Audio", "Text"};
    static final Class<?>[] SCREENS = {DALNOVIA_DuplicateImage.class, DALNOVIA_DuplicateVideo.class,
            DALNOVIA_DuplicateAudio.class, DALNOVIA_DuplicateText.class};
    final Application app = RuntimeEnvironment.getApplication();
    final File storage = Environment.getExternalStorageDirectory();

    @Before
    public void setUpDevice() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view whose text is label, as the user would. */
    static void tap(View root, String label) {
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText())) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tap(((ViewGroup) root).getChildAt(i), label);
            }
        }
    }

    static void tap(Activity activity, String label) {
        tap(activity.getWindow().getDecorView(), label);
        idle();
    }

    /** Starts the screen that the activity asked for, and checks it is of the given class. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens a scan screen with Home's button and lets the scan finish. */
    static <T extends Activity> T openFromHome(String button, Class<T> screen) {
        DALNOVIA_Home home = Robolectric.buildActivity(DALNOVIA_Home.class).setup().get();
        tap(home, button);
        return follow(home, screen);
    }

    /** A PNG of one colour, size pixels square. */
    static byte[] png(int size, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    File write(String name, byte[] bytes) throws IOException {
        File file = new File(storage, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** The paths that a list's rows show, top to bottom. */
    static List<String> shown(Activity activity, int list) {
        ViewGroup recycler = activity.findViewById(list);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            paths.add(((TextView) recycler.getChildAt(i).findViewById(R.id.pathstring)).getText().toString());
        }
        return paths;
    }

    /** Whether each of a list's rows shows its checkbox checked, top to bottom. */
    static List<Boolean> checked(Activity activity, int list) {
        ViewGroup recycler = activity.findViewById(list);
        List<Boolean> checks = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            checks.add(((CheckBox) recycler.getChildAt(i).findViewById(R.id.selectedcheckbox)).isChecked());
        }
        return checks;
    }
}
