/*
 * Binds a list of announcements to rows of a single layout, showing either a video area or an
 * image grid in each row depending on whether the item's article_type is "video". For video rows,
 * a thumbnail frame is pulled on a background AsyncTask and cached by video path in a WeakHashMap,
 * so scrolling back to a row can reuse it. The ImageView's tag holds the current path, which stops
 * a late result from landing on a recycled row. Share and download buttons carry the row position
 * as their tag and all call the single listener given to setOnClickListener; rows bound before
 * that call keep a null listener. Tapping a grid picture opens PicPreviewActivity with the picture
 * list and the tapped index.
 */
package com.yk.banma.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.waynell.videolist.visibility.items.ListItem;
import com.waynell.videolist.visibility.scroll.ItemsProvider;
import com.yk.banma.BaseActivity;
import com.yk.banma.R;
import com.yk.banma.obj.AnnounceDataObj;
import com.yk.banma.obj.PicShowObj;
import com.yk.banma.ui.product.PicPreviewActivity;
import com.yk.banma.util.DateUtil;
import com.yk.banma.util.DeviceUtil;
import com.yk.banma.widget.MatchVideoView;
import com.yk.banma.widget.MyGridView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 公告适配器
 * 
 * */
public class AnnounceAdapter extends BaseAdapter implements ItemsProvider {

	/**
	 * getItemViewType returns these two values, and getView compares against VIDEO_TYPE to decide
	 * which half of the layout to show.
	 */
	public static final int VIDEO_TYPE = 18;
	public static final int ARTICAL_TYPE = 19;
	
	/**
	 * The caller's list is held by reference, not copied, so the count, the view types and the
	 * bound rows all follow whatever that list holds when the adapter is asked.
	 */
	private List<AnnounceDataObj> announceDataObjList;
	private Context mContext;

	/**
	 * Thumbnail cache keyed by video path; a missing entry, including one dropped because its key
	 * is no longer referenced, just makes getView start another extraction.
	 */
	private WeakHashMap<String, Bitmap> weakHashMap = new WeakHashMap<String, Bitmap>();
	
	/**
	 * Header avatars show ic_default while loading, for an empty URI and on failure, and are
	 * cached in memory only. Corners are rounded by 3dp converted to pixels, and RGB_565 uses two
	 * bytes per pixel.
	 */
	protected DisplayImageOptions activityImageOptions;
	
	public AnnounceAdapter(final Context context, List<AnnounceDataObj> announceDataObjList) {
		super();
		this.announceDataObjList = announceDataObjList;
		this.mContext = context;
		
		activityImageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_default)
		.resetViewBeforeLoading(true)
		.showImageForEmptyUri(R.drawable.ic_default)
		.showImageOnFail(R.drawable.ic_default)
		.cacheInMemory(true)
		.cacheOnDisk(false)
		.displayer(new RoundedBitmapDisplayer(DeviceUtil.dip2px(mContext, 3.0F)))
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	private View.OnClickListener onClickListener;
	
	public void setOnClickListener(View.OnClickListener l){
		this.onClickListener = l;
	}
	

	@Override
	public ListItem getListItem(int position) {
		return null;
	}

	@Override
	public int listItemSize() {
		return announceDataObjList.size();
	}

	@Override
	public int getCount() {
		return announceDataObjList.size();
	}
	
	/**
	 * "video".equals tolerates a null article_type; null and every value other than "video" fall
	 * to ARTICAL_TYPE.
	 */
	@Override
	public int getItemViewType(int position) {
		
		AnnounceDataObj announceDataObj = announceDataObjList.get(position);
		
		if ("video".equals(announceDataObj.article_type)) {
			return VIDEO_TYPE;
		} else {
			return ARTICAL_TYPE;
		}
		
	}
	
	/**
	 * Built once per inflated row and stored as that view's tag. Both the video views and the grid
	 * exist in every row because all rows share one layout.
	 */
	private class AnnounceHolder {
		
