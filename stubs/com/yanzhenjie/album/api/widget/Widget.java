// Stand-in for Album (com.yanzhenjie.album): only the members this app calls.
package com.yanzhenjie.album.api.widget;

import android.content.Context;

/** The look of the picker; this host's picker is a dialog that shows the title. */
public class Widget {

    private final String mTitle;

    private Widget(Builder builder) {
        mTitle = builder.mTitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public static Builder newLightBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {

        private String mTitle;

        public Builder title(String title) {
            mTitle = title;
            return this;
        }

        public Builder statusBarColor(int color) {
            return this;
        }

        public Builder toolBarColor(int color) {
            return this;
        }

        public Builder mediaItemCheckSelector(int normalColor, int highLightColor) {
            return this;
        }

        public Widget build() {
            return new Widget(this);
        }
    }
}
