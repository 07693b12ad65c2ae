/*
 * Receives the saved share image file, or null when saving failed.
 */
package com.client.util;

import java.io.File;

public interface ISharePicCallback {
    void getPicFile(File file);
}
