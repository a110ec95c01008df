// Stand-in for NoHttp (com.yanzhenjie.nohttp): only the members this app calls.
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.RequestMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into fileFolder, under the last segment of the URL's path. With isRange a
 * download cut short earlier goes on from where it stopped; without isDeleteOld a file already
 * there is taken as done.
 */
public class DownloadRequest {

    private static final int TIMEOUT = 10 * 1000;

    private final String mUrl;
    private final RequestMethod mMethod;
    private final String mFileFolder;
    private final boolean mRange;
    private final boolean mDeleteOld;

    public DownloadRequest(String url, RequestMethod method, String fileFolder, boolean isRange, boolean isDeleteOld) {
        mUrl = url;
        mMethod = method;
        mFileFolder = fileFolder;
        mRange = isRange;
        mDeleteOld = isDeleteOld;
    }

    /** Runs the download on the calling thread and returns the file's absolute path. */
    String execute() throws IOException {
        File folder = new File(mFileFolder);
        // downloads run side by side: another may have made the folder since this one looked
        if (!folder.mkdirs() && !folder.isDirectory()) {
            throw new IOException("Cannot create " + folder);
        }
        String name = new URL(mUrl).getPath();
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.length() == 0) {
            name = String.valueOf(mUrl.hashCode());
        }
        File file = new File(folder, name);
        if (file.exists()) {
            if (!mDeleteOld) {
                return file.getAbsolutePath();
            }
            file.delete();
        }
        File part = new File(folder, name + ".part");
        long have = mRange && part.exists() ? part.length() : 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestMethod(mMethod.name());
        if (have > 0) {
            connection.setRequestProperty("Range", "bytes=" + have + "-");
        }
        int code = connection.getResponseCode();
        if (code >= 400) {
            connection.disconnect();
            throw new IOException("Download of " + mUrl + " answered " + code);
        }
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(part, code == HttpURLConnection.HTTP_PARTIAL);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            out.close();
            in.close();
            connection.disconnect();
        }
        if (!part.renameTo(file)) {
            throw new IOException("Cannot rename " + part + " to " + file);
        }
        return file.getAbsolutePath();
    }
}
