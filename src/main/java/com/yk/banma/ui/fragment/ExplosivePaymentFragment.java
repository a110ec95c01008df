/*
 * Shows a pull-to-refresh list of shop activities of type "2". Items are fetched ten at a time
 * through the GET_ACTIVITY request. Each successful load also rebuilds an auto-turning image
 * banner as the list header. Pulling down asks the registered BaseDataReflash to refresh and
 * resets page to 0, pulling up increments page, and onSuccess clears or appends mList to match
 * while onFail rolls the page back. Tapping an item's share button stores it in group_item and
 * opens the share dialog; ReturnShare then finds the item's image in the ImageLoader disk cache,
 * loading it first if needed, before realShare acts on the chosen channel.
 */
package com.yk.banma.ui.fragment;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.google.gson.internal.$Gson$Types;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator;
import com.waynell.videolist.visibility.scroll.ListViewItemPositionGetter;
import com.yk.banma.BaseInteractFragment;
import com.yk.banma.R;
import com.yk.banma.adapter.ActivityAdapter;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseHomeDataObj;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.ShareObj;
import com.yk.banma.obj.ShopActivityObj;
import com.yk.banma.ui.WebActivity;
import com.yk.banma.ui.group.ProductDetailActivity;
import com.yk.banma.ui.group.PublishActivity;
import com.yk.banma.ui.group.QRCodeShareActivity;
import com.yk.banma.ui.login.LoginActivity;
import com.yk.banma.ui.search.ScanningActivity;
import com.yk.banma.util.DeviceUtil;
import com.yk.banma.util.DialogUtil;
import com.yk.banma.util.ShareUtil;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 爆款专辑
 */
public class ExplosivePaymentFragment extends BaseInteractFragment implements View.OnClickListener {

	private ImageView iv_scanning, iv_qrcode, iv_publish;
	private LinearLayout ll_no_group;
	private PullToRefreshListView lv_group;
	private ActivityAdapter adapter;
	/**
	 * Passed to the adapter in findView; onSuccess clears and refills this same list and then
	 * calls notifyDataSetChanged.
	 */
	private ArrayList<ShopActivityObj> mList;
	/**
	 * Sent as start_num: 0 for a first load or pull-down, plus 1 for each pull-up. A failed
	 * GET_ACTIVITY past page 0 subtracts 1 again.
	 */
	private int page = 0;
	/**
	 * Item whose share button was last tapped; ReturnShare, realShare and productState all read
	 * it, so onClick must set it before a share channel is picked.
	 */
	private ShopActivityObj group_item;
	/**
	 * Sent as activity_type; inside getGroupList a local ParameterizedType hides this field, hence
	 * this.type there.
	 */
	private String type = "2";

	private ConvenientBanner mConvenientBanner;

	// 视频相关
	private ListViewItemPositionGetter getter;
	private SingleListViewItemActiveCalculator mCalculator;
	/**
	 * Last state seen by onScrollStateChanged, handed to the calculator on every onScroll.
	 */
	private int mScrollState;

	/**
	 * Used both for banner images and for share images; disk caching is what lets ReturnShare find
	 * the downloaded file through getDiskCache().
	 */
	DisplayImageOptions option = new DisplayImageOptions.Builder()
			.cacheOnDisk(true).cacheInMemory(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public ExplosivePaymentFragment() {
		super(R.layout.activity_product_list);
	}

	public void getGroupList() {

		// Builds the generic type ArrayList<ShopActivityObj>, handed to the task together with the
		// GET_ACTIVITY code.
		ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null,
				ArrayList.class, ShopActivityObj.class);
		BaseAsyncTask mBaseAsyncTask = new BaseAsyncTask<ShopActivityObj>(
				mActivity, type, InterfaceFinals.GET_ACTIVITY);
		mBaseAsyncTask.setFragment(this);
		HashMap<String, String> params = new HashMap<>();
		params.put("activity_type", this.type);
		// The page number itself is sent, not an item offset: the third pull-up sends start_num
		// "3" with numbers "10".
		params.put("start_num", page + "");
		params.put("shop_id", ProductShowFragment.SHOP_ID);
		params.put("numbers", "10");
		mBaseAsyncTask.execute(params);
	}

