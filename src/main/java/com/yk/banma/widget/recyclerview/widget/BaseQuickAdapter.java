package com.yk.banma.widget.recyclerview.widget;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list: each item is the layout layoutResId bound by convert, with an
 * optional header row before and footer row after the items (full width in a grid). Positions
 * given to convert and to the listeners are item positions in the list, header not counted.
 * Holders are BaseViewHolder instances, so K must be BaseViewHolder itself.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_HEADER = 1;
	private static final int TYPE_FOOTER = 2;

	public interface OnItemClickListener {
		void onItemClick(BaseQuickAdapter adapter, View view, int position);
	}

	public interface OnItemChildClickListener {
		void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
	}

	protected int mLayoutResId;
	protected List<T> mData;
	private View mHeaderView;
	private View mFooterView;
	private OnItemClickListener mOnItemClickListener;
	private OnItemChildClickListener mOnItemChildClickListener;

	public BaseQuickAdapter(int layoutResId, List<T> data) {
		mLayoutResId = layoutResId;
		mData = data == null ? new ArrayList<T>() : data;
	}

	protected abstract void convert(K helper, T item, int position);

	public void addHeaderView(View header) {
		mHeaderView = header;
		notifyDataSetChanged();
	}

	public void addFooterView(View footer) {
		mFooterView = footer;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnItemChildClickListener(OnItemChildClickListener listener) {
		mOnItemChildClickListener = listener;
	}

	OnItemChildClickListener getOnItemChildClickListener() {
		return mOnItemChildClickListener;
	}

	int getHeaderLayoutCount() {
		return mHeaderView == null ? 0 : 1;
	}

	@Override
	public int getItemCount() {
		return getHeaderLayoutCount() + mData.size() + (mFooterView == null ? 0 : 1);
	}

	@Override
	public int getItemViewType(int position) {
		if (mHeaderView != null && position == 0) {
			return TYPE_HEADER;
		}
		if (mFooterView != null && position == getItemCount() - 1) {
			return TYPE_FOOTER;
		}
		return TYPE_ITEM;
	}

	@SuppressWarnings("unchecked")
	@Override
	public K onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_HEADER) {
			return (K) new BaseViewHolder(detach(mHeaderView));
		}
		if (viewType == TYPE_FOOTER) {
			return (K) new BaseViewHolder(detach(mFooterView));
		}
		View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
		final K holder = (K) new BaseViewHolder(view);
		holder.setAdapter(this);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v,
							holder.getLayoutPosition() - getHeaderLayoutCount());
				}
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(K holder, int position) {
		if (getItemViewType(position) == TYPE_ITEM) {
			int index = position - getHeaderLayoutCount();
			convert(holder, mData.get(index), index);
		}
	}

	/**
	 * Header and footer take a whole row of a grid.
	 */
	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
		if (manager instanceof GridLayoutManager) {
			final GridLayoutManager grid = (GridLayoutManager) manager;
			grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					return getItemViewType(position) == TYPE_ITEM ? 1 : grid.getSpanCount();
				}
			});
		}
	}

	/**
	 * A header or footer is as wide as the list. It may still sit in the RecyclerView from before
	 * a full refresh.
	 */
	private static View detach(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}
}