		public MatchVideoView videoview;
		public MyGridView myGridView;
		
		public TextView mContentView;
		public TextView mTitleView;
		public TextView mCreateTime;
		
		public Button shareButton;
		public Button downloadButton;
		
		public ImageView headView;
		
		public ImageView mFirstFrameView;
		public ImageView mVideoClickView;
		
		public RelativeLayout mVideoLayout;
		
		public AnnounceHolder(View view){
			headView = (ImageView)view.findViewById(R.id.iv_head_view);
			mTitleView = (TextView)view.findViewById(R.id.tv_announce_title);
			mContentView = (TextView)view.findViewById(R.id.tv_announce_content);
			videoview = (MatchVideoView) view.findViewById(R.id.mv_videoview);
			myGridView = (MyGridView) view.findViewById(R.id.gv_pics);
			shareButton = (Button)view.findViewById(R.id.btn_share);
			downloadButton = (Button)view.findViewById(R.id.btn_download);
			mCreateTime = (TextView)view.findViewById(R.id.tv_create_time);
			
			mFirstFrameView = (ImageView)view.findViewById(R.id.iv_first_frame);
			mVideoLayout = (RelativeLayout)view.findViewById(R.id.rl_video_layout);
			mVideoClickView = (ImageView)view.findViewById(R.id.iv_click_view);
			
		}
	}
	
	/**
	 * doInBackground returns the retriever rather than the frame so that onPostExecute, on the
	 * main thread, can release it; the frame travels in the task's own field. A RuntimeException
	 * from setDataSource or getFrameAtTime is swallowed and leaves frame null, so nothing is
	 * cached and the next bind of that path tries again. The bitmap is applied only if the view's
	 * tag still equals this path.
	 */
	private void showFirstFrame(final String videoPath, final ImageView mFirstFrameView) {
		
		new AsyncTask<Object, Integer, MediaMetadataRetriever>() {
			private Bitmap frame;

			@Override
			protected MediaMetadataRetriever doInBackground(Object... params) {
				MediaMetadataRetriever retriever = null;
				try {
					retriever = new MediaMetadataRetriever();
					// An empty header map selects the setDataSource overload that takes a URI
					// string, so the path may be a network address.
					retriever.setDataSource(videoPath, new Hashtable<String, String>());
					frame = retriever.getFrameAtTime();
				} catch (RuntimeException e) {
				}
				return retriever;
			}
			
			@Override
			protected void onPostExecute(MediaMetadataRetriever result) {
				super.onPostExecute(result);
				if (frame != null) {
					weakHashMap.put(videoPath, frame);
					if (videoPath.equals(mFirstFrameView.getTag())) {
						mFirstFrameView.setImageBitmap(frame);
					}
				}
				// The retriever is released whenever its constructor succeeded, even if the frame
				// could not be read.
				if(result != null){
					try {
						result.release();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
		}.execute();
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		AnnounceHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.announce_video_detail, null);
			holder = new AnnounceHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (AnnounceHolder) convertView.getTag();
		}

		/** 绑定数据 */
		final AnnounceDataObj announceDataObj = announceDataObjList.get(position);
		
		// The tag is rewritten on every bind because a recycled view still carries its previous
		// row's position; the shared listener reads it back to find the row.
		holder.shareButton.setTag(position);
		holder.shareButton.setOnClickListener(onClickListener);
		
		holder.downloadButton.setTag(position);
		holder.downloadButton.setOnClickListener(onClickListener);

		if (getItemViewType(position) == VIDEO_TYPE) {
			
			//视频
			holder.myGridView.setVisibility(View.GONE);
			holder.mVideoLayout.setVisibility(View.VISIBLE);
			// The path is set on every bind, since a recycled row may have held a different video.
			holder.videoview.setVideoPath(announceDataObj.video);
			
			//显示第一帧
			holder.mFirstFrameView.setTag(announceDataObj.video);
			// The tag is set before the cache check, so an extraction still running for this
			// view's previous video finds a different tag and leaves the image alone.
			if (weakHashMap.get(announceDataObj.video) != null) {
				holder.mFirstFrameView.setImageBitmap(weakHashMap.get(announceDataObj.video));
			} else {
				showFirstFrame(announceDataObj.video, holder.mFirstFrameView);
			}
			
			//要不要重新播放取决于视频是否正在播放
			if (!holder.videoview.isPlaying()) {
				
				// When the reused video view is idle, the frame and the play icon cover it; while
				// it is playing they stay hidden so the playback stays visible.
				holder.mVideoClickView.setVisibility(View.VISIBLE);
				holder.mFirstFrameView.setVisibility(View.VISIBLE);
				
			} else {
				holder.mVideoClickView.setVisibility(View.GONE);
				holder.mFirstFrameView.setVisibility(View.GONE);
			}
			
			// A final copy lets the listeners below reach the holder that was current when they
			// were attached.
			final AnnounceHolder announceHolder = holder;
			
			//播放结束事件
			holder.videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// When playback ends, the row returns to its idle look with the frame and icon
					// showing again.
					announceHolder.mVideoClickView.setVisibility(View.VISIBLE);
					announceHolder.mFirstFrameView.setVisibility(View.VISIBLE);
				}
			});
			
