package com.obvalix.tks.app.updateApp;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载新版本的安装包：绑定时带上 "download_url"，文件存到 getExternalFilesDir("newApk")。
 * 进度在主线程上报给 OnProgressListener：0..1 为已下载的比例，随后正好是 2 表示下载结束
 * （成功时文件已在目录里，并交给系统的安装程序；失败时提示一下，不留半截文件）。
 */
public class DownloadService extends Service {

    /** The value that tells the listener the download is over. */
    static final float DONE = 2;

    private final DownloadBinder binder = new DownloadBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnProgressListener onProgressListener;
    /** The last value reported, handed to a listener that is set later; -1 before any. */
    private float lastProgress = -1;
    private Thread downloadThread;
    private File apkFile;

    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        String url = intent == null ? null : intent.getStringExtra("download_url");
        if (downloadThread == null) {
            startDownload(url);
        }
        return binder;
    }

    /**
     * Set on the main thread. It is given the last value at once, so an end reported before the
     * binding completed is not lost.
     */
    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
        if (onProgressListener != null && lastProgress >= 0) {
            onProgressListener.setOnProgress(lastProgress);
        }
    }

    @Override
    public void onDestroy() {
        // a download still running ends unheard once nobody is bound
        onProgressListener = null;
        super.onDestroy();
    }

    /** The downloaded file, or null while none is complete. */
    public File getApkFile() {
        return apkFile;
    }

    private void startDownload(final String url) {
        downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = getExternalFilesDir("newApk");
                File target = dir == null ? null : new File(dir, fileName(url));
                boolean ok = target != null && url != null && download(url, target);
                if (!ok && target != null) {
                    target.delete();
                }
                finish(ok ? target : null);
            }
        }, "apk-download");
        downloadThread.start();
    }

    private boolean download(String url, File target) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            long total = body.contentLength();
            report(0);
            byte[] buffer = new byte[8192];
            long done = 0;
            float reported = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        float progress = Math.min(1f, (float) done / total);
                        // one report per whole percent keeps the main thread free
                        if (progress - reported >= 0.01f || progress == 1f) {
                            reported = progress;
                            report(progress);
                        }
                    }
                }
            }
            if (total <= 0) {
                report(1);
            }
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    private void finish(final File file) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                apkFile = file;
                if (file == null) {
                    Toast.makeText(DownloadService.this, "新版本下载失败", Toast.LENGTH_SHORT).show();
                } else {
                    install(file);
                }
                deliver(DONE);
            }
        });
    }

    /** Hands the package to the system's installer, which reads it through the app's FileProvider. */
    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file),
                        "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    private void report(final float progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(progress);
            }
        });
    }

    private void deliver(float progress) {
        lastProgress = progress;
        if (onProgressListener != null) {
            onProgressListener.setOnProgress(progress);
        }
    }

    /** The last part of the URL's path, or a fixed name when it has none. */
    static String fileName(String url) {
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        return name == null || name.isEmpty() ? "update.apk" : name;
    }
}
