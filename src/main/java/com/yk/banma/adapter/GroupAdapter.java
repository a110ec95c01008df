/*
 * Binds a list of group posts to rows that show the poster's avatar, nickname, time and text,
 * followed by either a video or one of three image layouts chosen by the image count. Taps on a
 * row's names and buttons go to the shared listener along with the row position, and image taps
 * open a full-screen preview. Each row's ViewHolder is also the ListItem that a scroll visibility
 * tracker activates and deactivates through getListItem, which is why getView records holders by
 * position in listItem. A video is downloaded through Glide, its local path is kept in a
 * preferences map keyed by video URL, and it plays only while its holder is active.
 */
package com.yk.banma.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.waynell.videolist.visibility.items.ListItem;
import com.waynell.videolist.visibility.scroll.ItemsProvider;
import com.waynell.videolist.widget.TextureVideoView;
import com.yk.banma.BaseActivity;
import com.yk.banma.R;
import com.yk.banma.obj.GroupObj;
import com.yk.banma.obj.PicShowObj;
import com.yk.banma.obj.UserObj;
import com.yk.banma.ui.group.GroupBigVideoActivity;
import com.yk.banma.ui.product.PicPreviewActivity;
import com.yk.banma.util.DateUtil;
import com.yk.banma.util.PrefUtil;
import com.yk.banma.widget.MyGridView;
import com.yk.banma.widget.video.VideoListGlideModule;
import com.yk.banma.widget.video.model.VideoLoadMvpView;
import com.yk.banma.widget.video.target.VideoLoadTarget;
import com.yk.banma.widget.video.target.VideoProgressTarget;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class GroupAdapter extends BaseListAdapter<GroupObj> implements
		ItemsProvider {
	/**
	 * Kept so the adapter can inflate-independent work such as starting activities, reading
	 * preferences and calling Glide; several calls cast it to BaseActivity.
	 */
	private Context mContext;// 上下文

	/**
	 * Reassigned for every grid row that is bound, so it only ever refers to the most recently
	 * created thumbnail adapter.
	 */
	private GroupChildAdapter adapter;// 图片适配器

	/**
	 * Options for post images: the default image is shown while loading, on failure and for an
	 * empty URI, and the view is reset first so a recycled row never shows the previous post's
	 * picture.
	 */
	protected DisplayImageOptions options_pic;

	/**
	 * Maps a list position to the holder last bound there; a recycled holder stays under its
	 * earlier keys as well, so several positions can point to the same holder.
	 */
	private Map<Integer, ListItem> listItem = new HashMap<Integer, ListItem>();

	public GroupAdapter(Context mContext, ArrayList<GroupObj> list,int headnum) {
		// The default avatar drawable and 1000 are handed to the base adapter, which supplies
		// mList, mInflater, options and listener.
		super(mContext, list, R.drawable.ic_user_default, 1000);
		this.mContext = mContext;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.ic_default_img)
				.showImageOnFail(R.drawable.ic_default_img)
				.showImageOnLoading(R.drawable.ic_default_img);
		options_pic = builder.build();
		this.headnum = headnum;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Standard view recycling: a new row inflates the layout and caches its views in a holder
		// stored as the tag, and a reused row takes its holder back from the tag.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lv_item_group, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			// The holder is recorded for this position in both branches so that getListItem can
			// find the holder that currently shows the item.
			listItem.put(position,holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			listItem.put(position,holder);
		}

		GroupObj go = mList.get(position);

		// The avatar uses the base class options, not options_pic.
		ImageLoader.getInstance().displayImage(go.getOwner_head_img(), holder.iv_pic, options);
		holder.tv_store.setText(go.getNick_name());


		final UserObj user = (UserObj) PrefUtil.getPreferences(mContext, "user");
        // Recycled rows keep the visibility set by their last bind, so all three action views are
        // hidden first; only the buy button is shown again, and only for posts that carry a
        // product.
        holder.mToBuy.setVisibility(View.GONE);
        holder.iv_delete.setVisibility(View.GONE);
        holder.iv_share_to_self.setVisibility(View.GONE);
        if(go.isIs_product()) {
            holder.mToBuy.setVisibility(View.VISIBLE);
        }


		holder.tv_time.setText(DateUtil.getTimerule(go.getCreate_time()));
		holder.tv_content.setText(go.getContent());
		if(go.is_popularise()) {
            holder.tv_push.setVisibility(View.VISIBLE);
        }else {
            holder.tv_push.setVisibility(View.GONE);
        }


		final ArrayList<String> imgs_thumb = go.getImgs_thumb();
		final ArrayList<String> imgs = (ArrayList<String>) go.getImgs();
		// The image count picks the layout below, while the thumbnails are read from imgs_thumb,
		// so that list must hold at least as many entries as the chosen case indexes.
		int size = imgs.size();
		// All three image containers are hidden before one is chosen, so a recycled row never
		// shows two layouts.
		holder.iv_big_img.setVisibility(View.GONE);
		holder.tl_img_4.setVisibility(View.GONE);
		holder.gv_pics.setVisibility(View.GONE);


		// Every tap listener below passes the tapped view and this row's position to the shared
		// listener, which tells the actions apart by the view; taps are ignored while no listener
		// is set.
		holder.tv_store.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					listener.onCustomerListener(arg0, position);
				}
			}
		});
		holder.tv_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					listener.onCustomerListener(arg0, position);
				}
			}
		});

		holder.iv_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					listener.onCustomerListener(arg0, position);
				}
			}
		});
		holder.mToShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					listener.onCustomerListener(arg0, position);
				}
			}
		});
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					listener.onCustomerListener(arg0, position);
				}
			}
		});
		holder.mToBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					listener.onCustomerListener(arg0, position);
				}
			}
		});
		holder.iv_share_to_self.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					listener.onCustomerListener(arg0, position);
				}
			}
		});


        // A video post shows only the video frame and leaves every image layout hidden; the holder
        // loads its cover and, if available, its local file.
        if("video".equals(go.getContent_type())) {
            holder.fl_video.setVisibility(View.VISIBLE);
            holder.bind(position, mList.get(position));
        }else {
            holder.fl_video.setVisibility(View.GONE);
            // Example: 1 image gives the large single view, 4 gives a 2x2 table, and 0, 2, 3 or 5
            // and more fall through to the grid; a count of 0 gives a grid with no cells.
            switch (size) {
                case 1:// 一张图片的情况
                    holder.iv_big_img.setVisibility(View.VISIBLE);
                    setImg(holder.iv_big_img, imgs_thumb.get(0));
                    setOnclick(holder.iv_big_img, 0, imgs);
                    break;
                case 4:// 4张图片的情况
                    holder.tl_img_4.setVisibility(View.VISIBLE);
                    setImg(holder.iv_img1, imgs_thumb.get(0));
                    setOnclick(holder.iv_img1, 0, imgs);
                    setImg(holder.iv_img2, imgs_thumb.get(1));
                    setOnclick(holder.iv_img2, 1, imgs);
                    setImg(holder.iv_img3, imgs_thumb.get(2));
                    setOnclick(holder.iv_img3, 2, imgs);
                    setImg(holder.iv_img4, imgs_thumb.get(3));
                    setOnclick(holder.iv_img4, 3, imgs);
                    break;

                default:// 其他数量的图片用网格显示
                    holder.gv_pics.setVisibility(View.VISIBLE);
                    // The grid shows thumbnails, but a tap opens the preview on the full-size list
                    // at the tapped index.
                    adapter = new GroupChildAdapter(mContext, imgs_thumb);
                    holder.gv_pics.setAdapter(adapter);
                    holder.gv_pics
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> arg0,
                                                        View arg1, int index, long arg3) {
                                    PicShowObj pso = new PicShowObj();
                                    pso.setIndex(index);
                                    pso.setPathlist(imgs);
                                    PicPreview(pso);
                                }
                            });
                    break;
            }
        }
        return convertView;
	}

    /**
     * Offset subtracted from the tracker's position before looking up listItem; it is set from the
     * constructor argument.
     */
    private int headnum = 0;
    @Override
    public ListItem getListItem(int position) {
        if(position==0) return null;
        return listItem.get(position-headnum);
    }

    @Override
    public int listItemSize() {
        // Reports the data count, not the number of recorded holders.
        return mList.size();
    }

	/**
	 * Caches a row's views and drives its video: bind loads the cover and local path, the
	 * visibility tracker calls setActive and deactivate, VideoLoadTarget reports download and
	 * playback events through the VideoLoadMvpView methods, and the fade listener hides the cover
	 * once it has faded out.
	 */
	private class ViewHolder implements ListItem, VideoLoadMvpView, ViewPropertyAnimatorListener {

        private static final int STATE_IDLE = 0;
        private static final int STATE_ACTIVED = 1;
        private static final int STATE_DEACTIVED = 2;
        private static final String TAG = "ListItem";
        /**
         * Reset to idle on every bind; videoResourceReady starts playback by itself only when this
         * is STATE_ACTIVED.
         */
        private int videoState = STATE_IDLE;
        private  final boolean SHOW_LOGS=false;
        /**
         * Video URL of the item currently bound, used to decide whether a finished download still
         * belongs to this holder.
         */
        private String url;
        /**
         * Local file for the bound video; null means there is nothing to play yet, and both
         * setActive and videoResourceReady check it.
         */
        private String videoLocalPath;
        // Url of the download started from this holder, kept because url changes on rebind.
        private String loadingUrl;
        /**
         * Built once per holder and reused for every item it shows; progressTarget wraps
         * videoTarget and drives the progress bar and play overlay.
         */
        private final VideoLoadTarget videoTarget;
        private final VideoProgressTarget progressTarget;

        private int position=0;

        TextView tv_store;// 发布者昵称
        TextView tv_time;// 时间
        TextView tv_content;// 内容
        TextView tv_push;// 是否推广中
        ImageView iv_pic; // 发布者头像
        Button mToBuy;// 是否有商品
        ImageView iv_delete;// 删除按钮
        ImageView iv_share_to_self;// 分享到圈子按钮
        Button mToShare;// 分享按钮
        ImageView iv_big_img;// 大图
        ImageView iv_img1;// 图片1
        ImageView iv_img2;// 图片2
        ImageView iv_img3;// 图片3
        ImageView iv_img4;// 图片4
        TableLayout tl_img_4;//4张图片包裹体
        FrameLayout fl_video;
        MyGridView gv_pics;// 图片组

        TextureVideoView videoView;
        ImageView videoCover;
        CircularProgressBar progressBar;
        RelativeLayout rl_video_play;

        public ViewHolder(View itemView) {
            tv_store = (TextView) itemView.findViewById(R.id.tv_store);// 发布者昵称
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);// 时间
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);// 内容
            tv_push = (TextView) itemView.findViewById(R.id.tv_push);// 是否推广中
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic); // 发布者头像
            mToBuy = (Button) itemView.findViewById(R.id.iv_addto);// 是否有商品
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);// 删除按钮
            iv_share_to_self = (ImageView) itemView.findViewById(R.id.iv_share_to_self);// 分享到圈子按钮
            mToShare = (Button) itemView.findViewById(R.id.iv_share);// 分享按钮
            iv_big_img = (ImageView) itemView.findViewById(R.id.iv_big_img);// 大图
            iv_img1 = (ImageView) itemView.findViewById(R.id.iv_img1);// 图片1
            iv_img2 = (ImageView) itemView.findViewById(R.id.iv_img2);// 图片2
            iv_img3 = (ImageView) itemView.findViewById(R.id.iv_img3);// 图片3
            iv_img4 = (ImageView) itemView.findViewById(R.id.iv_img4);// 图片4
            tl_img_4 = (TableLayout) itemView.findViewById(R.id.tl_img_4);//4张图片包裹体
            fl_video = (FrameLayout) itemView.findViewById(R.id.fl_video);//视频包裹体
            gv_pics = (MyGridView) itemView.findViewById(R.id.gv_pics);// 图片组

            videoView = (TextureVideoView)itemView.findViewById(R.id.video_view);
            videoCover = (ImageView)itemView.findViewById(R.id.video_cover);
            progressBar = (CircularProgressBar)itemView.findViewById(R.id.video_progress);
            rl_video_play = (RelativeLayout)itemView.findViewById(R.id.rl_video_play);
            videoTarget = new VideoLoadTarget(this);
            // Must be created after videoTarget, because it wraps it.
            progressTarget = new VideoProgressTarget(videoTarget, progressBar, rl_video_play);
        }

        @SuppressWarnings("unchecked")
        public void bind(final int position, GroupObj dataModel) {
            // reset runs first so a video from the previous item stops and its cover is shown
            // before the new item's data is applied.
            reset();
            this.position = position;
            url = mList.get(position).getVideo_url();
            Glide.with(mContext)
					.load(mList.get(position).getImg_url())
                    .placeholder(new ColorDrawable(0xffdcdcdc))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(videoCover);

            // A video marked as downloaded hides the play overlay and takes its file path from the
            // preferences map if the URL is present there; playback waits for setActive.
            if(mList.get(position).isHasDownload()){
                rl_video_play.setVisibility(View.GONE);
                // The stored value is cast to a map and containsKey is called on it directly, so
                // an entry for "key_video_path" must already exist.
                Map<String, String> videoPathInfo = (Map<String, String>)PrefUtil.getPreferences(mContext, "key_video_path");
                if(videoPathInfo.containsKey(mList.get(position).getVideo_url())){
                    videoLocalPath = videoPathInfo.get(mList.get(position).getVideo_url());
                    if(null != videoLocalPath){
                        videoView.setVideoPath(videoLocalPath);
                    }
                }
            }else{
                rl_video_play.setVisibility(View.VISIBLE);
                // Tapping play remembers the URL being fetched, hides the overlay and marks the
                // item as downloaded before the fetch ends; a rebind before completion therefore
                // finds no stored path, and the file is picked up in videoResourceReady.
                rl_video_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressTarget.setModel(mList.get(position).getVideo_url());
                        loadingUrl = mList.get(position).getVideo_url();
                        //加载视频
                        rl_video_play.setVisibility(View.GONE);
                        mList.get(position).setHasDownload(true);
						// Glide fetches the raw stream through the OkHttp loader and gives back a
						// File, keeping the source on disk; progressTarget receives progress and
						// the finished file.
						Glide.with(mContext)
                                .using(VideoListGlideModule.getOkHttpUrlLoader(), InputStream.class)
                                .load(new GlideUrl(mList.get(position).getVideo_url()))
                                .as(File.class)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(progressTarget);
                    }
                });
            }

            // Tapping anywhere on the video frame opens GroupBigVideoActivity with this item's
            // URL, which requires mContext to be a BaseActivity.
            fl_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
						((BaseActivity) mContext).startActivity(GroupBigVideoActivity.class,mList.get(position).getVideo_url());
                }
            });
        }

        private void reset(){
            // Returns the holder to the state shown before any playback: idle, stopped, no local
            // file and the cover fully visible.
            videoState = STATE_IDLE;
            videoView.stop();
            videoLocalPath = null;
            videoStopped();
        }

        @Override
        public void setActive(View newActiveView, int newActiveViewPosition) {
            // The active state is recorded even when no file exists yet, so that a download
            // finishing later can start playback in videoResourceReady.
            videoState = STATE_ACTIVED;
            if(null != videoLocalPath) {
                rl_video_play.setVisibility(View.GONE);
                videoView.setVideoPath(videoLocalPath);
                videoView.start();
            }
        }
        @Override
        public void deactivate(View currentView, int position) {
            // Stops playback and brings the cover back so the scrolled-away row shows its still
            // image.
            videoState = STATE_DEACTIVED;
            videoView.stop();
            videoStopped();
        }

        @Override
        public TextureVideoView getVideoView() {
            return videoView;
        }

        /**
         * Cancelling the cover's running fade keeps its end callback from hiding the cover after
         * it has been made visible again.
         */
        private void cancelAlphaAnimate(View view){
            ViewCompat.animate(view).cancel();
        }

        private void startAlphaAnimate(View view){
            // Fades the cover to transparent with this holder as listener; onAnimationEnd then
            // sets the cover to GONE.
            ViewCompat.animate(view)
                    .setListener(this)
                    .alpha(0.0f);
        }

        @Override
        public void videoBeginning() {
            // The video is made visible and any earlier fade is cancelled before a new one starts,
            // so only one fade runs on the cover.
            videoView.setAlpha(1.0f);
            cancelAlphaAnimate(videoCover);
            startAlphaAnimate(videoCover);
        }

        @Override
        public void videoStopped() {
            // The fade is cancelled before alpha is restored; otherwise a fade still running could
            // finish and hide the cover again.
            cancelAlphaAnimate(videoCover);
            videoView.setAlpha(0.0f);
            videoCover.setAlpha(1.0f);
            videoCover.setVisibility(View.VISIBLE);
        }

        @Override
        public void videoPrepared(MediaPlayer mp) {
        }

        @Override
        public void videoResourceReady(String videoPath) {
            //加载完成保存本地目录
            String savedUrl = loadingUrl != null ? loadingUrl : url;
            // loadingUrl is cleared so a later download that was not started by this holder's play
            // button falls back to url.
            loadingUrl = null;
            // The path is saved under the requested URL in every case, so the item can find its
            // file after any rebind.
            saveVideoPath(savedUrl,videoPath);
            // Example: play is tapped on item A, the holder is rebound to item B, and A's download
            // then finishes; the path is stored for A, but B's view is left unchanged.
            if (savedUrl == null || !savedUrl.equals(url)) {
                return;
            }
            rl_video_play.setVisibility(View.GONE);
            this.videoLocalPath = videoPath;
            if(null != videoLocalPath){
                videoView.setVideoPath(videoLocalPath);
                if (videoState == STATE_ACTIVED) {
                    videoView.start();
                }
            }

        }


        @Override
        public void videoSize(int videoWidth, int videoHeight) {
            android.view.ViewGroup.LayoutParams lp = videoView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			// The video is scaled to the dim497 width: if that dimension were 1000 px, a 640x360
			// video gives a ratio of 1.5625 and a height of 562; videoWidth must be positive.
			double radio = 1.0*mContext.getResources().getDimensionPixelSize(R.dimen.dim497)/videoWidth;
            lp.height = (int)(radio * videoHeight);
            videoView.setLayoutParams(lp);
        }

        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
			// Ends the fade started in videoBeginning by removing the cover so the playing video
			// shows through.
			view.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    }

	private void setImg(ImageView iv, String path) {
		ImageLoader.getInstance().displayImage(path, iv, options_pic);
	}

	@SuppressWarnings("unchecked")
	private void saveVideoPath(String videoUrl,String videoPath){
		// Reads the whole URL-to-path map, adds or replaces one entry, and writes the map back
		// under the same key; this map must already exist.
		Map<String, String> videoPathInfo = (Map<String, String>) PrefUtil.getPreferences(mContext, "key_video_path");
		videoPathInfo.put(videoUrl,videoPath);
		PrefUtil.setPreferences(mContext,"key_video_path",videoPathInfo);
	}



	/**
	 * Binds one image view to open the preview at its index within the full-size list.
	 */
	private void setOnclick(final ImageView iv, final int index, final ArrayList<String> list) {
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PicShowObj pso = new PicShowObj();
				pso.setIndex(index);
				pso.setPathlist(list);
				PicPreview(pso);
			}
		});
	}

	/**
	 * The PicShowObj is sent as the "data" extra when not null, and the zoom_in transition
	 * requires mContext to be a BaseActivity.
	 */
	private void PicPreview(PicShowObj pso) {
		Intent it = new Intent(mContext, PicPreviewActivity.class);
		if (pso != null) {
			it.putExtra("data", pso);
		}
		mContext.startActivity(it);
		((BaseActivity) mContext).overridePendingTransition(R.anim.zoom_in, 0);
	}

}
