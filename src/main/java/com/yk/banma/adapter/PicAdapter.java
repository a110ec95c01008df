package com.yk.banma.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Grid of square product pictures. A tap reports the picture's position to the listener.
 */
public class PicAdapter extends GroupChildAdapter {

	public PicAdapter(Context context, ArrayList<String> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View iv = super.getView(position, convertView, parent);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		return iv;
	}
}
