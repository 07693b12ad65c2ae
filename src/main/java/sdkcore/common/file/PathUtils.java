package sdkcore.common.file;

import android.content.Context;

import java.io.File;

public class PathUtils {
    /** Where the SDK keeps its copy of the given asset in the app's files. */
    public static String getGameDwPath(Context context, String asset) {
        return new File(context.getFilesDir(), asset).getAbsolutePath();
    }
}
