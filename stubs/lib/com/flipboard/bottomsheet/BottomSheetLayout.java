package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * STAND-IN for flipboard's bottomsheet library, which no registry here serves: a plain layout that
 * holds the screen, which is all the app asks of it (it shows no sheet).
 */
public class BottomSheetLayout extends FrameLayout {

    /**
     * Only the inflation constructor is kept; the library's class also has one taking just a
     * Context.
     */
    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
