/*
 * Converts dp values to whole pixels.
 */
package com.zenrotor.huounion.sdk.util;

import com.zenrotor.huounion.sdk.app.AppContextHelper;

public class ResolutionUtil {
    public static int dip2Px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
        // 0.5 gives 5.0, which casts to 5.
        return (int) (dp * AppContextHelper.resources().getDisplayMetrics().density + 0.5f);
    }
}
