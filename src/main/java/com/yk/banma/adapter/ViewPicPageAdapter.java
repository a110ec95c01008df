/*
 * Pages through full-size pictures, one list entry per page, where each entry is a string that is
 * either a local file path or a web address. Each built page is kept in map by position, so a
 * later request for the same position reuses it. Entries under the external storage directory load
 * from disk and all others load from the web. Tapping a picture finishes the hosting activity, and
 * the shared progress bar is hidden as soon as a page is built.
 */
package com.yk.banma.adapter;

import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.yk.banma.BaseActivity;
import com.yk.banma.R;
import com.yk.banma.widget.photozoom.PhotoView;
import com.yk.banma.widget.photozoom.PhotoViewAttacher;

import java.util.List;

/** 查看大图pageradapter */
public class ViewPicPageAdapter extends Base2VPAdapter {
	ProgressBar progressBar;

	public ViewPicPageAdapter(BaseActivity activity, List list,
                              ProgressBar progressBar) {
		super(list, activity, R.drawable.ic_default_img);
		this.progressBar = progressBar;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// A page built earlier for this position comes straight from map, which skips inflating,
		// loading and adding it to the container.
		if (map.get(position) != null)
			return map.get(position);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.vp_item_big_pic, null);
		PhotoView iv = (PhotoView) view.findViewById(R.id.pv);
		// The choice is a substring match, so any entry containing the external storage path
		// counts as already downloaded.
		if (((String) mList.get(position)).contains(Environment
				.getExternalStorageDirectory().getPath())) {
			// 已经下载了
			loadLocImage(iv, (String) mList.get(position));
		} else {
			loadWebImage(iv, (String) mList.get(position));
		}
		// The progress bar is hidden right after the load call is issued for this page, not when
		// the image finishes.
		progressBar.setVisibility(View.GONE);
		iv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

			@Override
			public void onViewTap(View view, float x, float y) {
				// mContext is the activity passed to the constructor, so tapping anywhere on the
				// photo closes the viewer.
				mContext.finish();

			}
		});
		container.addView(view);
		// This cache entry is what lets the check at the top return early next time.
		map.put(position, view);
		return view;
	}
}
