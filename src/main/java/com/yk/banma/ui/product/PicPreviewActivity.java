/*
 * Shows a full-screen, swipeable gallery of the image paths passed in a PicShowObj, starting at
 * its index, with one indicator dot per image. getData copies the paths and the start index,
 * findView attaches the adapter and a scroll listener, and refreshView jumps to the start page,
 * builds the dots and selects the current one. The index field is shared between the listener and
 * refreshView and always marks the selected dot. Going back ends with a zoom-out animation.
 */
package com.yk.banma.ui.product;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yk.banma.BaseActivity;
import com.yk.banma.R;
import com.yk.banma.adapter.PicPreviewAdapter;
import com.yk.banma.obj.PicShowObj;

import java.util.ArrayList;

/**
 * 显示大图
 */
public class PicPreviewActivity extends BaseActivity{
	private PicPreviewAdapter adapter;
	private ViewPager vp_pic;
	private LinearLayout ll_dots;
	/**
	 * Position of the current page and of its selected dot.
	 */
	private int index;
	private ArrayList<String> mList;
	private PicShowObj data;
	public PicPreviewActivity() {
		super(R.layout.act_pic_preview);
	}

	@Override
	protected void getData() {
		data = (PicShowObj) getIntent().getSerializableExtra("data");
		mList = new ArrayList<>();
		// The paths are copied into a separate list, which is the list handed to the adapter.
		mList.addAll(data.getPathlist());
		index = data.getIndex();
	}

	@Override
	protected void findView() {
		vp_pic = (ViewPager) findViewById(R.id.vp_pic);

		adapter = new PicPreviewAdapter(this,mList);
		vp_pic.setAdapter(adapter);
		vp_pic.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// The dot moves during scrolling: arg0 is the leftmost visible page, so the old
				// dot is cleared and the dot for arg0 is selected whenever that page changes.
				ll_dots.getChildAt(index).setSelected(false);
				index = arg0;
				ll_dots.getChildAt(index).setSelected(true);
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		// Assigned after the listener is set, which is fine because the listener reads it only
		// when a scroll happens.
		ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
	}

	@Override
	protected void refreshView() {

		vp_pic.setCurrentItem(index);
		addPiont();
		// A single image needs no indicator, so the dot row is hidden.
		if (mList.size() == 1) {
			ll_dots.setVisibility(View.GONE);
		}else {
			ll_dots.setVisibility(View.VISIBLE);			
		}

		// The index must lie within 0 to size−1, or getChildAt returns null.
		ll_dots.getChildAt(index).setSelected(true);
	}

	/**
	 * 动态添加小圆点
	 */
	private void addPiont(){
		// Each dot is a dim24 square with dim4 padding, and all dots share one LayoutParams
		// object.
		int width = (int)getResources().getDimension(R.dimen.dim24);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,width);
		
		for (int i = 0; i < mList.size(); i++) {
			ImageView iView = new ImageView(this);
			int padding = (int)getResources().getDimension(R.dimen.dim4);
			iView.setPadding(padding, padding, padding, padding);
			iView.setLayoutParams(params);
			iView.setImageResource(R.drawable.selector_img_dot);
			// Every dot starts unselected; refreshView then selects the starting one.
			iView.setSelected(false);
			ll_dots.addView(iView);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// 0 means no enter animation for the screen underneath, while zoom_out plays on this one
		// as it closes.
		overridePendingTransition(0, R.anim.zoom_out);
	}
}
