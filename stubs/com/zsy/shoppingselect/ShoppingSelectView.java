// Stand-in for the shopping-select library (com.zsy.shoppingselect): only the members this app calls.
// Each group shows its title and its options as wrapping chips; one option per group is selected, and
// tapping one reports it to the listener.
package com.zsy.shoppingselect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ShoppingSelectView extends LinearLayout {

	private static final int COLOR_SELECTED = Color.parseColor("#e12728");
	private static final int COLOR_NORMAL = Color.parseColor("#333333");
	private static final int COLOR_BORDER = Color.parseColor("#cccccc");

	private final List<TextView> mTitles = new ArrayList<>();
	private final List<OptionLayout> mGroups = new ArrayList<>();
	private OnSelectedListener mListener;
	private int mTitleVisibility = VISIBLE;
	private boolean mCenter = true;

	public ShoppingSelectView(Context context) {
		this(context, null);
	}

	public ShoppingSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnSelectedListener(OnSelectedListener listener) {
		mListener = listener;
	}

	/** Shows the groups in place of any shown before; nothing starts selected. */
	public void setData(List<BigClassification> data) {
		removeAllViews();
		mTitles.clear();
		mGroups.clear();
		for (final BigClassification big : data) {
			TextView title = new TextView(getContext());
			title.setText(big.getTitle());
			title.setTextColor(COLOR_NORMAL);
			title.setPadding(0, dp(6), 0, dp(6));
			title.setVisibility(mTitleVisibility);
			addView(title);
			mTitles.add(title);

			final OptionLayout group = new OptionLayout(getContext(), dp(8));
			group.mCenter = mCenter;
			if (big.getList() != null) {
				for (final BigClassification.SmallClassification small : big.getList()) {
					final TextView option = new TextView(getContext());
					option.setText(small.getName());
					option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					option.setPadding(dp(12), dp(5), dp(12), dp(5));
					style(option, false);
					option.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							for (int i = 0; i < group.getChildCount(); i++) {
								style((TextView) group.getChildAt(i), group.getChildAt(i) == option);
							}
							if (mListener != null) {
								mListener.onSelected(big.getTitle(), small.getName());
							}
						}
					});
					group.addView(option);
				}
			}
			addView(group, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mGroups.add(group);
		}
	}

	/** Shows or hides the group titles. */
	public void setTitleVisiable(int visibility) {
		mTitleVisibility = visibility;
		for (TextView title : mTitles) {
			title.setVisibility(visibility);
		}
	}

	/** Centres each line of options, or starts it at the left. */
	public void setCenter(boolean center) {
		mCenter = center;
		for (OptionLayout group : mGroups) {
			group.mCenter = center;
			group.requestLayout();
		}
	}

	private void style(TextView option, boolean selected) {
		option.setSelected(selected);
		option.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(3));
		bg.setStroke(dp(1), selected ? COLOR_SELECTED : COLOR_BORDER);
		option.setBackground(bg);
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Lays its children out in lines, wrapping to a new line when the next one does not fit. */
	private static class OptionLayout extends ViewGroup {

		private final int mSpacing;
		private boolean mCenter;
		private int mWidest;

		OptionLayout(Context context, int spacing) {
			super(context);
			mSpacing = spacing;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			measureChildren(widthMeasureSpec, heightMeasureSpec);
			int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
					? Integer.MAX_VALUE / 2 : MeasureSpec.getSize(widthMeasureSpec);
			int height = arrange(width, false);
			setMeasuredDimension(resolveSize(mWidest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
					resolveSize(height, heightMeasureSpec));
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			arrange(r - l, true);
		}

		/** Breaks the children into lines within width, placing them if asked; returns the height. */
		private int arrange(int width, boolean place) {
			int avail = width - getPaddingLeft() - getPaddingRight();
			int n = getChildCount();
			int y = getPaddingTop();
			int lines = 0;
			mWidest = 0;
			int i = 0;
			while (i < n) {
				int end = i;
				int lineWidth = 0;
				int lineHeight = 0;
				for (; end < n; end++) {
					View child = getChildAt(end);
					if (child.getVisibility() == GONE) {
						continue;
					}
					int w = child.getMeasuredWidth() + (lineWidth > 0 ? mSpacing : 0);
					if (lineWidth > 0 && lineWidth + w > avail) {
						break;
					}
					lineWidth += w;
					lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
				}
				if (place) {
					int x = getPaddingLeft() + (mCenter ? Math.max(0, (avail - lineWidth) / 2) : 0);
					for (int k = i; k < end; k++) {
						View child = getChildAt(k);
						if (child.getVisibility() == GONE) {
							continue;
						}
						child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
						x += child.getMeasuredWidth() + mSpacing;
					}
				}
				mWidest = Math.max(mWidest, lineWidth);
				y += lineHeight + mSpacing;
				lines++;
				i = end;
			}
			if (lines > 0) {
				y -= mSpacing;
			}
			return y + getPaddingBottom();
		}
	}
}
