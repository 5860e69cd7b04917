/*
 * Converts density-independent sizes to whole pixels using the static resources, which must be
 * assigned before px is called.
 */
package pl.evvimex.tools;

import android.content.res.Resources;
import android.util.TypedValue;

public class UI {
    public static Resources res;

    public static int px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }
}
