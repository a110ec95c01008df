// Stand-in for Album (com.yanzhenjie.album): only the members this app calls.
package com.yanzhenjie.album;

public class AlbumFile {

    private final String mPath;
    private final String mThumbPath;

    AlbumFile(String path, String thumbPath) {
        mPath = path;
        mThumbPath = thumbPath;
    }

    public String getPath() {
        return mPath;
    }

    public String getThumbPath() {
        return mThumbPath;
    }
}
