/*
 * Draws a vertical column of section labels beside a ListView and turns touches on it into list
 * jumps. setView supplies the list and a TextView that shows the touched label. updateData then
 * reads the labels from the list adapter, which must implement SectionIndexer. A press or drag
 * maps the finger's y position to a label, shows that label and scrolls the list to its section;
 * lifting or cancelling hides the label again.
 */
package com.yk.banma.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Custom ListView Right sidebar
 */

public class Sliderbar extends View {

private Paint paint;
private int selectColor;
/**
 * -1 means no background resource was given, so a press uses only selectColor.
 */
private int selectRes=-1;
private ArrayList<String> mIndexList;
private ListView mListView;
private SectionIndexer mSectionIndexer;
private TextView mShowCapital;

public Sliderbar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
}

public Sliderbar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
}

public Sliderbar(Context context) {
    super(context);
    init();
}

private void init() {
    paint = new Paint();
    paint.setColor(Color.DKGRAY);
    // Paint text size is in pixels, so labels are 20 px regardless of screen density.
    paint.setTextSize(20);
    paint.setStyle(Paint.Style.FILL);
    paint.setTextAlign(Paint.Align.CENTER);
    selectColor = Color.LTGRAY;
    mIndexList = new ArrayList<>();
}

public void setSelectColor(int color) {
    selectColor = color;
}

/**
 * 设置按下时侧边栏的背景资源
 *
 * @param bg
 */
public void setSelectRes(int bg) {
    this.selectRes = bg;
}

public void setView(ListView mListView, TextView mTextView_Show) {
    this.mListView = mListView;
    mShowCapital = mTextView_Show;
}


/**
 * 从列表适配器的 SectionIndexer 读取索引
 */
public void updateData() {
    // Needs setView first; the cast throws ClassCastException if the adapter is not a
    // SectionIndexer. The list is cleared before the checks, so a null indexer or section array
    // leaves it empty.
    mSectionIndexer = (SectionIndexer) mListView.getAdapter();
    mIndexList.clear();
    if (mSectionIndexer == null) {
        return;
    }
    Object[] sections = mSectionIndexer.getSections();
    if (sections == null) {
        return;
    }
    for (int i = 0; i < sections.length; i++) {
        mIndexList.add(sections[i].toString());
    }

    invalidate();
}

@Override
protected void onDraw(Canvas canvas) {
    float measuredWidth = getMeasuredWidth() / 2;
    if (mIndexList != null && !mIndexList.isEmpty()) {
        // Each label gets an equal slice of the height and is drawn at the middle of its slice.
        // For a height of 520 with 26 labels, slices are 20, so label 0 sits at y 10 and label 25
        // at y 510.
        float itemH = getMeasuredHeight() / mIndexList.size();
        for (int i = 0; i < mIndexList.size(); i++) {
            canvas.drawText(String.valueOf(mIndexList.get(i)), measuredWidth,
                    (i + 0.5f) * itemH, paint);
        }
    }
    super.onDraw(canvas);
}

@Override
public boolean onTouchEvent(MotionEvent event) {
    super.onTouchEvent(event);
    if (mIndexList == null || mIndexList.isEmpty())
        return false;

    // 计算首字母在FastIndex中的位置
    int index = (int) (event.getY() * mIndexList.size() / getMeasuredHeight());
    // y 255 of 520 with 26 labels gives 12.75, which is cut to 12. Dragging above or below the
    // view gives a y outside 0 to height, so the index is clamped to the first or last label.
    if (index >= mIndexList.size()) {
        index = mIndexList.size() - 1;
    }
    if (index < 0) {
        index = 0;
    }

    switch (event.getAction()) {
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
        setBackgroundColor(Color.TRANSPARENT);
        mShowCapital.setVisibility(View.GONE);
        break;
    case MotionEvent.ACTION_DOWN:
        setBackgroundColor(selectColor);
        if (selectRes != -1) {
            setBackgroundResource(selectRes);
        }
        mShowCapital.setVisibility(View.VISIBLE);
        // falls through to jump to the touched section
    case MotionEvent.ACTION_MOVE:
        mShowCapital.setText(String.valueOf(mIndexList.get(index)));
        if (mSectionIndexer == null) {
            mSectionIndexer = (SectionIndexer) mListView.getAdapter();
        }
        int position = mSectionIndexer.getPositionForSection(mIndexList
                .get(index).charAt(0));
        // When the indexer returns -1 the list stays where it is, but the event is still consumed.
        if (position == -1) {
            return true;
        }
        mListView.setSelection(position);
        break;
    }
    // Returning true keeps MOVE and UP events coming to this view for the rest of the gesture.
    return true;
}
}
