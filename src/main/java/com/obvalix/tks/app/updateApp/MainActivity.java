/*
 * Runs the in-app update screen: on creation it deletes the files in the app's external "newApk"
 * folder, reads the download address from the launching intent and binds DownloadService with it.
 * Once connected, a progress listener mirrors the download onto the number bar. When the reported
 * progress equals DownloadService.DONE, the listener unbinds and marks the screen to close on its
 * next resume. A permission result either restarts the same update path or closes the screen.
 */
package com.obvalix.tks.app.updateApp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.updateApp.util.Constant;

import java.io.File;

public class MainActivity extends AppCompatActivity implements VersionUpdateImpl{
    private NumberProgressBar bnp;

    private String TAG = this.getClass().getSimpleName();

    private boolean isBindService;

    /**
     * Set when the download completes or the service disconnects, but read only in onResume, so
     * closing waits for the next resume.
     */
    private boolean isfinish = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (isfinish) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_app);
        initView();

        startUpdate();
    }

    @Override
    protected void onDestroy() {
        // a screen closed while the download runs lets the service go
        if (isBindService) {
            unbindService(conn);
            isBindService = false;
        }
        super.onDestroy();
    }

    private void initView() {
        bnp = (NumberProgressBar) findViewById(R.id.number_bar);
    }

    @Override
    public void bindService(String download_url) {
        Intent intent = new Intent(MainActivity.this, DownloadService.class);
        intent.putExtra("download_url", download_url);
        // Keeps the bind result so startUpdate does not bind twice and the progress callback or
        // onDestroy unbinds only once.
        isBindService = bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Deletes regular files only and leaves subdirectories; a null or empty listing deletes
     * nothing.
     */
    private void removeOldApk() {
        File[] fileNames = getExternalFilesDir("newApk")
                .listFiles();
        if (fileNames != null && fileNames.length > 0) {
            for (File fileName : fileNames) {
                if(fileName != null && fileName.exists() && fileName.isFile()) {
                    fileName.delete();
                }
            }
        }
    }

    /**
     * Shared by bindService, the progress callback and onDestroy, so unbinding must use this same
     * instance.
     */
    private ServiceConnection conn = new ServiceConnection() {



        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
            DownloadService downloadService = binder.getService();
            downloadService.setOnProgressListener(new OnProgressListener() {
                @Override
                public void onProgress(float progress) {
                    // Progress is a fraction scaled to 0–100 and truncated, e.g. 0.425 becomes 42.
                    bnp.setProgress((int) (progress * 100));
                    // Exact float comparison, so only a value equal to DONE ends the update.
                    if (progress == DownloadService.DONE) {
                        if (isBindService) {
                            unbindService(conn);
                            isBindService = false;
                            isfinish = true;
                        }
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A lost service does not close the screen at once; it closes on the next resume.
            isfinish = true;
        }
    };


    private void startUpdate() {
        // Old files are cleared before binding, so the download starts in an emptied folder.
        removeOldApk();
        Bundle extras = getIntent().getExtras();
        String downLoadPath = extras.getString(Constant.SP_DOWNLOAD_PATH);
        if (!isBindService) {
            bindService(downLoadPath);
        }
    }

    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 2001;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Empty grantResults (a cancelled request) or a denial both close the screen; a grant
            // reruns the whole update path.
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startUpdate();
                } else {
                    finish();
                }
                break;
            }
        }
    }
}
