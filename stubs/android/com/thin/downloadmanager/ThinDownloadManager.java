// Stand-in for the download manager library com.thin.downloadmanager, which no registry serves:
// downloads each request's URI to its destination on a worker thread and reports progress,
// completion and failure on the main thread.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThinDownloadManager {
    public static final int ERROR_DOWNLOAD_FAILED = 1;
    final ExecutorService executor;
    final Handler main = new Handler(Looper.getMainLooper());
    int lastId = 0;

    public ThinDownloadManager(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public int add(final DownloadRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String error = null;
                // Retries start at once with the same timeout, and each attempt rewrites the file
                // from its first byte; the library's DefaultRetryPolicy also carries a backoff
                // multiplier that can lengthen the timeout on each retry, which this stub lacks.
                for (int attempt = 0; attempt <= request.retryPolicy.maxRetries; attempt++) {
                    try {
                        download(request);
                        error = null;
                        break;
                    } catch (Exception e) {
                        error = e.toString();
                    }
                }
                final String message = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) request.listener.onDownloadComplete(request);
                        else request.listener.onDownloadFailed(request, ERROR_DOWNLOAD_FAILED, message);
                    }
                });
            }
        });
        // Ids count up from 1 per manager and are returned as soon as the request is queued;
        // unlike the library's ThinDownloadManager, which can cancel a download by this id, the
        // stub offers no use for it.
        return ++lastId;
    }

    void download(final DownloadRequest request) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
        con.setConnectTimeout(request.retryPolicy.timeoutMs);
        con.setReadTimeout(request.retryPolicy.timeoutMs);
        if (con.getResponseCode() >= 400) throw new Exception("HTTP " + con.getResponseCode());
        final long total = con.getContentLengthLong();
        File file = new File(request.destinationUri.getPath());
        file.getParentFile().mkdirs();
        try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastProgress = -1;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    final long downloaded = done;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            request.listener.onProgress(request, total, downloaded, progress);
                        }
                    });
                }
            }
        }
    }
}
