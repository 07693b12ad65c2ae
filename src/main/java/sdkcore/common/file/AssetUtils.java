/*
 * Copies one asset file to a path on disk.
 */
package sdkcore.common.file;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetUtils {
    /** Copies the asset to the file des; false when it could not be copied. */
    public static boolean copyAssetDirToFiles(Context context, String asset, String des) {
        File target = new File(des);
        // Parent directories are created first so that the output file can be opened; a path with
        // no parent skips this step.
        if (target.getParentFile() != null) target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(asset); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            // Any failure, including a missing asset, returns false, and a partly written file can
            // be left behind.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
