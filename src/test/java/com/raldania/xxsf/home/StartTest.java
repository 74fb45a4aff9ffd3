/*
 * Checks under Robolectric that starting MainActivity runs inside MyApplication and leaves the
 * boot panel and its reload button visible.
 */
package com.raldania.xxsf.home;

import android.view.View;

import com.raldania.xxsf.home.comm.MyApplication;
import com.raldania.xxsf.home.ui.MainActivity;
import com.velritec.fgsdk.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestSupport {

    @Test
    public void launcherStartsTheAppWithItsBootPanel() {
        MainActivity activity = launch().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // If either view is absent from the layout, findViewById returns null, so the test fails
        // with a NullPointerException instead of an assertion error.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fg_boot_panel).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fg_boot_reload_btn).getVisibility());
    }
}
