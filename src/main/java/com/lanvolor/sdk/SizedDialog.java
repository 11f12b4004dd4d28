/*
 * A Dialog that sets its layout, fixes its window size in dp and centers it. The three-argument
 * constructor uses the shared defaults of 350 by 200 dp.
 */
package com.lanvolor.sdk;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class SizedDialog extends Dialog {
    /**
     * Public and mutable, so a change affects every later dialog built with the short constructor.
     */
    public static int defaultHeight = 200;
    public static int defaultWidth = 350;

    public SizedDialog(Context context, int layout, int style) {
        this(context, defaultWidth, defaultHeight, layout, style);
    }

    public SizedDialog(Context context, float width, float height, int layout, int style) {
        super(context, style);

        setContentView(layout);

        Window window = this.getWindow();

        WindowManager.LayoutParams wlp = window.getAttributes();
        // Width and height are taken as dp and converted to pixels before they go into the window
        // attributes.
        wlp.width = AppUtils.dpToPx(context, width);
        wlp.height = AppUtils.dpToPx(context, height);

        wlp.gravity = Gravity.CENTER;

        window.setAttributes(wlp);
    }
}
