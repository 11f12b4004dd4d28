/*
 * Starts AppActivity on a fresh install, checks that the agreement screen is visible, and prints
 * the text of six of its views to standard output to be read by eye; only the visibility is
 * asserted.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.lanvolor.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startShowsAgreementScreenOnFreshInstall() {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        View screen = activity.findViewById(R.id.prorocol_container);
        assertEquals(View.VISIBLE, screen.getVisibility());

        System.out.println("AppActivity started; agreement screen shows:");
        // Each id is cast to TextView, so every listed view, both buttons included, must be a
        // TextView.
        for (int id : new int[]{R.id.wb_protocol_permission_1, R.id.wb_protocol_permission_2,
                R.id.wb_protocol_permission_3, R.id.wb_protocol_content_3, R.id.protocol_ok, R.id.protocol_cannel}) {
            System.out.println("  " + ((TextView) screen.findViewById(id)).getText());
        }
    }
}
