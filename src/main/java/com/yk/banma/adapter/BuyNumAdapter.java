/*
 * Renders one row per child product, showing colour, size, remaining stock and the chosen
 * quantity. Taps on the quantity text and on the minus and plus icons all go to the inherited
 * listener with the row position, and the receiver tells them apart by the clicked view. Stock
 * text is parsed as a float and truncated to an int, so "12.7" shows as 12 and anything at or
 * below zero disables the row.
 */
package com.yk.banma.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yk.banma.R;
import com.yk.banma.obj.ChildProductsObj;
import com.yk.banma.util.StrParseUtil;

import java.util.ArrayList;

/**
 * 购买数量的适配器
 * 
 * */
public class BuyNumAdapter extends BaseListAdapter<ChildProductsObj>{

	private OnListEditListener editListener;
	
	public BuyNumAdapter(Context context, ArrayList<ChildProductsObj> list) {
		super(context, list, 0);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_buy_type, null);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			viewHolder.tv_last_num = (TextView) convertView.findViewById(R.id.tv_last_num);
			viewHolder.tv_item_num = (TextView) convertView.findViewById(R.id.tv_item_num);
			viewHolder.iv_sub = (ImageView) convertView.findViewById(R.id.iv_sub);
			viewHolder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ChildProductsObj goods = mList.get(position);
		
		// The int cast truncates toward zero, so "0.9" becomes 0 and that row counts as out of
		// stock.
		int lowInventory = (int) StrParseUtil.parseFloat(goods.getInventory());
		
		viewHolder.tv_name.setText(goods.getColor_val());
		viewHolder.tv_type.setText(goods.getSize_val());
		viewHolder.tv_last_num.setText("剩余库存" + lowInventory + "件");
		viewHolder.tv_item_num.setText("" + goods.getBuy_num());
		
		// With stock above zero, the quantity text is marked selected, which drives its
		// selected-state look.
		if(lowInventory > 0){
			viewHolder.tv_item_num.setSelected(true);
			viewHolder.iv_sub.setClickable(true);
			viewHolder.iv_add.setClickable(true);
		} else {
			viewHolder.tv_item_num.setSelected(false);
			viewHolder.iv_sub.setClickable(false);
			viewHolder.iv_add.setClickable(false);
		}
		
		// This listener stays active whatever the stock level; only the two icons are disabled
		// again afterwards.
		viewHolder.tv_item_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null)
					listener.onCustomerListener(v, position);
			}
		});
		
		viewHolder.iv_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onCustomerListener(v, position);
				}
			}
		});
		
		viewHolder.iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onCustomerListener(v, position);
				}
			}
		});
		
		// setOnClickListener makes a view clickable, so apply the stock state again afterwards.
		viewHolder.iv_sub.setClickable(lowInventory > 0);
		viewHolder.iv_add.setClickable(lowInventory > 0);
		
		return convertView;
	}
	
	public void setOnListEditListener(OnListEditListener editListener){
		this.editListener = editListener;
	}

	/**
	 * Holds the six lookups done once per inflated row and reused through the view's tag.
	 */
	private class ViewHolder {
		
		TextView tv_name;
		TextView tv_type;
		TextView tv_last_num;
		TextView tv_item_num;
		
		ImageView iv_sub;
		ImageView iv_add;
	}

}
