package com.zaldanor.dailytodo.other;

import android.content.Context;
import android.util.TypedValue;

public class DimenUtil {
    /**
     * Pixels for a length in dp on this context's screen, e.g. 60 dp gives 120 px at xhdpi.
     */
    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
