package com.zenrotor.huounion.sdk.channel;

import android.content.Context;

/** The channel written into the package's signature block; this build carries none. */
public class VasdollyChannelReader {
    public static String getChannel(Context context) {
        return "";
    }
}
