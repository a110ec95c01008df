package com.yk.banma.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.banma.R;
import com.yk.banma.obj.MobileImageObj;

import java.util.ArrayList;

/**
 * Home banner: one full-size picture per page. A tap reports the page position to the listener.
 */
public class BannerAdapter extends BasePagerAdapter<MobileImageObj> {

	public BannerAdapter(Context context, ArrayList<MobileImageObj> list) {
		super(context, list, R.drawable.ic_default_img);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView iv = new ImageView(mContext);
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(mList.get(position).getImg(), iv, options);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		container.addView(iv);
		return iv;
	}

	/**
	 * Pages are rebuilt on every data change, so a refreshed banner never shows an old picture.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
