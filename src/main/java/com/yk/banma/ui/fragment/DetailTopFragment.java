/*
 * Shows the top part of a product detail screen: an image slider, the price and name, a horizontal
 * row of shop label tags, and an optional timed-sale block with a countdown. findView binds and
 * configures the views once, and setData later fills them from a DetailModel, so setData needs
 * findView to have run first. The tag adapter reads its count from mTagList, which setData
 * refills, and reads each label from the stored model. The timed-sale block appears only when the
 * model has a start time, and it picks one of three countdown states from the start, end and
 * current times.
 */
package com.yk.banma.ui.fragment;

import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yk.banma.BaseInteractFragment;
import com.yk.banma.R;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.DetailModel;
import com.yk.banma.ui.qr.utils.TextUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DetailTopFragment extends BaseInteractFragment {

    private SliderLayout mTopSlider;

    private TextView mTopPrice;

    private TextView mSecondTopPrice;

    private TextView mSecondOriginalPrice;

    private TextView mSecondSoldCount;

    private TextView mCountDownTitle;

    /**
     * Set by setData; the tag adapter reads labels from it, so it must be set before the adapter
     * binds rows.
     */
    private DetailModel mDetailModel;

    private SwipeMenuRecyclerView mTopTagsView;

    private TextView mTopName;

    private View mSecondPriceView;

    private CountdownView mCountDown;

    /**
     * Backs the adapter's item count, so its size decides how many tag rows are shown.
     */
    private List<String> mTagList = new ArrayList<>();

    private TopTagAdapter mTagAdapter;

    public DetailTopFragment() {
        super(R.layout.fragment_detail_top);
    }

    @Override
    protected void findView(View root) {
        mTopSlider = (SliderLayout) root.findViewById(R.id.detail_top_slider);
        mTopPrice = (TextView) root.findViewById(R.id.detail_top_price);
        mSecondTopPrice = (TextView) root.findViewById(R.id.second_retail_price);
        mSecondOriginalPrice = (TextView) root.findViewById(R.id.second_orginal_price);

        mSecondSoldCount = (TextView) root.findViewById(R.id.second_sold_count);
        mCountDown = (CountdownView)root.findViewById(R.id.cv_countdownViewTest1);
        mCountDownTitle = (TextView) root.findViewById(R.id.second_countdown_title);

        // Draws the original price with a line through it, to set it against the sale price.
        mSecondOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTopTagsView = (SwipeMenuRecyclerView)root.findViewById(R.id.detail_top_tags);
        mTopName = (TextView)root.findViewById(R.id.detail_top_name);
        mSecondPriceView = root.findViewById(R.id.second_price_layout);

        mTopSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mTopSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mTopSlider.setCustomAnimation(new DescriptionAnimation());
        mTopSlider.setDuration(2500);
        // A horizontal layout manager makes the tags scroll sideways in a single row.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(OrientationHelper.HORIZONTAL);
        mTopTagsView.setLayoutManager(manager);
        mTagAdapter = new TopTagAdapter();
        mTopTagsView.setAdapter(mTagAdapter);
        // The back button finishes the hosting activity instead of popping only this fragment.
        root.findViewById(R.id.detail_top_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * Each call adds new slides to mTopSlider without clearing the ones already there.
     */
    public void setData(DetailModel detailModel){
        this.mDetailModel = detailModel;
        mTopPrice.setText(detailModel.getPrice_range());
        mTopName.setText(detailModel.getName());
        // The cover image always becomes the first slide, ahead of any entries from getNinePhotos.
        DefaultSliderView defaultSliderView = new DefaultSliderView(getActivity());
        defaultSliderView.image(detailModel.getCover_img());
        mTopSlider.addSlider(defaultSliderView);
        if(detailModel.getNinePhotos() != null){
            for (int i = 0; i < detailModel.getNinePhotos().size(); i++) {
                defaultSliderView = new DefaultSliderView(getActivity());
                defaultSliderView.image(detailModel.getNinePhotos().get(i));
                defaultSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {

                    }
                });
                mTopSlider.addSlider(defaultSliderView);
            }
        }
        // A null label list leaves the previous tags in place; a non-null one replaces them and
        // tells the adapter to redraw.
        if(detailModel.getShop_labels() != null){
            mTagList.clear();
            mTagList.addAll(detailModel.getShop_labels());
            mTagAdapter.notifyDataSetChanged();
        }
        // An empty start time hides the whole timed-sale block and skips the countdown logic
        // below.
        mSecondPriceView.setVisibility(TextUtil.isEmpty(mDetailModel.getStartTime()) ? View.GONE : View.VISIBLE);
        if(!TextUtil.isEmpty(mDetailModel.getStartTime())){
            mSecondTopPrice.setText(detailModel.getPrice_range());
            mSecondOriginalPrice.setText(mDetailModel.getOrignalPrice());
            // Shows sold against total as one string, for example 12 sold of 50 displays as
            // "12/50".
            mSecondSoldCount.setText(mDetailModel.getSoldCount()+"/"+mDetailModel.getTotalCount());

            // All three times must match this pattern; any that does not parse sends control to
            // the catch below.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date startDate;
            Date endDate;
            Date currentDate;
            try {
                startDate = format.parse(mDetailModel.getStartTime());
                endDate = format.parse(mDetailModel.getEndTime());
                currentDate = format.parse(mDetailModel.getCurrentTime());
                //进行中
                if(startDate.before(currentDate) && !endDate.before(currentDate)){
                    mCountDownTitle.setText("距离结束还有");
                    long duration = endDate.getTime() - currentDate.getTime();
                    mCountDown.start(duration);
                }
                //已结束
                else if((endDate.before(currentDate))){
                    mCountDownTitle.setText("活动已结束");
                    mCountDown.setVisibility(View.GONE);
                }
                //未开始
                else if (currentDate.before(startDate)){
                    mCountDownTitle.setText("距离开始还有");
                    long duration = startDate.getTime() - currentDate.getTime();
                    mCountDown.start(duration);
                }

            } catch (ParseException e) {
                e.printStackTrace();
                mSecondPriceView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void getData() {

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel obj) {

    }

    /**
     * Renders one text tag for each entry in mTagList.
     */
    class TopTagAdapter extends RecyclerView.Adapter<TopTagHolder>{
        @Override
        public TopTagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view is inflated with a null parent, so layout params from the item's root are
            // not applied against the RecyclerView.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.top_detail_tag_item, null);
            return new TopTagHolder(view);
        }

        @Override
        public void onBindViewHolder(TopTagHolder holder, int position) {
            // The text comes from the model's label list at the same position, not from mTagList.
            if(mDetailModel.getShop_labels() != null){
                holder.tag.setText(mDetailModel.getShop_labels().get(position));
            }
        }

        @Override
        public int getItemCount() {
            // Zero until setData copies a non-null label list in.
            return mTagList.size();
        }
    }

    class TopTagHolder extends RecyclerView.ViewHolder{

        TextView tag;

        public TopTagHolder(View itemView) {
            super(itemView);
            tag = (TextView) itemView.findViewById(R.id.top_detail_tag);
        }
    }
}
