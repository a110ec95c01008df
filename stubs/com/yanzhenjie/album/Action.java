// Stand-in for Album (com.yanzhenjie.album): only the members this app calls.
package com.yanzhenjie.album;

import android.support.annotation.NonNull;

public interface Action<T> {

    void onAction(@NonNull T result);
}
