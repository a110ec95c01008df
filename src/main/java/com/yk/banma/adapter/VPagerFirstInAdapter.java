/*
 * Builds intro pager pages, each showing one drawable resource from the list in an inflated
 * layout, and reports a tap on the image to the base class's listener along with the page
 * position.
 */
package com.yk.banma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yk.banma.R;

import java.util.ArrayList;

public class VPagerFirstInAdapter extends BasePagerAdapter<Integer> {
	public VPagerFirstInAdapter(Context context, ArrayList<Integer> list) {
		super(context, list, -1);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.loading,
				null);
		final ImageView image = (ImageView) view
				.findViewById(R.id.iv_page_img);
		// mList holds drawable resource ids, and the page position indexes into it directly.
		image.setImageResource(mList.get(position));
		TextView tv=(TextView)view.findViewById(R.id.tv_enter_app);
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is optional. When it is set, it gets null as its first argument and
				// the tapped page's position as its second.
				if (listener != null)
					listener.onCustomerListener(null,position);
			}
		});
		
		container.addView(view);
		return view;
	}

	@SuppressWarnings("deprecation")
	private ImageView CreateImageView(int res) {
		ImageView view = new ImageView(mContext);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setImageResource(res);
		return view;
	}

}
