/*
 * Derives dialog widths from the current screen size in pixels, read from the app resources.
 */
package com.zenrotor.huounion.sdk.util;

import com.zenrotor.huounion.sdk.app.AppContextHelper;

public class DisplayUtils {

    /**
     * 获取 Dialog 的宽度：屏幕宽高中较小者减去 32dp 边距
     */
    public static int getDialogWidth() {
        // The shorter side keeps the width the same in portrait and landscape. If 32dp is 96 px, a
        // 1080x2340 screen gives 1080 - 96 = 984.
        int buffer = ResolutionUtil.dip2Px(32.0F);
        return Math.min(getScreenWidth(), getScreenHeight()) - buffer;
    }

    /**
     * 获取 Dialog 的宽度：屏幕宽高中较小者
     */
    public static int getFullDialogWidth() {
        return Math.min(getScreenWidth(), getScreenHeight());
    }

    public static int getScreenHeight() {
        return AppContextHelper.resources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return AppContextHelper.resources().getDisplayMetrics().widthPixels;
    }
}
