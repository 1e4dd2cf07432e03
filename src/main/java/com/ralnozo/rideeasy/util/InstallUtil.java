/*
 * Launches the system installer for an APK file, choosing the method by Android version. The
 * constructor stores the activity and path in static fields, which the static install() then
 * reads, so a constructor call must come first and a later one replaces both values. From Android
 * 8.0 the app must be allowed to install unknown apps, otherwise the user is sent to the settings
 * page instead of the installer.
 */
package com.ralnozo.rideeasy.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 功    能：适配8.0安装apk
 */
public class InstallUtil {

    /**
     * Request code passed to startActivityForResult, so the activity's onActivityResult can tell
     * when the user returns from the unknown-sources settings screen.
     */
    public static int UNKNOWN_CODE = 2018;
    private static String mPath;
    private static Activity mAct;

    /**
     * @param mAct  当前activity
     * @param mPath 文件路径path
     */
    public InstallUtil(Activity mAct, String mPath) {
        InstallUtil.mAct = mAct;
        InstallUtil.mPath = mPath;
    }

    public static void install() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startInstallO();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            startInstallN();
        } else {
            startInstall();
        }
    }

    /**
     * android 6.0及以下
     */
    private static void startInstall() {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.parse("file://" + mPath),
                "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mAct.startActivity(install);
    }

    /**
     * android 7.0 以上
     */
    private static void startInstallN() {
        // The authority is the package name plus ".fileprovider" and must match a FileProvider
        // declared in the manifest, or getUriForFile throws.
        Uri apkUri = FileProvider.getUriForFile(mAct, mAct.getPackageName() + ".fileprovider", new File(mPath));
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        mAct.startActivity(install);
    }

    /**
     * android 8.0以上
     */
    @SuppressLint("NewApi")
    private static void startInstallO() {
        // When permission is missing, only the settings screen opens and nothing is installed; the
        // caller has to call install() again after the result returns.
        boolean isGranted = mAct.getPackageManager().canRequestPackageInstalls();
        if (isGranted) {
            startInstallN();
        } else {
            try {
                Uri packageURI = Uri.parse("package:" + mAct.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                mAct.startActivityForResult(intent, UNKNOWN_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
