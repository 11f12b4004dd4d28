/*
 * Checks that SizedDialog sizes and centers its window in dp: at 440dpi (density 2.75), 963 is
 * 350dp rounded up from 962.5, and 550 is 200dp.
 */
package com.lanvolor.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.Gravity;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SizedDialogTest {
    @Test
    @Config(qualifiers = "440dpi")
    public void windowIsSizedInDp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The attributes are read right after construction and show is never called, so the sizing
        // has to happen in the constructor.
        WindowManager.LayoutParams wlp = new SizedDialog(activity, R.layout.dialog_layout, R.style.dialog).getWindow().getAttributes();
        assertEquals(963, wlp.width);
        assertEquals(550, wlp.height);
        assertEquals(Gravity.CENTER, wlp.gravity);
    }
}