	 private List<BaseHomeDataObj.BannerItem> bannerItemList;
	 private BaseDataReflash mBaseDataReflash;

	 /**
	  * Supplies the items that setBanner draws and BannerItemClickListener reads, plus the
	  * callback run on pull-down. setBanner returns early while the list is null or empty, so no
	  * banner appears until this is called.
	  */
	 public void setReflashData(List<BaseHomeDataObj.BannerItem> bannerItemList ,BaseDataReflash mBaseDataReflash){
		 this.mBaseDataReflash = mBaseDataReflash;
		 this.bannerItemList = bannerItemList ;
	 }

	/**
	 * banner
	 */
	@SuppressWarnings("unchecked")
	private void setBanner(@NonNull List<BaseHomeDataObj.BannerItem> mList) {
		if (mList == null || mList.size() == 0)
			return;
		ListView refreshableView = lv_group.getRefreshableView();
		if (refreshableView == null)
			return;
		// Drops the previous banner before a new one is built, so repeated successful loads don't
		// stack headers.
		if (refreshableView.getHeaderViewsCount() != 0)
			refreshableView.removeHeaderView(mConvenientBanner);
		mConvenientBanner = new ConvenientBanner<>(mActivity);
		mConvenientBanner.setCanLoop(true);
		// Full width, 150dp high, converted to pixels for the list header.
		mConvenientBanner.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(
				mActivity, 150)));
		mConvenientBanner
				.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
					@Override
					public LocalImageHolderView createHolder() {
						return new LocalImageHolderView();
					}
				}, mList)
				.setPageIndicator(
						new int[]{R.drawable.point_grey,
								R.drawable.point_white})
				.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
				.setOnItemClickListener(new BannerItemClickListener());
		refreshableView.addHeaderView(mConvenientBanner);
		// Pages turn every 2000 ms; onResume restarts turning and onPause stops it.
		if (!mConvenientBanner.isTurning())
			mConvenientBanner.startTurning(2000);
	}


	private class BannerItemClickListener implements
			OnItemClickListener {
		@Override
		public void onItemClick(int position) {
			// position indexes bannerItemList, the same list setBanner received, so clicks match
			// pages as long as that list isn't changed after the banner is built.
			BaseHomeDataObj.BannerItem item = bannerItemList.get(position);
			if (TextUtils.isEmpty(item.url))
				return;

			// Shop links open the product page with the last path segment as shop_id:
			// ".../m/shop/123" gives "123". Because split drops trailing empty strings,
			// ".../m/shop/123/" gives "123" too.
			if(item.url.contains("/m/shop/")) {
				String[] urls = item.url.split("/");
				// This local mActivity is a ShopActivityObj and hides the fragment's mActivity
				// field inside this block.
				ShopActivityObj mActivity = new ShopActivityObj();
				mActivity.shop_id = urls[urls.length - 1];
				mActivity.activitie_image = item.img ;
				startActivity(ProductDetailActivity.class,mActivity);
			}else{
				startActivity(WebActivity.class, item.url);
			}

		}
	}

	private class LocalImageHolderView implements
			Holder<BaseHomeDataObj.BannerItem> {
		private ImageView imageView;

		@Override
		public View createView(Context context) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			return imageView;
		}

		@Override
		public void UpdateUI(Context context, int position,
							 BaseHomeDataObj.BannerItem data) {
			ImageLoader.getInstance().displayImage(data.img, imageView,
					option);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Null until the first successful load builds a banner.
		if (mConvenientBanner != null)
			mConvenientBanner.startTurning(2000);
	}

	// 停止自动翻页
	@Override
	public void onPause() {
		super.onPause();
		if (mConvenientBanner != null)
			mConvenientBanner.stopTurning();
	}

	@Override
	protected void findView(View mView) {
		iv_scanning = (ImageView) mView.findViewById(R.id.iv_scanning);
		iv_scanning.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(ScanningActivity.class);
			}
		});

		iv_qrcode = (ImageView) mView.findViewById(R.id.iv_qrcode);
		iv_qrcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(QRCodeShareActivity.class);
			}
		});

		iv_publish = (ImageView) mView.findViewById(R.id.iv_publish);
		iv_publish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(PublishActivity.class);
			}
		});

		ll_no_group = (LinearLayout) mView.findViewById(R.id.ll_no_group);
		lv_group = (PullToRefreshListView) mView.findViewById(R.id.lv_group);

		mList = new ArrayList<>();
		adapter = new ActivityAdapter(mActivity, mList, 2);
		getter = new ListViewItemPositionGetter(lv_group.getRefreshableView());
		mCalculator = new SingleListViewItemActiveCalculator(adapter, getter);
		lv_group.setAdapter(adapter);
		lv_group.getRefreshableView().setOnScrollListener(
				new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
													 int scrollState) {
						mScrollState = scrollState;
						// Only asks the calculator to choose an active item once the list has
						// rows.
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && adapter.getCount() > 0) {
							mCalculator.onScrollStateIdle();
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
										 int visibleItemCount, int totalItemCount) {
						mCalculator.onScrolled(mScrollState);
					}
				});

		lv_group.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Runs the outside refresh first, then reloads the first page of activities.
				if(mBaseDataReflash !=null)
					mBaseDataReflash.reflashBaseDate();
				page = 0;
				getGroupList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page++;
				getGroupList();
			}
		});

		adapter.setOnCustomListener(this);
	}

	@Override
	protected void getData() {
	}

	@Override
	public void refreshView() {
		page = 0;
		getGroupList();
	}

	@Override
	public void onSuccess(BaseModel mBaseModel) {
		// Ends the pull indicator first, whichever request returned.
		lv_group.onRefreshComplete();
		switch (mBaseModel.getInfCode()) {
			case GET_ACTIVITY:
				// Rebuilt on every successful load, pull-up pages included.
				setBanner(bannerItemList);
				ArrayList<ShopActivityObj> mDatas = (ArrayList<ShopActivityObj>) mBaseModel
						.getDatas();
				if (page == 0) {
					mList.clear();
				}

				if (mDatas == null || mDatas.isEmpty()) {
					// The toast appears only for pull-ups; an empty first page is shown through
					// ll_no_group below.
					if (page != 0) {
						showToast("暂无更多数据");
					}
				} else {
					mList.addAll(mDatas);
				}

				adapter.notifyDataSetChanged();

				// A fresh first page scrolls back to the top.
				if (page == 0 && mList.size() > 0) {
					lv_group.getRefreshableView().smoothScrollToPosition(0);
				}
				if (mList != null && mList.size() > 0) {
					ll_no_group.setVisibility(View.GONE);
				} else {
					ll_no_group.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onFail(BaseModel mBaseModel) {
		lv_group.onRefreshComplete();
		// Lets the next pull-up retry the same page: if page 3 fails, page becomes 2, and the next
		// pull-up asks for 3 again.
		if (mBaseModel.getInfCode() == InterfaceFinals.GET_ACTIVITY && page > 0) {
			page--;
		}
		super.onFail(mBaseModel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Each of these views carries its ShopActivityObj as its tag, which opens that item's
			// detail page.
			case R.id.iv_addto:
			case R.id.iv_logo:
			case R.id.tv_shop_name:
			case R.id.iv_image:
			case R.id.tv_activity_time:
			case R.id.tv_activity_content:
				startActivity(ProductDetailActivity.class,
						(ShopActivityObj) v.getTag());
				break;

			case R.id.iv_share:
				// Sharing needs a logged-in user; otherwise the login screen opens and group_item
				// is left unchanged.
				if (getUserData() == null) {
					startActivity(LoginActivity.class);
					return;
				}

				group_item = (ShopActivityObj) v.getTag();
				mActivity.showShareDialog("分享链接");
				break;

			default:
				break;
		}
	}

	/**
	 * v is the channel view picked in the share dialog, and realShare uses its id to choose a
	 * channel.
	 */
	public void ReturnShare(final View v) {
		final String img_url = group_item.activitie_image;
		File doShareFile = null;
		// 没有图片或图片已在磁盘缓存中时直接分享
		boolean isDiskCache = true;
		if (!TextUtils.isEmpty(img_url)) {
			// Cache path for img_url; the file there may not exist yet, which exists() checks.
			doShareFile = new File(ImageLoader.getInstance()
					.getDiskCache().get(img_url).toString());
			isDiskCache = doShareFile.exists();
		}
		if (isDiskCache) {
			realShare(v, img_url, new File[]{doShareFile});
		} else {
			final Dialog dialog = DialogUtil.getProgressDialog(
					mActivity, "正在准备分享");
			dialog.show();
			// Shares once loading has finished, using the file at the cache path then.
			ImageLoader.getInstance().loadImage(img_url, option,
					new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					dialog.dismiss();
					File[] doShareFiles = {new File(ImageLoader
							.getInstance().getDiskCache().get(img_url)
							.toString())};
					realShare(v, img_url, doShareFiles);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					dialog.dismiss();
					// Still shares, passing a one-element array whose element is null.
					realShare(v, img_url, new File[1]);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					// Cancelling only closes the dialog, and nothing is shared.
					dialog.dismiss();
				}
			});
		}
	}

	/*
	 * 按所点的分享方式分享 参数 View v 分享按钮 参数 String imgUrl 图片地址 参数 File[] doShareFile 分享的图片文件
	 */
	void realShare(View v, String imgUrl, File[] doShareFile) {
		switch (v.getId()) {

			// Records a stat, copies the text to the clipboard, then shares the files and text
			// through ShareUtil.ShareWchat.
			case R.id.tv_wchat: {
				productState("1");
				ClipboardManager cm = (ClipboardManager) mActivity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(group_item.content);
				showToast("已成功复制到剪贴板");
				ShareUtil.ShareWchat(mActivity, doShareFile, group_item.content,
						imgUrl, 1);
				break;
			}

			case R.id.tv_qzone: {
				productState("1");
				ShareUtil.shareQzone(mActivity, doShareFile, group_item.content,
						1);
				break;
			}

			case R.id.tv_sina: {
				productState("1");
				ShareObj shareObj = new ShareObj();
				shareObj.setContent(group_item.content);
				if (!TextUtils.isEmpty(imgUrl)) {
					// Cuts off everything from the first "!p" for this channel: "x.jpg!p200"
					// becomes "x.jpg".
					if (imgUrl.indexOf("!p") != -1) {
						shareObj.setImageUrl(imgUrl.substring(0,
								imgUrl.indexOf("!p")));
					} else {
						shareObj.setImageUrl(imgUrl);
					}
				}
				ShareUtil.shareSina(mActivity, shareObj);
				break;
			}

			// Copy only fills the clipboard; unlike the other channels it records no stat.
			case R.id.tv_copy: {
				ClipboardManager cm = (ClipboardManager) mActivity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(group_item.content);
				showToast("已成功复制到剪贴板");
				break;
			}
		}
	}

	/**
	 * Sends just the url under H5_SHARE_STAT; unlike productState, it does not call setFragment on
	 * the task.
	 */
	private void H5ShareStat(String url) {
		BaseAsyncTask mBaseAsyncTask = new BaseAsyncTask<Object>(mActivity,
				Object.class, InterfaceFinals.H5_SHARE_STAT);
		HashMap<String, String> params = new HashMap<>();
		params.put("url", url);
		mBaseAsyncTask.execute(params);
	}

	private void productState(String state) {
		// No stat is sent when shop_id is empty, since only shop_id goes into the request.
		if (TextUtils.isEmpty(group_item.shop_id))
			return;

		BaseAsyncTask mBaseAsyncTask = new BaseAsyncTask<Object>(mActivity,
				Object.class, InterfaceFinals.PRODUCT_STATE);
		HashMap<String, String> params = new HashMap<>();
		// The item's shop_id is sent as product_id, with stat_type "1" from every channel that
		// calls this.
		params.put("product_id", group_item.shop_id);
		params.put("stat_type", state);
		mBaseAsyncTask.setFragment(this);
		mBaseAsyncTask.execute(params);
	}

	public ActivityAdapter getAdapter() {
		return adapter;
	}
}
