package com.zenrotor.gamesdk.util;

import java.io.File;

public class FileUtils {
    /** Makes the file and its folders if missing; false when it cannot be made. */
    public static boolean createOrExistsFile(String path) {
        File file = new File(path);
        if (file.exists()) return file.isFile();
        if (file.getParentFile() != null && !file.getParentFile().exists() && !file.getParentFile().mkdirs()) return false;
        try {
            return file.createNewFile();
        } catch (Exception e) {
            return false;
        }
    }
}
