// Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe): only the members this app calls.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView whose item taps reach a SwipeItemClickListener with the adapter position, and
 * which, after useDefaultLoadMore(), asks for more data once the user scrolls to its last item,
 * again only after loadMoreFinish says there is more. The app uses no swipe menus.
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    public interface LoadMoreListener {
        void onLoadMore();
    }

    private SwipeItemClickListener mItemClickListener;
    private LoadMoreListener mLoadMoreListener;
    private boolean mUseLoadMore;
    private boolean mLoading;
    private boolean mHasMore = true;

    private final OnClickListener mItemClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = getChildAdapterPosition(view);
            if (position != NO_POSITION) {
                mItemClickListener.onItemClick(view, position);
            }
        }
    };

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (mItemClickListener != null) {
                    view.setOnClickListener(mItemClick);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public void setSwipeItemClickListener(SwipeItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void useDefaultLoadMore() {
        mUseLoadMore = true;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /** Ends the current load; with hasMore false no further load is asked for. */
    public void loadMoreFinish(boolean dataEmpty, boolean hasMore) {
        mLoading = false;
        mHasMore = hasMore;
    }

    /** The adapter the app set, or null before setAdapter. */
    public Adapter getOriginAdapter() {
        return getAdapter();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if ((dx == 0 && dy == 0) || !mUseLoadMore || mLoadMoreListener == null || mLoading || !mHasMore) {
            return;
        }
        Adapter adapter = getAdapter();
        View last = getChildAt(getChildCount() - 1);
        if (adapter != null && last != null && getChildAdapterPosition(last) == adapter.getItemCount() - 1) {
            mLoading = true;
            mLoadMoreListener.onLoadMore();
        }
    }
}
