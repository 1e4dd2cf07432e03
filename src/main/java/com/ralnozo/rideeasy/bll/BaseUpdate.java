/*
 * Checks the server for a newer app version, asks the user to update, downloads the package and
 * hands it to the installer. Get_Update and Get_System_Update read the installed version, fetch
 * version data on a worker thread and post numbered messages to the handler, which runs dialog and
 * progress work on the thread that built this object. Confirming the prompt starts a second worker
 * that shows a progress dialog, streams the file while posting byte counts, and then installs it.
 * The progress dialog is a static field shared by all instances, so dissmissDialog can be called
 * without one.
 */
package com.ralnozo.rideeasy.bll;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.util.FileSizeUtil;
import com.ralnozo.rideeasy.util.InstallUtil;
import com.ralnozo.rideeasy.util.dialog.UpdateingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class BaseUpdate {
    /**
     * Used for dialogs, toasts and package info, and cast to Activity by openFile, so installing
     * needs an Activity here.
     */
    Context context;

    public BaseUpdate(Context context) {
        this.context = context;
    }

    String versionName = "";
    int versioncode = 0;
    int AD_VersionCode = 0;
    String AD_VersionName = "";
    String AD_Remark = "";
    String AD_URL = "";
    /**
     * Set from the optional isqz flag; when true, cancelling the update prompt closes all
     * activities.
     */
    boolean isHardUpdate = false;//是否强制更新
    /**
     * Created with no Looper argument, so it binds to the thread that constructs this object,
     * which must have a Looper; worker threads route dialog and toast work here through message
     * codes 1 to 6.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 1:// 已经是最新版本
                        Toast.makeText(context,
                                "已经是最新版本:" + versionName, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 2:// 有更新
                        VersionCode_Dialog();
                        break;
                    case 3:// 显示更新框
                        showUpdateDialog();
                        break;
                    case 4:// 更新进度
                        changeProgress(msg.arg1);
                        break;
                    case 5:// 取消Dialog
                        dissmissDialog();
                        break;
                    case 6:
                        if (updateingDialog != null) {
                            // Code 6 follows a finished download and shows 100 percent with the
                            // total size on both sides, bypassing the one-second throttle in
                            // changeProgress.
                            String content = allContent + "/" + allContent;
                            updateingDialog.setProgress(100, content);
                        }
                        break;

                    default:
                        break;
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    };


    public void Get_System_Update() {
        //取得当前版本
        getAppVersionName();
        // versioncode stays 0 when package info cannot be read, which skips the network call.
        if (versioncode != 0) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        String result = BllHttpGet.sendUpdateUrl("Home/GetAppVersion");
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            AD_VersionCode = jsonObject.getInt("AD_VersionCode");
                            AD_VersionName = jsonObject.getString("AD_VersionName");
                            AD_Remark = jsonObject.getString("AD_Remark");
                            AD_URL = jsonObject.getString("AD_URL");

                            // Only a strictly greater server code prompts; an equal or older one
                            // stays silent here, unlike Get_Update, which posts code 1.
                            if (AD_VersionCode > versioncode) {
                                handler.sendEmptyMessage(2);
                            }
                            if (jsonObject.has("isqz")) {
                                isHardUpdate = jsonObject.getBoolean("isqz");
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Same check as Get_System_Update, but also shows a toast with the current version name when
     * no newer version exists.
     */
    public void Get_Update() {
        //取得当前版本
        getAppVersionName();
        if (versioncode != 0) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        String result = BllHttpGet.sendUpdateUrl("Home/GetAppVersion");
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            AD_VersionCode = jsonObject.getInt("AD_VersionCode");
                            AD_VersionName = jsonObject.getString("AD_VersionName");
                            AD_Remark = jsonObject.getString("AD_Remark");
                            AD_URL = jsonObject.getString("AD_URL");
                            if (AD_VersionCode > versioncode) {
                                handler.sendEmptyMessage(2);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                            if (jsonObject.has("isqz")) {
                                isHardUpdate = jsonObject.getBoolean("isqz");
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 获取程序的版本号
     */
    public void getAppVersionName() {
        // Any failure is swallowed, leaving versionName and versioncode at their previous values,
        // which are "" and 0 on a fresh object.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            versioncode = pi.versionCode;
        } catch (Exception ex) {

        }
    }

    // 文件总大小
    private int allLength;
    //显示的总大小
    private String allContent="";
    private long currentTime = 0;

    private void changeProgress(int curentLength) {
        try {
            // Redraws at most once a second even though a message arrives for every 256-byte
            // chunk. For 512000 of 2048000 bytes the percent is 25; the multiplication uses a long
            // so sizes above about 21 MB do not overflow int, and an unknown length (0 or -1)
            // shows 0 percent.
            if (updateingDialog != null && (System.currentTimeMillis() - currentTime) > 1000) {
                String content = FileSizeUtil.FormetFileSize(curentLength) + "/" + allContent;
                int percent = allLength > 0 ? (int) (curentLength * 100L / allLength) : 0;
                updateingDialog.setProgress(percent, content);
                currentTime = System.currentTimeMillis();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Static, so every BaseUpdate and the static dissmissDialog share one progress dialog; each
     * showUpdateDialog call replaces the reference.
     */
    private static UpdateingDialog updateingDialog;

    private void showUpdateDialog() {
        try {
            updateingDialog = new UpdateingDialog(context);
            // Neither outside touches nor the back key can close it; it goes away only through
            // dissmissDialog.
            updateingDialog.setCanceledOnTouchOutside(false);
            updateingDialog.setCancelable(false);
            updateingDialog.show();
            updateingDialog.setProgress(0, "");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void dissmissDialog() {
        try {
            if (updateingDialog != null) {
                updateingDialog.dismiss();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * 版本号判断
     */
    private void VersionCode_Dialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("最新版本：" + AD_VersionName);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setMessage(AD_Remark);
        builder.setPositiveButton(
                "确认", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int which) {
                        try {
                            BaseActivity.clearAllDataForUpdate(context);
                            // Clears the private mShowing flag in the dialog's superclass by
                            // reflection; Dialog's dismiss returns early when that flag is false,
                            // so the prompt stays on screen after this button is tapped.
                            Field field = dialog.getClass().getSuperclass()
                                    .getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.set(dialog, false);
                            new Thread(new Runnable() {
                                @SuppressLint("NewApi")
                                public void run() {
                                    try {

                                        // Shows the progress dialog through the handler first,
                                        // since this runs on a worker thread; a null file means
                                        // the download already closed it with code 5, and nothing
                                        // is installed.
                                        handler.sendEmptyMessage(3);
                                        File apk_File = downLoadFile(AD_URL);
                                        if (apk_File == null) {
                                            return;
                                        }
                                        openFile(apk_File);
                                        handler.sendEmptyMessage(6);
                                    } catch (Exception ex) {
                                        Log.e("---VersionCode_Dialog--", String.valueOf(ex.getMessage()));
                                        ex.printStackTrace();
                                    }
                                }
                            }).start();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(context, "更新失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // For a forced update, refusing closes all activities; otherwise the dialog just
                // closes.
                if (isHardUpdate) {
                    BaseActivity.clearAllActivitys();
                }
            }
        });
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * 下载服务器文件
     */
    protected File downLoadFile(String httpUrl) {
        // The package always goes to update/rideEasyupdata.apk under external storage, so each
        // download overwrites the previous one.
        File tmpFile = new File(Environment.getExternalStorageDirectory(), "update");
        if (!tmpFile.exists()) {
            tmpFile.mkdir();
        }
        final File file = new File(tmpFile, "rideEasyupdata.apk");
        URL url;
        try {
            url = new URL(httpUrl);
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                is = conn.getInputStream();
                fos = new FileOutputStream(file);
                byte[] buf = new byte[256];
                int numRead = 0;
                int progress = 0;
                double count = 0;
                conn.connect();
                // A status of 400 or above shows a toast and skips the copy.
                if (conn.getResponseCode() >= 400) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // Is -1 when the server sends no length; changeProgress then shows 0 percent.
                    this.allLength = conn.getContentLength();
                    this.allContent = FileSizeUtil.FormetFileSize(this.allLength);
                    // The loop ends when read returns 0 or less; each chunk posts code 4 with the
                    // running byte total, which changeProgress turns into size text and a percent.
                    while (count <= 100) {
                        if (is != null) {
                            numRead = is.read(buf);
                            if (numRead <= 0) {
                                break;
                            } else {

                                fos.write(buf, 0, numRead);
                                progress = progress + numRead;
                                Message m = new Message();
                                m.what = 4;
                                m.arg1 = progress;
                                handler.sendMessage(m);
                            }
                        } else {
                            break;
                        }
                    }
                }
                conn.disconnect();
                fos.close();
                is.close();
            } catch (IOException e) {
                // On a read or write failure the progress dialog is closed, and null tells the
                // caller not to install.
                handler.sendEmptyMessage(5);
                e.printStackTrace();
                return null;
            } finally {
                // Releases the streams and connection however the try ends, including the early
                // return above.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

        } catch (MalformedURLException e) {
            handler.sendEmptyMessage(5);
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * 更新软件版本
     */
    private void openFile(File file) {
        // Casts context to Activity, so a BaseUpdate built with another Context fails here; the
        // download thread catches that and logs it.
        new InstallUtil((Activity) context, file.getPath());
        InstallUtil.install();
    }

}
