package com.zaldetec.voiceforward.view.sonview.voice;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into the external cache "voices" folder off the main thread. The listener gets
 * the local path on the main thread; on failure it is not called.
 */
public class DownloadTask extends AsyncTask<String, Void, String> {
    private OnDownListener onDownListener;

    public DownloadTask(OnDownListener onDownListener) {
        this.onDownListener = onDownListener;
    }

    private Context context;

    /**
     * Must be called before execute(), because doInBackground needs context to find the cache
     * directory.
     */
    public DownloadTask setcontext(Context context) {
        this.context = context;
        return this;
    }

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection connection = null;
        FileOutputStream fileOutputStream = null;
        InputStream is = null;
        File dirs = new File(context.getExternalCacheDir(), "/voices");
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        // A URL without "/" has no segment to name the file after, so it returns "".
        if (!urls[0].contains("/")) return "";
        // Cached under the last path segment of the URL
        File file = new File(dirs + urls[0].substring(urls[0].lastIndexOf("/")));
        // An existing file is returned without any network request.
        if (file.exists()) {
            return file.getPath();
        }

        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // Only the read timeout is set, at 3000 ms per blocking read.
            connection.setReadTimeout(3000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();
                fileOutputStream = new FileOutputStream(file);
                byte[] buf = new byte[8192];
                int len;
                while ((len = is.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, len);
                }
                return file.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A download cut off midway leaves no partial file to be taken later as the cached one.
            file.delete();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return "";
    }


    @Override
    protected void onPostExecute(String result) {
        // A failure ("") reaches no listener.
        if (onDownListener != null && !result.isEmpty()) {
            onDownListener.downSucc(result);
        }
    }

    public interface OnDownListener {
        void downSucc(String path);
    }
}
