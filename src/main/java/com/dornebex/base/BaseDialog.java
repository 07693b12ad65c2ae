/*
 * Gives SDK dialogs a fixed setup order in onCreate. The title is removed, the layout comes from
 * getLayoutResId, and a presenter from createPresenter is attached when the dialog is a BaseView.
 * Then both initView hooks run over the decor view, ContentViewHelper first. The dismiss and hide
 * helpers may be called from any thread: on the main thread they act at once, elsewhere they are
 * posted to it.
 */
package com.dornebex.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.dornebex.util.widget.ContentViewHelper;
import com.dornebex.util.widget.ViewHelper;

/**
 * A dialog screen of the SDK with its presenter. Subclasses set up their views in either initView.
 */
public abstract class BaseDialog<V extends BaseView, P extends BasePresenter<V>> extends Dialog {
    private final Context viewContext;
    protected P presenter;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.viewContext = context;
    }

    protected abstract P createPresenter();

    protected abstract int getLayoutResId();

    protected void initView(ContentViewHelper helper) {
    }

    protected void initView(ViewHelper helper) {
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, so it follows super.onCreate but
        // precedes the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutResId());
        presenter = createPresenter();
        // A null presenter is left unattached. The cast is unchecked, so a subclass that is a
        // BaseView is taken to be V.
        if (presenter != null && this instanceof BaseView) presenter.attachView((V) this);
        initView(new ContentViewHelper(getWindow().getDecorView()));
        initView(new ViewHelper(getWindow().getDecorView()));
    }

    public Context getViewContext() {
        return viewContext;
    }

    public Dialog getDialogView() {
        return this;
    }

    /** Closes the dialog; callable from any thread. */
    public void dismissDialogView() {
        onMain(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    /** Hides the dialog; callable from any thread. */
    public void hideDialogView() {
        onMain(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });
    }

    private static void onMain(Runnable action) {
        // On the main thread the action runs inline, so dismiss happens before the call returns.
        // Elsewhere it is posted and happens later.
        if (Looper.myLooper() == Looper.getMainLooper()) action.run();
        else new Handler(Looper.getMainLooper()).post(action);
    }
}
