/*
 * Builds a permission request, checks it, and asks only when needed. permission expands group
 * names into a list; showHint, callback and theme set options and return the same object for
 * chaining. If everything is already held, request reports onGranted at once. Otherwise it stores
 * itself in the static pending field and starts PermissionActivity, which asks the system and
 * hands the split result to the callback. Only one request can be pending, and a second one
 * started before the first answers replaces it.
 */
package com.zenrotor.gamesdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.zenrotor.gamesdk.inner.InnerSdkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for permissions, given one by one or as groups (storage, phone): those already granted are
 * reported at once; the others are asked for from a window of its own, PermissionActivity.
 */
public class PermissionUtils {
    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    public interface ThemeCallback {
        void onActivityCreate(Activity activity);
    }

    /**
     * Shared between request and PermissionActivity, and cleared when the answer arrives.
     */
    private static PermissionUtils pending;
    private final List<String> permissions = new ArrayList<String>();
    private String hint;
    private FullCallback callback;
    private ThemeCallback theme;

    public static PermissionUtils permission(String... permissions) {
        PermissionUtils utils = new PermissionUtils();
        for (String p : permissions) {
            if (Manifest.permission_group.STORAGE.equals(p)) {
                // The storage group stands for read and write storage; other names pass through
                // unchanged, and duplicates are kept.
                utils.permissions.addAll(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
            } else if (Manifest.permission_group.PHONE.equals(p)) {
                utils.permissions.add(Manifest.permission.READ_PHONE_STATE);
            } else {
                utils.permissions.add(p);
            }
        }
        return utils;
    }

    public PermissionUtils showHint(String hint) {
        this.hint = hint;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    public PermissionUtils theme(ThemeCallback theme) {
        this.theme = theme;
        return this;
    }

    public void request() {
        Context context = InnerSdkManager.getInstance().getAppContext();
        List<String> denied = new ArrayList<String>();
        for (String p : permissions) {
            // Context.checkSelfPermission needs API 23 or later.
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
        }
        if (denied.isEmpty()) {
            // Hands over a copy, so the callback may change the list without touching this
            // request.
            if (callback != null) callback.onGranted(new ArrayList<String>(permissions));
            return;
        }
        pending = this;
        // The hint appears only when something must actually be asked.
        if (hint != null) Toast.makeText(context, hint, Toast.LENGTH_LONG).show();
        // NEW_TASK is needed because the application context is not an Activity.
        context.startActivity(new Intent(context, PermissionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The window that asks for the pending permissions and reports the answer. */
    public static class PermissionActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without a pending request there is nothing to ask, so the window closes.
            if (pending == null) {
                finish();
                return;
            }
            if (pending.theme != null) pending.theme.onActivityCreate(this);
            requestPermissions(pending.permissions.toArray(new String[0]), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            PermissionUtils request = pending;
            // Cleared first, so a new request can be started from within the callback.
            pending = null;
            List<String> granted = new ArrayList<String>(), denied = new ArrayList<String>(), forever = new ArrayList<String>();
            for (int i = 0; i < names.length; i++) {
                // A refusal that still allows a rationale counts as denied; one that does not
                // counts as denied forever.
                if (results[i] == PackageManager.PERMISSION_GRANTED) granted.add(names[i]);
                else if (shouldShowRequestPermissionRationale(names[i])) denied.add(names[i]);
                else forever.add(names[i]);
            }
            if (request != null && request.callback != null) {
                // An empty result, which Android gives when the request is interrupted, also ends
                // here as onGranted with an empty list.
                if (denied.isEmpty() && forever.isEmpty()) request.callback.onGranted(granted);
                else request.callback.onDenied(forever, denied);
            }
            finish();
        }
    }
}
