/*
 * Shows a paged, pull-to-refresh list of group feed entries and handles the actions on each row:
 * opening its link, sharing it to the user's own space, deleting it, sharing it externally, or
 * opening the group center. refreshView builds mList and the adapter and wires the listeners. Pull
 * gestures set page and call getGroupList. Server replies come back through onSuccess and onFail,
 * keyed by interface code, and they edit mList, which the adapter displays. clickPosition carries
 * the tapped row from a delete or self-share tap to its reply, and group_item holds the entry that
 * ReturnShare acts on.
 */
package com.yk.banma.ui.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.internal.$Gson$Types;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.banma.BaseInteractFragment;
import com.yk.banma.R;
import com.yk.banma.adapter.GroupAdapter;
import com.yk.banma.adapter.OnCustomListener;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.finals.OtherFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.GroupObj;
import com.yk.banma.obj.SearchObj;
import com.yk.banma.obj.ShareObj;
import com.yk.banma.ui.WebActivity;
import com.yk.banma.ui.group.MyGroupCenterActivity;
import com.yk.banma.ui.login.LoginActivity;
import com.yk.banma.ui.product.ProductDetailActivity;
import com.yk.banma.ui.search.SearchActivity;
import com.yk.banma.util.ShareSuccessListener;
import com.yk.banma.util.ShareUtil;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;

public class GroupDetailFragment extends BaseInteractFragment{

	private PullToRefreshListView lv_group;
	private ArrayList<GroupObj> mList;
	private GroupAdapter adapter;
	/**
	 * Zero-based page index: pull-down resets it to 0, pull-up increments it, and a failed list
	 * request steps it back.
	 */
	private int page = 0;
	/**
	 * Row awaiting a delete or self-share reply; -1 means none.
	 */
	private int clickPosition=-1;
	private GroupObj group_item;
	/**
	 * Sent as the "type" parameter on every list request.
	 */
	private String type="2";

	public GroupDetailFragment() {
		super(R.layout.frag_group_detail);
	}

	@Override
	protected void findView(View v) {
		lv_group=(PullToRefreshListView) v.findViewById(R.id.lv_group);
	}

