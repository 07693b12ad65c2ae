/*
 * Shows a custom-content dialog that sizes itself to its content. It builds the dialog on the
 * first call and only re-shows the passed instance after that. Null-tolerant hide and dismiss
 * helpers are included.
 */
package com.zenrotor.huounion.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class DialogUtils {

    /**
     * 自适应WRAP_CONTENT对话框
     * @return 返回对话框，用于以后的销毁或隐藏
     */
    public static Dialog  showWrapContentDialog(Context context, Dialog dialog, ContentViewBuilder builder, int resId){
        // A null dialog marks the first call. Only then is a dialog created with no title, not
        // cancelable and WRAP_CONTENT sized, and given the builder's view and the resId
        // background. For a non-null dialog, builder and resId are ignored.
        boolean isInflate=false;
        if(dialog==null){
            isInflate=true;
        }
        if(isInflate) {
            // 使Dialog自适应WRAP_CONTENT，在setContentView之前设置
            dialog= new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
        }
        dialog.show();
        if (isInflate) {
            // Content and background are set after show(), and only for a newly built dialog.
            dialog.setContentView(builder.build());
            dialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(resId));
        }
        return dialog;
    }



    /**
     * Supplies the content view; build() runs once for each newly created dialog.
     */
    public interface ContentViewBuilder{
        View build();
    }

    public static void dismissDialogSecurely(Dialog dialog){
        if(dialog!=null)dialog.dismiss();
    }

    public static void hideDialogSecurely(Dialog dialog){
        if(dialog!=null)dialog.hide();
    }

}
