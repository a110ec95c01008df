/*
 * Binds StoreObj entries to lv_item_store rows: the logo through ImageLoader, the name, province
 * and city, certification icons derived from the store's label codes, and a row of star images
 * built at bind time. Child views are looked up once per inflated row and kept in a ViewHolder on
 * the row's tag. Label codes 1 to 3 pick the certification icon and text, and 4 and 5 each set one
 * further icon. A second pass over the same labels then decides which of these views are visible.
 */
package com.yk.banma.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.banma.R;
import com.yk.banma.obj.StoreObj;
import com.yk.banma.util.StrParseUtil;

import java.util.ArrayList;

public class StoreAdapter extends BaseListAdapter<StoreObj>{

	private Context mContext;
	
	public StoreAdapter(Context context, ArrayList<StoreObj> data){
		super(context, data, R.drawable.ic_default_img);
		mContext = context;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.lv_item_store, null);
			holder.tv_store = (TextView) convertView.findViewById(R.id.tv_store);
			holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.iv_money = (ImageView) convertView.findViewById(R.id.iv_money);
			holder.iv_person = (ImageView) convertView.findViewById(R.id.iv_person);
			holder.iv_exchange = (ImageView) convertView.findViewById(R.id.iv_exchange);
			holder.ll_star = (LinearLayout) convertView.findViewById(R.id.ll_star);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		StoreObj obj = mList.get(position);
		ImageLoader.getInstance().displayImage(obj.getLogo(), holder.iv_pic, options);
		
		holder.tv_store.setText(obj.getName());
		holder.tv_address.setText(obj.getProvince()+" "+obj.getCity());
	
		final ArrayList<String> labels = obj.getLabels();
		// Labels are applied in order, so when several of 1 to 3 appear the last one wins:
		// ["3","1"] ends with the real-name icon and text.
		for (int i = 0; i < labels.size(); i++) {
			switch ((int)StrParseUtil.parseFloat(labels.get(i))) {
			case 1:
				holder.iv_person.setImageResource(R.drawable.ic_store_know);
				holder.tv_level.setText("实名认证");
				break;
			case 2:
				holder.iv_person.setImageResource(R.drawable.ic_store_silver);
				holder.tv_level.setText("银牌认证");
				break;
			case 3:
				holder.iv_person.setImageResource(R.drawable.ic_store_gold);
				holder.tv_level.setText("金牌认证");
				break;
			case 4:
				holder.iv_money.setImageResource(R.drawable.ic_3);
				break;
			case 5:
				holder.iv_exchange.setImageResource(R.drawable.ic_1);
				break;
			}
		}
		
		// The icons set above are only replaced, never cleared, so a recycled row can hold old
		// drawables; this block hides each view whose label group is absent from the current
		// labels.
		if (labels.isEmpty() || labels == null) {
			holder.iv_person.setVisibility(View.GONE);
			holder.tv_level.setVisibility(View.GONE);
			holder.iv_money.setVisibility(View.GONE);
			holder.iv_exchange.setVisibility(View.GONE);
		} else {
			int num_1 = 0;
			int num_2 = 0;
			int num_3 = 0;
			// Counting compares the exact strings "1" to "5" rather than the parsed values used
			// above, so only labels written exactly that way make their views visible.
			for (int i = 0; i < labels.size(); i++) {
				if ("1".equals(labels.get(i)) || "2".equals(labels.get(i)) || "3".equals(labels.get(i))) {
					num_1++;
				}
				if ("4".equals(labels.get(i))) {
					num_2++;
				}
				if ("5".equals(labels.get(i))) {
					num_3++;
				}
			}
			
			if (num_1 > 0) {
				holder.iv_person.setVisibility(View.VISIBLE);
				holder.tv_level.setVisibility(View.VISIBLE);
			} else {
				holder.iv_person.setVisibility(View.GONE);
				holder.tv_level.setVisibility(View.GONE);
			}
			
			if (num_2 > 0) {
				holder.iv_money.setVisibility(View.VISIBLE);
			} else {
				holder.iv_money.setVisibility(View.GONE);
			}
			
			if (num_3 > 0) {
				holder.iv_exchange.setVisibility(View.VISIBLE);
			} else {
				holder.iv_exchange.setVisibility(View.GONE);
			}
		}
		
		// Rows are recycled, so the previous bind's stars are removed before new ones are added.
		holder.ll_star.removeAllViews();
		int starCount = 0;
		// With the fixed rating of 4.5 the loop adds four full stars and leaves starCount at 4;
		// 4.5 - 4 > 0 then adds a visible half star. A whole rating such as 4.0 adds a half star
		// that is INVISIBLE instead, so the row keeps the same width.
		float stars = 4.5f;	
		for (int i = 0; i < (int) stars; i++) {// 整颗星
			starCount = i + 1;
			holder.ll_star.addView(addStar(false, false));
		}
		if (stars - starCount > 0) {
			holder.ll_star.addView(addStar(true, false));
		} else {
			holder.ll_star.addView(addStar(true, true));
		}
		
		return convertView;
	}
	
	/**
	 * Builds one star view with a dim7 left margin; isHalf picks the half drawable over the full
	 * one, and isGot makes the star INVISIBLE so it still takes up its space.
	 */
	private ImageView addStar(boolean isHalf, boolean isGot) {
		ImageView starView = new ImageView(mContext);
		starView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LinearLayout.LayoutParams starViewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		starViewLayoutParams.setMargins((int) mContext.getResources().getDimension(R.dimen.dim7), 0,0,0);
		starView.setLayoutParams(starViewLayoutParams);
		
		if (!isHalf) {
			starView.setImageResource(R.drawable.ic_star_on);
		} else {	
			starView.setImageResource(R.drawable.ic_star_half);
		}
		if (isGot) {
			starView.setVisibility(View.INVISIBLE);
		} else {
			starView.setVisibility(View.VISIBLE);
		}
		return starView;
	}
		
	private class ViewHolder {
		TextView tv_store;
		TextView tv_level;
		TextView tv_address;
		
		ImageView iv_pic;
		ImageView iv_money;
		ImageView iv_person;
		ImageView iv_exchange;
		
		LinearLayout ll_star;
	}
	
}
