/*
 * A VideoView that takes its width straight from the parent's measure spec and does not size
 * itself to the video.
 */
package com.yk.banma.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MatchVideoView extends VideoView {

    public MatchVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MatchVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchVideoView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a default of 0, the width is the spec size under EXACTLY or AT_MOST, and 0 under
        // UNSPECIFIED.
        int width = getDefaultSize(0, widthMeasureSpec);
        setMeasuredDimension(width, heightMeasureSpec);
    }
}
