package sdk.ui.manager;

import android.app.Dialog;
import android.content.Context;

import com.dornebex.util.SHLog;

/**
 * Opens the SDK's dialog screens by class, or by the name of their view.
 */
public class DialogViewManager {
    private static DialogViewManager instance;

    public static synchronized DialogViewManager getInstance() {
        if (instance == null) instance = new DialogViewManager();
        return instance;
    }

    public Dialog startDialogView(Context context, Class<?> dialogClass) {
        try {
            Dialog dialog = (Dialog) dialogClass.getConstructor(Context.class).newInstance(context);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            SHLog.i("cannot open " + dialogClass + ": " + e);
            return null;
        }
    }

    /**
     * Opens the dialog of a view name such as "x.y.login.LoginView" or "BandPhoneView": the
     * screen in com.dornebex.login, com.dornebex.usercenter or sdk.ui.register whose name is the
     * view's with "Dialog" for "View".
     */
    public Dialog startDialogViewWithViewName(Context context, String viewName) {
        String name = viewName.substring(viewName.lastIndexOf('.') + 1).replaceAll("View$", "Dialog");
        for (String pkg : new String[]{"com.dornebex.login.", "com.dornebex.usercenter.", "sdk.ui.register."}) {
            try {
                return startDialogView(context, Class.forName(pkg + name));
            } catch (ClassNotFoundException e) {
                // Not in this package.
            }
        }
        SHLog.i("no dialog for view " + viewName);
        return null;
    }
}
