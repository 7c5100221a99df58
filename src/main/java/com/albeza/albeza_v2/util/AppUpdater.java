/*
 * Offers an app update and installs the downloaded APK. Callers fill the static fields updateMode,
 * downloadUrl and updateMessage, then call showUpdateDialog, whose positive button calls
 * downloadApk. downloadApk shows a progress dialog and starts a worker thread that streams the
 * response into apkFile and reports through a Handler: what 0 carries a percent, 1 launches the
 * package installer, 2 reports a stopped download and 3 a failure that reopens the update dialog.
 * The static downloading flag links the cancel button to the worker loop. updateMode "2" makes
 * both dialogs non-cancelable, "1" adds a negative button, and other values leave a cancelable
 * dialog with only the positive button.
 */
package com.albeza.albeza_v2.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albeza.albeza_v2.activity.LoginActivity;
import com.albeza.albeza_v2.app.MyApplication;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.dialog.ConfirmDialog;
import com.albeza.v2_library.file.FileUtils;
import com.albeza.v2_library.log.LogUtils;
import com.albeza.rxhttp.city.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * app版本升级工具类
 */

public class AppUpdater {
    /**
     * Chosen once when the class loads; written by the worker thread and read again by the install
     * step.
     */
    public static File apkFile;
    public static String updateMode = "";
    public static String downloadUrl = "";
    public static String updateMessage = "";
    public static String updateTitle = "";

    /**
     * Set to true when a download starts and cleared by the cancel button. The worker checks it
     * before each write, so clearing it ends the loop after the current read and reports message 2
     * instead of installing.
     */
    static boolean downloading = false;

    static {
        // 外部存储可用时存放在外部存储，否则使用其他目录
        String sdCardStatus = Environment.getExternalStorageState();
        // Runs at class load, so MyApplication.getInstance() must already return the application
        // when AppUpdater is first used, since the fallback branch calls getCacheDir on it.
        if (sdCardStatus.equals(Environment.MEDIA_MOUNTED)) {
            apkFile = new File(FileUtils.SDCARD_PATH
                    + File.separator + "appdata" + File.separator + "appdata.apk");
        } else {
            apkFile = new File(MyApplication.getInstance().getCacheDir().getPath(), "appdata.apk");
        }
    }

    /**
     * 弹出更新对话框
     */
    public static void showUpdateDialog(final Context context) {
        LogUtils.log("doNewVersionUpdate");

        ConfirmDialog cd = new ConfirmDialog(context);
        cd.setTitleText("").setMessageText(AppUpdater.updateMessage);
        cd.setPositiveButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadApk(context);
            }
        });

        // Mode "2" adds no negative button and blocks back-press dismissal, so the only choice is
        // to accept; mode "1" adds a negative button with a null listener.
        if ("2".equals(updateMode)) {
            cd.setCancelable(false);
        } else if ("1".equals(updateMode)) {
            cd.setNegativeButton("", null);
        }

        // Touching outside the dialog never closes it, in any mode.
        cd.setCanceledOnTouchOutside(false);
        cd.show();
    }

    /**
     * 下载apk文件
     */
    private static void downloadApk(final Context context) {
        downloading = true;

        // The progress view comes from the app_update layout; message 0 updates its bar and
        // percent text.
        View v = View.inflate(context, R.layout.app_update, null);
        final ProgressBar progressBar = v.findViewById(R.id.progress);
        final TextView progressText = v.findViewById(R.id.tv_progress);
        final ConfirmDialog cd = new ConfirmDialog(context);
        cd.setTitleText("").setMessageText(AppUpdater.updateMessage).setCustomView(v);

        if ("2".equals(AppUpdater.updateMode)) {
            cd.setCancelable(false);
        } else if ("1".equals(AppUpdater.updateMode)) {
            // Only in mode "1": cancelling clears downloading, which the worker polls, so the
            // thread stops writing on its own rather than being interrupted.
            cd.setNegativeButton(context.getResources().getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloading = false;
                }
            });
        }

        cd.setCanceledOnTouchOutside(false);
        cd.show();

        // Created on the calling thread, so that thread needs a Looper, normally the UI thread,
        // where the dialog also lives; all view updates run here and never on the worker.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // msg.obj is a boxed Integer from 0 to 100, set by the worker.
                        int progress = (int) msg.obj;
                        Log.d("Test", "" + progress);
                        progressBar.setProgress(progress);
                        progressText.setText(progress + "%");
                        break;
                    case 1:
                        cd.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = null;
                        //判断是否是AndroidN以及更高的版本
                        if (Build.VERSION.SDK_INT >= 24) {
                            uri = FileProvider.getUriForFile(context
                                    , context.getPackageName() + ".FileProvider"
                                    , AppUpdater.apkFile);
                            //给目标应用一个临时授权
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            // Below API 24 the plain file URI is passed and no read grant is set.
                            uri = Uri.fromFile(AppUpdater.apkFile);
                        }
                        // NEW_TASK is added because the context passed in need not be an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(uri,
                                "application/vnd.android.package-archive");
                        context.startActivity(intent);

                        // 在登录页面且更新模式为2时结束该页面
                        if (context instanceof LoginActivity && "2".equals(AppUpdater.updateMode)) {
                            ((Activity) context).finish();
                        }

                        break;
                    case 2:
                        cd.dismiss();
                        FileUtils.deleteFiles(new File[]{});
                        break;
                    case 3:
                        // The download failed: the update is offered again, forced as before.
                        cd.dismiss();
                        ToastUtil.show("下载失败，请稍后重试");
                        showUpdateDialog(context);
                        break;
                }
            }
        };

        new Thread() {
            @Override
            public void run() {
                try {
                    com.squareup.okhttp.Response response = HttpUtils.get(AppUpdater.downloadUrl, AppUpdater.downloadUrl);

                    // OkHttp reports -1 when the server sends no length, which is why progress is
                    // posted only when total > 0.
                    long total = response.body().contentLength();
                    InputStream is = response.body().byteStream();
                    FileOutputStream fileOutputStream = null;
                    if (is != null) {
                        // Any earlier file is deleted and the parent directories are created, so
                        // each download starts from a fresh, empty file.
                        if (AppUpdater.apkFile.exists()) {
                            AppUpdater.apkFile.delete();
                        }

                        if (!AppUpdater.apkFile.getParentFile().exists()) {
                            AppUpdater.apkFile.getParentFile().mkdirs();
                        }

                        AppUpdater.apkFile.createNewFile();

                        fileOutputStream = new FileOutputStream(AppUpdater.apkFile);
                        // Copies in 1024-byte chunks; process counts the bytes written so far.
                        byte[] buf = new byte[1024];
                        int ch;
                        int process = 0;
                        while ((ch = is.read(buf)) != -1) {
                            if (!downloading) {
                                break;
                            }

                            fileOutputStream.write(buf, 0, ch);
                            process += ch;

                            if (total > 0) {
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                // Percent by float division, then truncation, e.g. 512 of 2048
                                // bytes gives 0.25 × 100 = 25.
                                msg.obj = (int) ((float) process / total * 100);
                                handler.sendMessage(msg);//msg中包含有进度
                            }
                        }

                    }
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    // If downloading is still true, the loop reached end of stream, so install; if
                    // false, the cancel button stopped it.
                    if (downloading) {
                        handler.sendEmptyMessage(1); //通知安装
                    } else {
                        handler.sendEmptyMessage(2); //通知取消
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3); //通知下载失败
                }
            }
        }.start(); //一定要启动线程
    }
}
