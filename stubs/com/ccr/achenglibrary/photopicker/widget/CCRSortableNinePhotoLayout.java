// Stand-in for the nine-photo grid of com.ccr.achenglibrary (photopicker.widget): only the members this
// app calls. A grid of the picked files' thumbnails, each with a delete mark, followed by an add cell
// while there is room; taps go to the delegate. Its one caller turns sorting off, so photos keep their order.
package com.ccr.achenglibrary.photopicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class CCRSortableNinePhotoLayout extends RecyclerView {

	public interface Delegate {
		void onClickAddNinePhotoItem(CCRSortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
				ArrayList<String> models);

		void onClickDeleteNinePhotoItem(CCRSortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
				String model, ArrayList<String> models);

		void onClickNinePhotoItem(CCRSortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
				String model, ArrayList<String> models);
	}

	private static final int SPAN_COUNT = 3;

	private final PhotoAdapter mAdapter = new PhotoAdapter();
	private ArrayList<String> mData = new ArrayList<>();
	private Delegate mDelegate;
	private int mMaxItemCount = 9;

	public CCRSortableNinePhotoLayout(Context context) {
		this(context, null);
	}

	public CCRSortableNinePhotoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
		setAdapter(mAdapter);
	}

	public void setDelegate(Delegate delegate) {
		mDelegate = delegate;
	}

	/** How many photos fit; the add cell shows only while there are fewer. */
	public void setMaxItemCount(int maxItemCount) {
		mMaxItemCount = maxItemCount;
		mAdapter.notifyDataSetChanged();
	}

	/** The app only turns sorting off, and this grid keeps the photos' order. */
	public void setSortable(boolean sortable) {
	}

	public ArrayList<String> getData() {
		return mData;
	}

	public void setData(ArrayList<String> data) {
		mData = data == null ? new ArrayList<String>() : new ArrayList<>(data);
		mAdapter.notifyDataSetChanged();
	}

	public void addLastItem(String path) {
		mData.add(path);
		mAdapter.notifyDataSetChanged();
	}

	public void removeItem(int position) {
		mData.remove(position);
		mAdapter.notifyDataSetChanged();
	}

	private class Cell extends ViewHolder {
		final ImageView image;
		final TextView plus;
		final TextView delete;

		Cell(FrameLayout frame, ImageView image, TextView plus, TextView delete) {
			super(frame);
			this.image = image;
			this.plus = plus;
			this.delete = delete;
		}
	}

	private class PhotoAdapter extends Adapter<Cell> {

		@Override
		public int getItemCount() {
			return mData.size() + (mData.size() < mMaxItemCount ? 1 : 0);
		}

		@Override
		public Cell onCreateViewHolder(ViewGroup parent, int viewType) {
			Context context = parent.getContext();
			int pad = (int) (4 * getResources().getDisplayMetrics().density);
			FrameLayout frame = new FrameLayout(context) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					// square cells
					super.onMeasure(widthMeasureSpec, widthMeasureSpec);
				}
			};
			frame.setPadding(pad, pad, pad, pad);
			frame.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			TextView plus = new TextView(context);
			plus.setText("+");
			plus.setGravity(Gravity.CENTER);
			plus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
			plus.setTextColor(Color.GRAY);
			plus.setBackgroundColor(Color.parseColor("#eeeeee"));
			frame.addView(plus, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			TextView delete = new TextView(context);
			delete.setText("×");
			delete.setTextColor(Color.WHITE);
			delete.setBackgroundColor(0x80000000);
			delete.setPadding(pad * 2, 0, pad * 2, 0);
			frame.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
			return new Cell(frame, image, plus, delete);
		}

		@Override
		public void onBindViewHolder(final Cell cell, int position) {
			if (position >= mData.size()) {
				Glide.clear(cell.image);
				cell.image.setImageDrawable(null);
				cell.plus.setVisibility(VISIBLE);
				cell.delete.setVisibility(GONE);
				cell.itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mDelegate != null) {
							mDelegate.onClickAddNinePhotoItem(CCRSortableNinePhotoLayout.this, v,
									cell.getAdapterPosition(), mData);
						}
					}
				});
				return;
			}
			cell.plus.setVisibility(GONE);
			cell.delete.setVisibility(VISIBLE);
			Glide.with(getContext()).load(new File(mData.get(position))).centerCrop().into(cell.image);
			cell.itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int p = cell.getAdapterPosition();
					if (mDelegate != null && p >= 0 && p < mData.size()) {
						mDelegate.onClickNinePhotoItem(CCRSortableNinePhotoLayout.this, v, p, mData.get(p), mData);
					}
				}
			});
			cell.delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int p = cell.getAdapterPosition();
					if (mDelegate != null && p >= 0 && p < mData.size()) {
						mDelegate.onClickDeleteNinePhotoItem(CCRSortableNinePhotoLayout.this, v, p, mData.get(p),
								mData);
					}
				}
			});
		}
	}
}
