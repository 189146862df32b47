/*
 * Downloads a URL into a local file with resume support. It keeps per-file records of the
 * downloaded byte count, the total size and a finished flag through DownloadSpUtils, so a later
 * call continues where an earlier one stopped. One shared OkHttpClient, with a 15-second connect
 * timeout and header logging, serves every request from the lazily created singleton. download
 * runs the request synchronously, adds a Range header when bytes are already recorded, and writes
 * through a RandomAccessFile. cancel finds calls by request tag, which ends a running download
 * with a null result.
 */
package com.elvitra.app.upgrade.impl;

import android.util.Log;

import com.elvitra.app.upgrade.inter.IDownloadCallback;
import com.elvitra.app.upgrade.utils.DownloadSpUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpNetManager {
    private static final String TAG = "OkHttpNetManager";
    /**
     * okHttpClient
     */
    private static final OkHttpClient sOkHttpClient;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS));
        sOkHttpClient = builder.build();
    }

    private static OkHttpNetManager instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized OkHttpNetManager getInstance() {
        if (instance == null) {
            instance = new OkHttpNetManager();
        }
        return instance;
    }

    private OkHttpNetManager() {
    }

    /**
     * 使用RandomAccessFile实现断点续传下载
     *
     * @param url 下载地址
     * @param des 目标文件
     */
    public String download(String url, File des, final IDownloadCallback callback, Object tag) {
        // Returns the path at once, with no request, when the file is recorded as complete.
        // Otherwise it yields the path on success, or null on another status, on cancellation or
        // on any exception.
        if (DownloadSpUtils.INSTANCE.isDownloadedSuccess(des)) {
            return des.getAbsolutePath();
        }
        // Offset left by an earlier attempt. It is reset to zero when the file is missing, because
        // a recorded offset would point past an empty file.
        long downloadedSize = DownloadSpUtils.INSTANCE.getFileDownloadSize(des);

        if (!des.exists()) {
            downloadedSize = 0;
            DownloadSpUtils.INSTANCE.putFileDownloadedSize(des, 0);
            DownloadSpUtils.INSTANCE.putFileTotalSize(des, 0);
            des.getParentFile().mkdirs();
            try {
                des.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 补上请求的"Range"头
        Request.Builder builder = new Request.Builder();
        if (downloadedSize > 0) {
            // Example: a stored 1048576 gives "bytes=1048576-", asking the server for the rest of
            // the file.
            builder.addHeader("Range", "bytes=" + downloadedSize + "-");
        }
        // cancel matches calls against this tag.
        Request request = builder.url(url).get().tag(tag).build();
        Call call = sOkHttpClient.newCall(request);
        InputStream is = null;
        RandomAccessFile raf = null;
        try {
            Response response = call.execute();
            // For a 206 reply the stored total is used, because a partial body's length covers
            // only the remaining bytes.
            long totalSize = DownloadSpUtils.INSTANCE.getFileTotalSize(des);
            // "rwd" writes content to the device synchronously, which keeps the stored offset
            // close to the bytes actually on disk.
            raf = new RandomAccessFile(des, "rwd");
            // 206 Partial Content，或者是 200 OK
            is = response.body().byteStream();

            // 从头开始下
            if (response.code() == 200) {
                // A 200 reply carries the whole file, so its length becomes the new total and
                // writing restarts at offset 0.
                totalSize = response.body().contentLength();
                DownloadSpUtils.INSTANCE.putFileTotalSize(des, totalSize);
                if (downloadedSize == totalSize) {
                    DownloadSpUtils.INSTANCE.downloadedSuccess(des);
                    return des.getAbsolutePath();
                }
                downloadedSize = 0;
            } else if (response.code() != 206) {
                // Any status other than 200 or 206 returns null and leaves the stored records
                // unchanged.
                return null;
            } else {
                //将指针移到已下载的位置
                raf.seek(downloadedSize);
            }
            // Pre-sizes the file to its full length. For a 200 reply the pointer stays at 0.
            raf.setLength(totalSize);

            byte[] buffer = new byte[8192];
            int len;
            double last = 0D;
            long lastTime = 0L;
            // Cancellation is checked before each read, so a cancel stops writing within one 8 KB
            // buffer, and the bytes already written stay recorded for a later resume.
            while (!call.isCanceled() && (len = is.read(buffer)) != -1) {
                raf.write(buffer, 0, len);
                downloadedSize += len;
                // The offset is saved after every buffer, so an interrupted run resumes from the
                // last written chunk.
                DownloadSpUtils.INSTANCE.putFileDownloadedSize(des, downloadedSize);
                // Example: 524288 of 2097152 bytes gives 25.
                int progress = (int) (downloadedSize * 1f / totalSize * 100);
                // 进度有变化且距上次回调超过1s才回调
                if (progress - last > 0.5D && System.currentTimeMillis() - lastTime > 1000) {
                    callback.progress(progress);
                    lastTime = System.currentTimeMillis();
                    last = progress;
                }
            }
            // A cancel can also make read throw, which lands in the catch block and returns null
            // as well.
            if (call.isCanceled()) {
                return null;
            }
            DownloadSpUtils.INSTANCE.downloadedSuccess(des);
            return des.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // 关闭输入输出流
            if (is != null) {
                // Runs on every exit, including the early returns inside try.
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 关闭请求
     */
    public void cancel(Object object) {
        // Checks both queued and running calls and cancels each one whose tag equals object. The
        // method calls equals on object, so object must not be null.
        List<Call> callList = sOkHttpClient.dispatcher().queuedCalls();
        if (callList != null) {
            for (Call call : callList) {
                if (object.equals(call.request().tag())) {
                    Log.d("cancel", "find call = " + object);
                    call.cancel();
                }
            }
        }
        List<Call> runningCallList = sOkHttpClient.dispatcher().runningCalls();
        if (runningCallList != null) {
            for (Call call : runningCallList) {
                if (object.equals(call.request().tag())) {
                    Log.d("cancel", "find call = " + object);
                    call.cancel();
                }
            }
        }
    }

}
