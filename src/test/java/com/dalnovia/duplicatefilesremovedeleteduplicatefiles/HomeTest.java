/*
 * Checks that each Home scan button starts its matching screen while storage is granted, and that
 * once write access is denied no screen starts and each tap asks for permission again.
 */
package com.dalnovia.duplicatefilesremovedeleteduplicatefiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class HomeTest extends AppTestBase {

    @Test
    public void buttonsOpenTheirScanOnlyWithStorageAllowed() {
        DALNOVIA_Home home = Robolectric.buildActivity(DALNOVIA_Home.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        for (int i = 0; i < BUTTONS.length; i++) {
            // Cleared so an intent from an earlier tap cannot satisfy the check.
            shadow.clearNextStartedActivities();
            tap(home, BUTTONS[i]);
            assertEquals(SCREENS[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (String button : BUTTONS) {
            shadow.clearNextStartedActivities();
            // Compared by identity after the tap, so a new request object proves that tap asked
            // for permission.
            Object asked = shadow.getLastRequestedPermission();
            tap(home, button);
            assertNull(shadow.getNextStartedActivity());
            assertNotSame(asked, shadow.getLastRequestedPermission());
        }
    }
}
