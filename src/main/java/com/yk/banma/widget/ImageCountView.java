/*
 * A centred horizontal row of indicator dots. setCountNum rebuilds the row, and setSelectOrder
 * marks one dot, using the selectid resource when it is set and the built-in selected drawable
 * otherwise.
 */
package com.yk.banma.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yk.banma.R;

public class ImageCountView extends LinearLayout {
	private ImageView[] images;
	private int selectid=-1;

	public ImageCountView(Context context) {
		this(context, null);
	}

	public ImageCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public void setCountNum(int num) {
		// Old dots are removed before the new count is applied.
		if(images!=null) {
			for (int i = 0; i < images.length; i++) {
				removeView(images[i]);
			}
		}
		// A count of 0 or 1 shows no dots, but images keeps the removed old array. A negative
		// count throws NegativeArraySizeException.
		if (num == 0 || num == 1) {
			return;
		}
		images = new ImageView[num];
		for (int i = 0; i < images.length; i++) {
			images[i] = new ImageView(getContext());
			images[i].setImageResource(R.drawable.ic_imagecount_default);
			images[i].setPadding(8,0,8,0);
			addView(images[i]);
		}
	}
	public void setSelectOrder(int select){
		// A negative select matches no dot, so every dot gets the default image.
		if(images==null||select>=images.length){
			return;
		}
		int i=0;
		for( ImageView iv:images){
			if(i==select){
				// -1 means no custom selected resource was set.
				if(selectid!=-1){
					iv.setImageResource(selectid);
				}else {

					iv.setImageResource(R.drawable.ic_imagecount_select);
				}
			}else{
				iv.setImageResource(R.drawable.ic_imagecount_default);
			}
			i++;
		}
	}

	public int getSelectid() {
		return selectid;
	}

	public void setSelectid(int selectid) {
		this.selectid = selectid;
	}
}