	@Override
	public void refreshView() {
		mList=new ArrayList<>();
		adapter=new GroupAdapter(mActivity, mList, 1);
		lv_group.setAdapter(adapter);
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list counts its header views in position, so with one header
				// a tap at position 1 maps to index 0; the bounds check ignores taps on headers
				// and footers.
				int index = position - lv_group.getRefreshableView().getHeaderViewsCount();
				if (index >= 0 && index < mList.size()) {
					opwnWeb(mList.get(index).getFeed_link());
				}
			}
		});
		lv_group.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page=0;
				getGroupList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				getGroupList();
			}
		});
		
		adapter.setOnCustomListener(new OnCustomListener() {
			
			@Override
			public void onCustomerListener(View v, int parentPos, int pos) {
				
			}

			@Override
			public void onCustomerListener(View v, int position) {
				switch (v.getId()) {
				case R.id.iv_share_to_self:
					clickPosition=position;
					shareToSelf();
					break;
				case R.id.iv_share:
					// Sharing requires a logged-in user, so the share dialog is only shown after
					// login.
					if(getUserData()==null){
						startActivity(LoginActivity.class);
						return;
					}
					// Stored before the dialog opens so that ReturnShare later shares this entry.
					group_item = mList.get(position);
					mActivity.showShareDialog("分享链接");
					break;
				case R.id.iv_delete:
					clickPosition=position;
					deleteFeeds();
					break;
				case R.id.iv_pic:
				case R.id.tv_content:
				case R.id.tv_store:
					startActivity(MyGroupCenterActivity.class, mList.get(position));
					break;
				default:
					break;
				}
			}
		});
		// Gives group_item a non-null value before any row has been chosen for sharing.
		group_item=new GroupObj();
	}
	
	private void opwnWeb(String link) {
		if(TextUtils.isEmpty(link)){
			return;
		}
		// A product link opens the product page with its last path segment as the id, so
		// ".../detail/123" gives "123".
		if(link.indexOf("/detail/")!=-1){
			String[] urls=link.split("/");
			if(urls.length>0){
				startActivity(ProductDetailActivity.class,urls[urls.length-1]);
			}
		}else if(link.indexOf("search_product/?global_category_id=")!=-1){
			// For a category search link, the text after the last "=" becomes the category id, so
			// "...global_category_id=45" gives "45"; any other link opens the web page with
			// request code 1.
			String[] urls=link.split("=");
			if(urls.length>0){
				SearchObj so=new SearchObj();
				so.setSearch_type("product");
				so.setSearch_name("");
				so.setGlobal_category_id(urls[urls.length-1]);
				startActivity(SearchActivity.class,so);
			}
		}else{
			startActivityForResult(WebActivity.class, link,1);
		}
	}

	/**
	 * 分页获取动态列表
	 */
	public void getGroupList(){
		// Builds the runtime type ArrayList<GroupObj> so the task parses the reply as a list of
		// GroupObj.
		ParameterizedType t = $Gson$Types.newParameterizedTypeWithOwner(null,
				ArrayList.class, GroupObj.class);
		BaseAsyncTask task=new BaseAsyncTask<>(mActivity, t, InterfaceFinals.GROUP);
		task.setFragment(this);
		HashMap<String, String> map=new HashMap<>();
		map.put("type",type);
		// start_num carries the page index itself, not an item offset; for example, the second
		// pull-up sends "2", with 10 entries per page.
		map.put("start_num", page + "");
		map.put("numbers", "10");
		task.execute(map);
	}

	/**
	 * 删除微信圈信息
	 */
	public void deleteFeeds() {
		// Does nothing unless clickPosition points at an existing row.
		if (clickPosition >= 0 && clickPosition < mList.size()) {
			BaseAsyncTask task = new BaseAsyncTask<>(mActivity, Object.class, InterfaceFinals.DELETE_WECHAT,true);
			task.setFragment(this);
			HashMap<String, String> map = new HashMap<>();
			map.put("feeds_id", mList.get(clickPosition).getFeed_id());
			task.execute(map);
		}
	}
	/**
	 * 将微信圈分享到自己的空间
	 */
	public void shareToSelf(){
		if (clickPosition >= 0 && clickPosition < mList.size()) {
			BaseAsyncTask task = new BaseAsyncTask<>(mActivity, Object.class, InterfaceFinals.SHARE_TO_SELF_SPACE,true);
			task.setFragment(this);
			HashMap<String, String> map = new HashMap<>();
			map.put("feeds_id", mList.get(clickPosition).getFeed_id());
			task.execute(map);
		}
	}

	@Override
	protected void getData() {

	}


	@Override
	public void onSuccess(BaseModel bm) {
		// Stops the refresh spinner first, whatever request replied.
		lv_group.onRefreshComplete();
		switch (bm.getInfCode()) {
		case GROUP:
			ArrayList<GroupObj> datas = (ArrayList<GroupObj>) bm.getDatas();
			// Page 0 replaces the list; later pages append to it.
			if (page == 0) {
				mList.clear();
			}
			if (datas != null && !datas.isEmpty()) {
				mList.addAll(datas);
			} else {
				if (page == 0) {
					showToast("暂无数据");
				} else {
					showToast("暂无更多数据");
				}
			}
			adapter.notifyDataSetChanged();
			if (page == 0 && mList.size() > 0) {
				lv_group.getRefreshableView().smoothScrollToPosition(0);
			}
			break;
		case DELETE_WECHAT:
			showToast("删除成功");
			// Removes the row recorded when delete was tapped, then resets clickPosition so a
			// repeated reply cannot remove another row.
			if(clickPosition>=0&&clickPosition<mList.size()){
				mList.remove(clickPosition);
				adapter.notifyDataSetChanged();
				clickPosition=-1;
			}
			break;
		case SHARE_TO_SELF_SPACE:
			showToast("转发成功");
			break;
		default:
			break;
		}
	}

	@Override
	public void onFail(BaseModel bm) {
		lv_group.onRefreshComplete();
		// Reverting the page makes the next pull-up ask for the same page again; for example, a
		// failed page 3 leaves page at 2, so the next pull-up requests 3.
		if (bm.getInfCode() == InterfaceFinals.GROUP && page > 0) {
			page--;
		}
		super.onFail(bm);
	}

	public void ReturnShare(View v) {
		// First image URL, or empty when the entry has no images.
		String con = "";
		if(group_item.getImgs().size()>0){
			con=group_item.getImgs().get(0);
		}
		switch (v.getId()) {
		case R.id.tv_copy:
			OtherFinals.isShare=true;
			ShareObj share = new ShareObj();
			share.setContent(group_item.getFeed_title());
			share.setUrl(group_item.getFeed_link());
			String url = "";
			// The image URL drops everything from the last "!p" and appends "!p2", so "a.jpg!p1"
			// becomes "a.jpg!p2"; an entry without images uses the default picture.
			if (group_item.getImgs() != null && group_item.getImgs().size() > 0) {
				url = group_item.getImgs().get(0);
				if (group_item.getImgs().get(0).lastIndexOf("!p") != -1) {
					url = group_item.getImgs().get(0)
							.substring(0, group_item.getImgs().get(0).lastIndexOf("!p"));
				}
				url = url + "!p2";
			}else{
				url = "https://shop.example/static/mobile/images/shop_default.jpg";
			}
			share.setImageUrl(url);
			// The share statistic for the link is recorded only in the success callback.
			ShareUtil.shareWechat(mActivity, share,new ShareSuccessListener() {
				@Override
				public void ShareSuccess() {
					H5ShareStat(group_item.getFeed_link());
					
				}
			});
			break;
		case R.id.tv_wchat:
			// Records a product share statistic before each of the three app shares.
			productState("1");
			ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Activity.CLIPBOARD_SERVICE);
			// The entry text goes to the clipboard, and the cached image files are passed to the
			// share call.
			cm.setText(group_item.getContent());
			showToast("已成功复制到剪贴板");
			ShareUtil.ShareWchat(mActivity, getShareImg(), group_item.getContent(), con, group_item.getImgs().size());
			break;
		case R.id.tv_qzone:
			productState("1");
			ShareUtil.shareQzone(mActivity, getShareImg(), group_item.getContent(), group_item.getImgs().size());
			break;
		case R.id.tv_sina:
			productState("1");
			ShareObj sina=new ShareObj();
			sina.setContent(group_item.getContent());
			if(!TextUtils.isEmpty(con)){
				// Cuts at the first "!p", unlike the link share above, which cuts at the last one.
				if(con.indexOf("!p")!=-1){
					sina.setImageUrl(con.substring(0, con.indexOf("!p")));
				}else{
					sina.setImageUrl(con);
				}
			}
			sina.setUrl(group_item.getFeed_link());
			ShareUtil.shareSina(mActivity, sina);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reports the shared link to the share statistics endpoint.
	 */
	private void H5ShareStat(String url) {
		BaseAsyncTask task = new BaseAsyncTask<>(mActivity, Object.class, InterfaceFinals.H5_SHARE_STAT);
		HashMap<String, String> map = new HashMap<>();
		map.put("url", url);
		task.execute(map);
	}

	/**
	 * 获取分享图片
	 */
	private File[] getShareImg(){
		// Builds one File per image, in the same order, from the image loader's disk cache path
		// for that URL.
		File[] files=new File[group_item.getImgs().size()];
		for(int i=0; i<group_item.getImgs().size();i++){
			files[i]=new File(ImageLoader.getInstance().getDiskCache().
					get(group_item.getImgs().get(i)).toString());
		}
		return files;
	}

	/**
	 * 商品分享统计
	 */
	private void productState(String type) {
		// Skipped for entries without a product id.
		if(TextUtils.isEmpty(group_item.getProduct_id())){
			return;
		}
		BaseAsyncTask task = new BaseAsyncTask<>(mActivity, Object.class, InterfaceFinals.PRODUCT_STATE);
		HashMap<String, String> map = new HashMap<>();
		map.put("product_id", group_item.getProduct_id());
		map.put("stat_type", type);
		task.setFragment(this);
		task.execute(map);
	}

	public String getType() {
		return type;
	}

	/**
	 * Takes effect on the next getGroupList call, which reads type each time.
	 */
	public void setType(String type) {
		this.type = type;
	}
}
