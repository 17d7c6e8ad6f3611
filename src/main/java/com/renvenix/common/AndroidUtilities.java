/*
 * Most helpers read CommonApplication.applicationContext, so they work only after that
 * application's onCreate has run; dp alone falls back to the system resources when the context is
 * still null. displaySize and statusBarHeight are static fields that only checkDisplaySize writes.
 * Every toast goes through one main-looper Handler, so any thread may call the toast methods. The
 * store, web and app-launch moves all end in startActivity on the application context, which is
 * why each of them adds FLAG_ACTIVITY_NEW_TASK. getImageFile and copyFile share one stream copy,
 * which closes both streams it is given.
 */
package com.renvenix.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Static helpers on CommonApplication.applicationContext: sizes, the UI thread, strings, toasts,
 * app info, outside moves (share, store, web), the keyboard and image files.
 */
public class AndroidUtilities {

    /** Usable display size in pixels, measured by checkDisplaySize at application start. */
    public static Point displaySize = new Point();
    /**
     * Stays 0 when the platform has no "status_bar_height" dimen, because getIdentifier then
     * returns 0 and the read is skipped.
     */
    public static int statusBarHeight = 0;

    /**
     * Bound to the main looper when the class loads, so runnables posted from any thread run on
     * the UI thread in the order they were posted.
     */
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * getSize writes into the existing displaySize Point, so code that already holds that Point
     * sees the new values. Without a window manager or display, displaySize keeps its previous
     * value, which is (0,0) before the first measurement.
     */
    public static void checkDisplaySize(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager != null && manager.getDefaultDisplay() != null) {
            manager.getDefaultDisplay().getSize(displaySize);
        }
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);
        }
    }

    /**
     * Rounds up, so every positive value gives at least one pixel. For example, 10 dp at density
     * 2.75 gives 27.5 and then 28, and 0.5 dp at density 1.5 gives 0.75 and then 1.
     */
    public static int dp(float value) {
        if (value == 0) return 0;
        // Before the application context exists, the system resources supply the density.
        Resources res = CommonApplication.applicationContext != null
                ? CommonApplication.applicationContext.getResources() : Resources.getSystem();
        return (int) Math.ceil(res.getDisplayMetrics().density * value);
    }

    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    /**
     * A delay of 0 still posts rather than running inline, so the runnable runs later even when
     * the caller is already on the UI thread. The delay is in milliseconds.
     */
    public static void runOnUIThread(Runnable runnable, long delay) {
        if (delay == 0) {
            uiHandler.post(runnable);
        } else {
            uiHandler.postDelayed(runnable, delay);
        }
    }

    /**
     * Throws NullPointerException if called before CommonApplication.onCreate has set the context.
     */
    public static String getString(int resId) {
        return CommonApplication.applicationContext.getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return CommonApplication.applicationContext.getString(resId, formatArgs);
    }

    public static void toast(int resId) {
        // The string is resolved on the calling thread; only the toast itself is posted.
        toast(getString(resId));
    }

    public static void toast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void toastLong(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    private static void showToast(final String msg, final int duration) {
        // Callers toast from network threads as well, so the toast is always made on the UI thread.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CommonApplication.applicationContext, msg, duration).show();
            }
        });
    }

    /** Language of the default locale, e.g. "en", "th" or "ko". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The language narrowed to those the server has pages for: "th", "ko", else "en". */
    public static String getFilterdLanguage() {
        // The match is exact, so "th" and "ko" pass and any other code, such as "ja" or "zh",
        // becomes "en".
        String language = getLanguage();
        if ("th".equals(language) || "ko".equals(language)) {
            return language;
        }
        return "en";
    }

    /**
     * Returns null only if the package manager cannot find this app's own package name.
     */
    private static PackageInfo getPackageInfo() {
        Context context = CommonApplication.applicationContext;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        // Never null: returns "" when the package info or its versionName is missing.
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // Returns 0 when the package info cannot be read.
        return info != null ? info.versionCode : 0;
    }

    public static String getAndroidID() {
        // Nothing is cached; each call queries Settings.Secure again.
        return Settings.Secure.getString(CommonApplication.applicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void sendSimpleShareText(Context context, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        // With a null title the system picks its own chooser title.
        Intent chooser = Intent.createChooser(send, null);
        if (!(context instanceof Activity)) {
            // A non-activity context has no task to start into, and startActivity throws on such a
            // context without this flag.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /** Opens this app's store page. */
    public static void moveStore() {
        moveStore(CommonApplication.applicationContext.getPackageName());
    }

    /** Launches the app if it is installed, otherwise opens its store page. */
    public static void setCheckAppAndMoveStore(String packageName) {
        Context context = CommonApplication.applicationContext;
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity; in that case the store page is opened instead.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        } else {
            moveStore(packageName);
        }
    }

    /**
     * The market: scheme needs a store app to handle it. If none does, ActivityNotFoundException
     * is caught and the web store page opens in a browser. A failure of that fallback reaches the
     * caller.
     */
    private static void moveStore(String packageName) {
        try {
            startView("market://details?id=" + packageName);
        } catch (ActivityNotFoundException e) {
            startView("https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static void moveWeb(String url) {
        // The URL is passed unchanged, so it needs its own scheme for an app to resolve it.
        startView(url);
    }

    private static void startView(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // All outside views start from the application context, hence the new-task flag. Only
        // moveStore catches ActivityNotFoundException.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonApplication.applicationContext.startActivity(intent);
    }

    public static void showKeyboard(View view) {
        if (view == null) return;
        // Focus comes first because the soft input is shown for the focused view. SHOW_IMPLICIT is
        // a request that the system may ignore.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token is used, so the view must be attached to a window for the
        // keyboard to close.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The file behind a picked image: a file Uri's path, the media store's file path, or else a
     * copy of the Uri's content in the cache directory.
     */
    public static File getImageFile(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // A file Uri's path is used as it stands, with no check that the file exists.
            return new File(uri.getPath());
        }
        Context context = CommonApplication.applicationContext;
        ContentResolver resolver = context.getContentResolver();
        String path = null;
        try {
            // Asks the media store for the file path. Any failure, such as a provider without that
            // column, is logged and leaves path null, so the content copy below is used.
            Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) path = cursor.getString(0);
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path is returned only if this process can read it; otherwise the Uri's content is
        // copied.
        if (path != null && new File(path).canRead()) {
            return new File(path);
        }
        InputStream in = resolver.openInputStream(uri);
        if (in == null) throw new IOException("No content for " + uri);
        // The copy goes into the cache directory, and nothing here deletes it; the system may
        // clear cache files when storage runs low.
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        copy(in, new FileOutputStream(file));
        return file;
    }

    /**
     * Replaces any existing dst. Returns false and prints the trace on any failure, in which case
     * dst may be partly written.
     */
    public static boolean copyFile(File src, File dst) {
        try {
            copy(new FileInputStream(src), new FileOutputStream(dst));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies in 8 KiB chunks until read returns -1, then closes both streams even when a read or
     * write fails, so callers hand over both streams.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /** Saves the bitmap as a JPEG in the app's files directory and returns its path. */
    public static String setSaveImage(Bitmap bitmap) throws IOException {
        Context context = CommonApplication.applicationContext;
        // getExternalFilesDir returns null when shared storage is not available, so the internal
        // files directory is used then.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) dir = context.getFilesDir();
        File file = new File(dir, "signboard_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            // JPEG quality is 90 on the 0–100 scale. The stream is closed even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