			//再次播放事件
			holder.mVideoClickView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The cover is hidden before start so the first played frames are not
					// obscured.
					announceHolder.mVideoClickView.setVisibility(View.GONE);
					announceHolder.mFirstFrameView.setVisibility(View.GONE);
					announceHolder.videoview.start();
				}
			});
			
		} else {
			
			//图片
			holder.myGridView.setVisibility(View.VISIBLE);
			holder.mVideoLayout.setVisibility(View.GONE);
			
			// Rows without an image list skip all grid setup.
			if(announceDataObj.article_images_list != null){
				
				//这里采用判断图片集合的大小来设置GridView的列数
				if (announceDataObj.article_images_list.size() == 1) {
					// Columns follow the image count: one image gives 1 column, two give 2, and
					// any other count gives 3, so five images fill two rows of 3 and an empty list
					// also gets 3.
					holder.myGridView.setNumColumns(1);
				} else if (announceDataObj.article_images_list.size() == 2) {
					holder.myGridView.setNumColumns(2);
				} else {
					holder.myGridView.setNumColumns(3);
				}
				
				// A fresh grid adapter is created on every bind, so a recycled row never shows the
				// previous item's pictures.
				holder.myGridView.setAdapter(new AnnounceGridviewAdapter(mContext, announceDataObj.article_images_list));
				
				holder.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
						PicShowObj info = new PicShowObj();
						info.setIndex(index);
						// The cast needs article_images_list to be an ArrayList at runtime;
						// another List type would throw ClassCastException on tap.
						info.setPathlist((ArrayList<String>) announceDataObj.article_images_list);
						
						PicPreview(info);
					}
				});
				
			}
			
		}

		// The result of formatting create_time with the full date-time pattern and the date-only
		// pattern is shown as the row's date.
		String createTime = DateUtil.format(announceDataObj.create_time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
		holder.mCreateTime.setText(createTime);
		
		ImageLoader.getInstance().displayImage(announceDataObj.head_img, holder.headView, activityImageOptions);
		
		// The title view shows article_category.
		holder.mTitleView.setText(announceDataObj.article_category);
		holder.mContentView.setText(announceDataObj.content);

		return convertView;
		
	}
	
	/**
	 * The "data" extra is added only for a non-null info. The cast requires the adapter's context
	 * to be a BaseActivity, or the zoom_in transition call throws after the activity has already
	 * been started.
	 */
	private void PicPreview(PicShowObj info) {
		Intent intent1 = new Intent(mContext, PicPreviewActivity.class);
		if (info != null) {
			intent1.putExtra("data", info);
		}
		mContext.startActivity(intent1);
		((BaseActivity)mContext).overridePendingTransition(R.anim.zoom_in, 0);
	}

}
