/*
 * showDialog, showProgressHUD and dismissProgressHUD post their work to the UI thread and skip
 * activities that are finishing. One static HUD means at most one is up across the app, and
 * dismissing it clears the slot so that the next show makes a new one. The cache methods act at
 * once on the calling thread, on a SharedPreferences file separate from the default one.
 */
package com.velsanex.sma2018androidthailand;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.renvenix.common.AndroidUtilities;
import com.velsanex.sma2018androidthailand.view.common.ProgressPopup;

/**
 * Small UI helpers (a message dialog, one progress HUD) and a string cache kept in its own
 * SharedPreferences file. The UI helpers may be called from any thread.
 */
public class JKUtil {

    private static final String CACHE_NAME = "jk_cache";

    /**
     * Read and written only inside runnables posted to the UI thread. It keeps the showing context
     * until dismissed.
     */
    private static ProgressPopup progressHUD = null;

    public static void showDialog(final Context context, final String message) {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity && ((Activity) context).isFinishing()) return;
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    public static void showProgressHUD(final Context context) {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // A show while a HUD is visible is ignored, so shows do not nest: one dismiss
                // closes the HUD however many shows came before it.
                if (progressHUD != null && progressHUD.isShowing()) return;
                if (context instanceof Activity && ((Activity) context).isFinishing()) return;
                progressHUD = new ProgressPopup(context);
                progressHUD.show();
            }
        });
    }

    public static void dismissProgressHUD() {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (progressHUD != null) {
                    if (progressHUD.isShowing()) progressHUD.dismiss();
                    progressHUD = null;
                }
            }
        });
    }

    public static String getString(Context context, String key) {
        // Returns null for a key that was never stored.
        return context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setString(Context context, String key, String value) {
        // commit writes to disk before returning, so it blocks the calling thread.
        context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
