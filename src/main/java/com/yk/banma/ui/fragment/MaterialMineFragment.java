/*
 * Shows a vertical list of material posts, each of which holds a three-column image grid. findView
 * binds the refresh layout and the outer list, and gives the list a MineAdapter that reports a
 * fixed 10 rows. The first time a row holder is bound, its inner grid gets a GridAdapter with 9
 * cells and a RecyclerItemDecoration that spaces the cells. The grid's three-column layout manager
 * is set once, in the MineHolder constructor, before any binding happens.
 */
package com.yk.banma.ui.fragment;

import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yk.banma.BaseInteractFragment;
import com.yk.banma.R;
import com.yk.banma.obj.BaseModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MaterialMineFragment extends BaseInteractFragment {

    private SwipeRefreshLayout mRefresh;
    private String mTitle;
    private SwipeMenuRecyclerView mMineList;
    private MineAdapter mAdapter;

    public MaterialMineFragment() {
        super(R.layout.fragment_material_mine);
    }

    /**
     * Builds the fragment and stores the title straight on the new instance's field.
     */
    public static MaterialMineFragment getInstance(String title) {
        MaterialMineFragment materialMineFragment = new MaterialMineFragment();
        materialMineFragment.mTitle = title;
        return materialMineFragment;
    }

    @Override
    protected void findView(View view) {
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.mine_refresh);
        mMineList = (SwipeMenuRecyclerView) view.findViewById(R.id.mine_list);
        // A vertical linear layout stacks the posts one per row.
        mMineList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new MineAdapter();
        mMineList.setAdapter(mAdapter);
    }

    @Override
    protected void getData() {

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel model) {

    }

    class MineAdapter extends RecyclerView.Adapter<MineHolder> {
        @Override
        public MineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MineHolder(LayoutInflater.from(getActivity())
                    .inflate(R.layout.material_list_item, null));
        }

        @Override
        public void onBindViewHolder(MineHolder holder, int position) {
            // A new adapter and decoration are built on every bind, but they are only attached
            // when the grid has no original adapter yet; on later binds of a recycled holder they
            // are dropped and the grid keeps its first adapter.
            GridAdapter gridAdapter = new GridAdapter();
            RecyclerItemDecoration decoration = new RecyclerItemDecoration(8, 3);
            // 每个holder只初始化一次图片网格，避免复用时重复叠加间距
            if (holder.imageGrid.getOriginAdapter() == null) {
                holder.imageGrid.addItemDecoration(decoration);
                holder.imageGrid.setAdapter(gridAdapter);
            }
        }

        @Override
        public int getItemCount() {
            // The row count is fixed, so the list always shows 10 posts whatever data exists.
            return 10;
        }
    }

    class MineHolder extends RecyclerView.ViewHolder {
        CircleImageView icon;
        SwipeMenuRecyclerView imageGrid;
        TextView name;
        TextView time;
        TextView content;
        TextView sendBtn;
        TextView downloadBtn;

        public MineHolder(View itemView) {
            super(itemView);
            icon = (CircleImageView) itemView.findViewById(R.id.material_item_icon);
            imageGrid = (SwipeMenuRecyclerView) itemView.findViewById(R.id.material_item_grid);
            name = (TextView) itemView.findViewById(R.id.material_item_name);
            time = (TextView) itemView.findViewById(R.id.material_item_time);
            content = (TextView) itemView.findViewById(R.id.material_item_content);
            sendBtn = (TextView) itemView.findViewById(R.id.material_item_send);
            downloadBtn = (TextView) itemView.findViewById(R.id.material_item_download);
            // Three columns, which matches the itemNum of 3 that onBindViewHolder passes to
            // RecyclerItemDecoration, so the first-column test there lines up with the real
            // layout.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            imageGrid.setLayoutManager(gridLayoutManager);
        }
    }

    class GridAdapter extends RecyclerView.Adapter<GridHolder> {
        private List<String> imageList = new ArrayList<String>();

        @Override
        public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GridHolder(LayoutInflater.from(getActivity())
                    .inflate(R.layout.grid_image_item, null, false));
        }

        @Override
        public void onBindViewHolder(GridHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            // Nine cells fill exactly three rows of the three-column grid.
            return 9;
        }
    }

    class GridHolder extends RecyclerView.ViewHolder {
        ImageView gridImage;

        public GridHolder(View itemView) {
            super(itemView);
            gridImage = (ImageView) itemView.findViewById(R.id.grid_item_image);
        }
    }


    /**
     * Adds pixel spacing around grid cells: every cell gets bottom and right spacing, and every
     * cell except those in the first column gets left spacing.
     */
    public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
        private int itemSpace;
        private int itemNum;

        public RecyclerItemDecoration(int itemSpace, int itemNum) {
            this.itemSpace = itemSpace;
            this.itemNum = itemNum;
        }

        /**
         * Retrieve any offsets for the given item. Each field of <code>outRect</code> specifies
         * the number of pixels that the item view should be inset by, similar to padding or margin.
         *
         * @param outRect Rect to receive the output.
         * @param view    The child view to decorate
         * @param parent  RecyclerView this ItemDecoration is decorating
         * @param state   The current state of RecyclerView.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The base implementation zeroes the rect, so top stays 0 and only the fields set
            // below take effect.
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = itemSpace;
            outRect.right = itemSpace;
            outRect.left = itemSpace;
            outRect.right = itemSpace;
            //这里主要是通过对Item的位置做判断得出需要的Rect
            if (parent.getChildLayoutPosition(view) % itemNum == 0) {//第一列 不需要左偏移
                outRect.left = 0;
            } else {
                outRect.left = itemSpace;
            }
        }
    }
}
