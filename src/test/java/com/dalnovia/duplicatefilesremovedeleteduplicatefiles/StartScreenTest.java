/*
 * Walks the app's entry: the manifest launcher must be the start screen, its Find duplicates tap
 * must start Home, and Home's back button must start the start screen again and finish Home.
 */
package com.dalnovia.duplicatefilesremovedeleteduplicatefiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartScreenTest extends AppTestBase {

    @Test
    public void launcherOpensHomeAndHomeBackOpensStart() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(DALNOVIA_StartActivity.class.getName(), launch.getComponent().getClassName());
        DALNOVIA_StartActivity start = Robolectric.buildActivity(DALNOVIA_StartActivity.class, launch).setup().get();

        tap(start, "Find duplicates");
        DALNOVIA_Home home = follow(start, DALNOVIA_Home.class);

        home.findViewById(R.id.img_back).performClick();
        follow(home, DALNOVIA_StartActivity.class);
        assertTrue(home.isFinishing());
    }
}
