/*
 * Full-screen pager over a list of image paths, showing a counter in browse mode or a checkbox and
 * done button in select mode. getData reads a map from the "data" extra with keys list, position,
 * select and model; a non-null select sets type to 1, and findView and refreshView shape the
 * screen by type. In select mode the select models pair with list by index and hold the checked
 * state. The done button returns RESULT_OK with the checked paths; any other exit through finish
 * returns RESULT_CANCELED with the select models, so the caller can restore its checks.
 */
package com.yk.banma.ui.album;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yk.banma.BaseActivity;
import com.yk.banma.R;
import com.yk.banma.adapter.ViewPicPageAdapter;
import com.yk.banma.util.PrefUtil;
import com.yk.banma.widget.CommonTitle;
import com.yk.banma.widget.ImageCountView;
import com.yk.banma.widget.photozoom.PhotoView;
import com.yk.banma.widget.photozoom.ViewPagerFixed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 查看大图
 */
public class ViewBigPicActivity extends BaseActivity implements View.OnClickListener {
    private ViewPagerFixed vp_fixed;
    /**
     * Paths shown by the pager, in the order the caller gave.
     */
    private List<String> list;
    /**
     * Index of the page on screen; onPageSelected keeps it current and the checkbox click toggles
     * the model at it.
     */
    private int position = 0;
    private TextView tv_complete;
    private ProgressBar vp_pr;
    CommonTitle title;
    private ImageCountView ic_count;
    private ViewPicPageAdapter adapter;
    private ReleaseModel releaseModel;
    private int type = 0;// 0: 仅浏览, 1: 可选择
    /**
     * getSelectImagePaths reads select.get(i) for each i in list, so in select mode it must hold
     * at least as many models as list has paths; it stays empty in browse mode.
     */
    private ArrayList<PhotoModel> select;
    private TextView tv_num;
    private LinearLayout ll_bottom;

    public ViewBigPicActivity() {
        super(R.layout.act_view_pic);
    }

    @Override
    protected void getData() {
        list = new ArrayList<>();
        select = new ArrayList<>();
        if (getIntent() != null && getIntent().getExtras() != null) {
            HashMap<String, Object> map = (HashMap<String, Object>) getIntent().getExtras().getSerializable("data");
            List<String> lists = (ArrayList<String>) map.get("list");
            if (lists != null && lists.size() != 0)
                list.addAll(lists);
            // Opens at the first image when no position was passed.
            position = map.get("position") == null ? 0 : (Integer) map.get("position");
            if (map.get("select") != null) {
                type = 1;
                select = (ArrayList<PhotoModel>) map.get("select");
                if (map.get("model") != null) {
                    releaseModel = (ReleaseModel) map.get("model");
                }
            } else {
                type = 0;
            }
        }
    }

    @Override
    protected void findView() {
        title = new CommonTitle(this);
        String titleColor = PrefUtil.getStringPreferences(this, "title_color");
        title.setTitleColor(titleColor);
        title.setTitle("");
        // The right title button acts as the checkbox; its clicks reach onClick as iv_right.
        title.setOnRightListener(R.drawable.selector_title_checkbox, this);
        ic_count = (ImageCountView) findViewById(R.id.ic_count);
        vp_fixed = (ViewPagerFixed) findViewById(R.id.vp_fixed);
        vp_pr = (ProgressBar) findViewById(R.id.vp_process);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        tv_num = (TextView) findViewById(R.id.tv_num);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        // Browse mode hides the title, done button and bottom bar and shows ic_count instead.
        if (type == 0) {
            title.setVisibility(View.GONE);
            ic_count.setVisibility(View.VISIBLE);
            tv_complete.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
        } else {
            tv_complete.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            if (select.size() != 0)
                title.getIv_right().setSelected(select.get(position).isSelect());
            ic_count.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.VISIBLE);
            setBottomview();

        }
        tv_complete.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {
        adapter = new ViewPicPageAdapter(this, list, vp_pr);
        vp_fixed.setAdapter(adapter);
        vp_fixed.setPageMargin(getResources().getDimensionPixelSize(R.dimen.dim10));
        vp_fixed.setCurrentItem(position);
        ic_count.setCountNum(list.size());
        // Title is the 1-based page over the total, e.g. position 2 of 10 images gives "3/10".
        title.setTitle((position + 1) + "/" + list.size());
        ic_count.setSelectOrder(position);
        vp_fixed.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                title.setTitle((position + 1) + "/" + list.size());
                ic_count.setSelectOrder(position);
                // Browse mode skips this, since select is empty there.
                if (type != 0)
                    title.getIv_right().setSelected(select.get(position).isSelect());

                ViewBigPicActivity.this.position = position;
                // Gets the view for the new page from the adapter and calls reset on its
                // PhotoView.
                View view = (View) adapter.instantiateItem(vp_fixed, position);
                ((PhotoView) view.findViewById(R.id.pv)).reset();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    /**
     * Takes path i from list whenever model i in select is checked.
     */
    private ArrayList<String> getSelectImagePaths() {
        ArrayList<String> pic = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (select.get(i).isSelect()) {
                pic.add(list.get(i));
            }
        }
        return pic;
    }


    /**
     * Like the album's bottom bar, but the disabled done text turns white.
     */
    private void setBottomview() {
        if (getSelectImagePaths().isEmpty()) {
            tv_num.setVisibility(View.GONE);
            tv_complete.setTextColor(getResources().getColor(R.color.white));
            tv_complete.setEnabled(false);
        } else {
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText("" + getSelectImagePaths().size());
            tv_complete.setTextColor(Color.parseColor("#5bc860"));
            tv_complete.setEnabled(true);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_complete:
                Intent in = new Intent();
                in.putExtra("list", getSelectImagePaths());
                setResult(RESULT_OK, in);
                // Calls super.finish to bypass this class's finish, which would replace the
                // RESULT_OK result with RESULT_CANCELED.
                super.finish();
                break;
            case R.id.iv_right:
                // Nothing to toggle when no models were passed.
                if (select.size() == 0)
                    break;
                // Checking is allowed while releaseModel's pictures plus the checked ones stay
                // under 9; unchecking always passes because the box is already selected. E.g. 3
                // existing plus 6 checked is 9, so a further check shows the toast.
                if (releaseModel.getPic().size() + getSelectImagePaths().size() < 9 || title.getIv_right().isSelected()) {
                    // Flips the model first, then sets the checkbox from it, so both agree.
                    select.get(position).setIsSelect(!title.getIv_right().isSelected());
                    title.getIv_right().setSelected(select.get(position).isSelect());
                    setBottomview();

                } else {
                    showToast("最多选中9张图片");
                }
                break;
        }


    }

    @Override
    public void finish() {
        Intent in = new Intent();
        in.putExtra("select", select);
        setResult(RESULT_CANCELED, in);
        super.finish();
    }
}
