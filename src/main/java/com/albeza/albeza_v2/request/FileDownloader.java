/*
 * Downloads a file from an http or https URL into a fixed folder under FileConfig.ROOT_PATH, then
 * opens it or hands its name to a callback. Builder gathers the context, URL, file name, tag and
 * an optional callback, and building the downloader creates the folder if it is missing. start
 * validates the name and URL. It then either opens an existing file of that name directly or runs
 * DownloadTask, which calls downloadFile on the AsyncTask background thread. Back on the main
 * thread, the task checks the folder again before notifying. A file counts as present only by its
 * name appearing in the folder listing; its size or age is not checked.
 */
package com.albeza.albeza_v2.request;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.albeza.albeza_v2.util.FileOpener;
import com.albeza.v2_library.file.FileConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FileDownloader {

    /**
     * Every download shares this folder, so the file name alone identifies a cached copy.
     */
    private String downloadDir = FileConfig.ROOT_PATH + "/exampleco_v2/";
    private Object tag;
    private String url;
    private String fileName;
    public Context context;
    private DownloadCallback callback;


    private FileDownloader(Builder builder) {
        this.tag = builder.tag;
        this.url = builder.url;
        this.fileName = builder.fileName;
        this.context = builder.context;
        this.callback = builder.callback;
        // Runs on every build. The result of mkdirs is not checked, so a folder that cannot be
        // made only shows up later, when the file cannot be created.
        ensureDirectory();
    }

    private void ensureDirectory() {
        File dir = new File(downloadDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * 开始下载。1）已下载好数据，直接显示；2）新文件，先下载，然后显示；
     */
    public void start() {
        // The checks run in this order: empty name, empty URL, non-network URL. Each one throws
        // IllegalStateException synchronously on the caller's thread.
        if (TextUtils.isEmpty(fileName)) {
            throw new IllegalStateException("===mFileName is null===");
        }
        if (TextUtils.isEmpty(url)) {
            throw new IllegalStateException("===mDownloadUrl is null===");
        }
        // URLUtil.isNetworkUrl accepts only http and https URLs, so other schemes are rejected
        // here.
        if (!URLUtil.isNetworkUrl(url)) {
            throw new IllegalStateException(url + "===The url is Illegal address.===");
        }

        // A cached file is opened directly even when a callback is set; the callback is only used
        // after a fresh download.
        if (fileExists(fileName)) {
            File file = new File(downloadDir, fileName);
            FileOpener.openFile(context, file);
        } else {
            // The URL and the name travel as params[0] and params[1], and doDownload reads them
            // back in that order.
            new DownloadTask().execute(url, fileName);
        }

    }

    /**
     * Takes the URL as an argument but reads the target name from the fileName field. The file
     * downloadDir/fileName is kept only when the whole body of a 200 response has been copied.
     */
    private void downloadFile(@NonNull String url) {
        int responseCode;
        HttpURLConnection connection = null;
        BufferedInputStream bis = null;
        OutputStream os = null;
        File file = null;
        // Set to true only after the body is fully written and the output is closed; otherwise the
        // finally block deletes the file.
        boolean completed = false;
        try {
            // 根据URL打开连接
            URL httpUrl = new URL(url);
            connection = (HttpURLConnection) httpUrl.openConnection();

            // 设置获取的方式，压缩数据信息（避免数据压缩问题及gzip的识别）
            connection.setRequestProperty("Accept-Encoding", "identity");

            // 设置浏览器身份访问
            connection.setRequestProperty("User-Agent", " Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2062.120 Safari/537.36");

            // 创建连接
            connection.setConnectTimeout(15 * 1000);
            // Connecting and reading each time out after 15 000 ms, and a timeout lands in the
            // catch block.
            connection.setReadTimeout(15 * 1000);
            connection.connect();
            InputStream inStream = connection.getInputStream();
            bis = new BufferedInputStream(inStream);
            int contentLen = connection.getContentLength();// 获得文件信息长度
            file = new File(downloadDir, fileName);
            // The file is recreated empty before the status check; after a non-OK status or a
            // failed copy it is deleted again.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            // Only a 200 status copies the body. For any other status, the empty file just created
            // is removed by the finally block because completed stays false.
            responseCode = connection.getResponseCode();
            // 判断连接是否成功，返回时HTTP.OK时，则成功
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[4 * 1024];
                int len = 0;
                os = new BufferedOutputStream(new FileOutputStream(file));
                // 将输入流转为输出流
                while ((len = bis.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                os.flush();
                // The output stream is closed here and again in finally; the second close goes
                // through closeQuietly, which ignores any IOException.
                os.close();
                completed = true;
                bis.close();
                System.out.println(responseCode + "：下载完成！！！");

            } else {
                System.out.println(responseCode + "：下载失败！！！");
            }
            connection.disconnect();
        } catch (Exception e) {
            System.out.println("下载失败！！！");
            e.printStackTrace();
        } finally {
            closeQuietly(os);
            closeQuietly(bis);
            if (connection != null) {
                connection.disconnect();
            }
            if (!completed && file != null) {
                file.delete();
            }
        }
    }

    /**
     * Skips null, and swallows IOException so that cleanup in finally cannot throw.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * list returns null when the folder is missing or unreadable, which is treated as not found.
     * Otherwise the names are scanned for an exact, case-sensitive match.
     */
    private boolean fileExists(String fileName) {
        String[] arr = new File(downloadDir).list();
        if (arr == null) {
            return false;
        }
        boolean exists = false;
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].equals(fileName)) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    public interface DownloadCallback {
        void onDownloaded(String fileName);
    }

    /**
     * An inner, non-static class, so it reads the outer downloader's fields and methods directly.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            return doDownload(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns the requested file name whether or not the download succeeded; handleResult
         * decides success by checking the folder.
         */
        protected String doDownload(String... params) {
            String downloadUrl = params[0];
            String downloadFileName = params[1];
            downloadFile(downloadUrl);
            return downloadFileName;
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);
            // Failed downloads are deleted in downloadFile, so a file found here means a full 200
            // body was saved or a file of that name was already there.
            boolean exists = fileExists(result);
            if (exists) {
                // A callback takes precedence; the file is opened directly only when none was set.
                if (callback != null) {
                    callback.onDownloaded(result);
                } else {
                    FileOpener.openFile(context, new File(downloadDir, result));
                }
            } else {
                // On failure, only a message is printed; no callback is invoked.
                System.out.println("载失败，请稍后重试！！！");
            }
        }
    }

    /**
     * The context is required by the constructor. The URL and file name must be set before start,
     * or start throws.
     */
    public static class Builder {
        private Object tag;
        private String url;
        private String fileName;
        private DownloadCallback callback;
        public Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setCallback(DownloadCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setUrl(@NonNull String url) {
            this.url = url;
            return this;
        }

        public Builder setFileName(@NonNull String fileName) {
            this.fileName = fileName;
            return this;
        }

        public FileDownloader build() {
            return new FileDownloader(this);
        }
    }
}
