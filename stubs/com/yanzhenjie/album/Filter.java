// Stand-in for Album (com.yanzhenjie.album): only the members this app calls.
package com.yanzhenjie.album;

/** Returns true for the items to filter out. */
public interface Filter<T> {

    boolean filter(T attributes);
}
