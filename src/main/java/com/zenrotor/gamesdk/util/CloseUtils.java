/*
 * Closes each argument in turn, skipping nulls and ignoring exceptions so that one failure does
 * not stop the rest.
 */
package com.zenrotor.gamesdk.util;

import java.io.Closeable;

public class CloseUtils {
    public static void closeIO(Closeable... closeables) {
        for (Closeable c : closeables) {
            try {
                if (c != null) c.close();
            } catch (Exception e) {
                // Already closed.
            }
        }
    }
}
