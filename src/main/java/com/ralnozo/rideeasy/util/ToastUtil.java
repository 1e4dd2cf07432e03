/*
 * Creates and shows toasts even when the given Context is null or fails, by falling back to the
 * application instance from IMApplication.getInstance(). The makeText overloads build a Toast
 * without showing it. The showToast overloads show one straight away; the one-argument form posts
 * to the main looper so that any thread may call it.
 */
package com.ralnozo.rideeasy.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralnozo.rideeasy.bll.IMApplication;

public class ToastUtil {

    /**
     * Returns an unshown Toast, so the caller must call show(). If creating it with the given
     * context throws, one more attempt is made with the application instance. That attempt is
     * outside the try, so a failure there propagates to the caller.
     */
    public static Toast makeText(Context context, int res, int duration) {
        Toast toast = null;
        try {
            if (context == null) {
                toast = Toast.makeText(IMApplication.getInstance(), res, duration);
            } else {
                toast = Toast.makeText(context, res, duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
            toast = Toast.makeText(IMApplication.getInstance(), res, duration);
        }
        return toast;
    }

    /**
     * Same fallback rules as the resource-id overload, taking literal text instead.
     */
    public static Toast makeText(Context context, String res, int duration) {
        Toast toast = null;
        try {
            if (context == null) {
                toast = Toast.makeText(IMApplication.getInstance(), res, duration);
            } else {
                toast = Toast.makeText(context, res, duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
            toast = Toast.makeText(IMApplication.getInstance(), res, duration);
        }
        return toast;
    }

    /**
     * Shows the toast on the calling thread, which needs a Looper (normally the UI thread). Errors
     * are printed and dropped.
     */
    public static void showToast(Context context, String res) {
        try {
            if (context == null) {
                Toast.makeText(IMApplication.getInstance(), res, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(final String text) {
        try {
            // Null or empty text produces no toast at all.
            if (!TextUtils.isEmpty(text)) {
                // Posting to the main looper lets background threads call this. The toast appears
                // only after the main thread reaches the posted task.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Toast.makeText(IMApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
