package com.yk.banma.widget.recyclerview.widget;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Holder of a BaseQuickAdapter row; finds the row's views by id once and keeps them.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private BaseQuickAdapter mAdapter;

	public BaseViewHolder(View view) {
		super(view);
	}

	void setAdapter(BaseQuickAdapter adapter) {
		mAdapter = adapter;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	/**
	 * Clicks on the child viewId go to the adapter's OnItemChildClickListener with this row's item
	 * position. Sets the child's click listener, so call it again after replacing that listener.
	 */
	public void addOnClickListener(int viewId) {
		getView(viewId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAdapter != null && mAdapter.getOnItemChildClickListener() != null) {
					mAdapter.getOnItemChildClickListener().onItemChildClick(mAdapter, v,
							getLayoutPosition() - mAdapter.getHeaderLayoutCount());
				}
			}
		});
	}
}
