package com.yk.banma.adapter;

import android.content.Context;

import com.yk.banma.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Square pictures of an announcement; taps are the grid's item clicks.
 */
public class AnnounceGridviewAdapter extends GroupChildAdapter {

	public AnnounceGridviewAdapter(Context context, List<String> list) {
		super(context, list == null ? null : new ArrayList<String>(list), R.drawable.ic_default);
	}
}
