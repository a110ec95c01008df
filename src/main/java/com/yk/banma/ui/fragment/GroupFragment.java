/*
 * Shows a paged feed of posts in a pull-to-refresh list, filtered by a type chosen from the tabs
 * in ll_label, and handles actions on each item: delete, republish, share and add to cart. Each
 * request goes out through BaseAsyncTask, and onSuccess and onFail branch on the interface code of
 * the reply. The fields page, type, feed_id and group_item carry state from the action that starts
 * a request to the handler of its reply. Video playback follows scrolling through
 * SingleListViewItemActiveCalculator and is paused or resumed around reloads and hide/show.
 * Sharing goes from iv_share, which stores group_item, through ReturnShare, which makes sure the
 * images are in the disk cache, to realShare. The cart dialog is built on first use and then
 * reused for every product.
 */
package com.yk.banma.ui.fragment;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator;
import com.waynell.videolist.visibility.scroll.ListViewItemPositionGetter;
import com.yk.banma.BaseInteractFragment;
import com.yk.banma.R;
import com.yk.banma.adapter.GroupAdapter;
import com.yk.banma.adapter.OnCustomListener;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.finals.OtherFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.CartObj;
import com.yk.banma.obj.GroupObj;
import com.yk.banma.obj.LabelObj;
import com.yk.banma.obj.ProductObj;
import com.yk.banma.obj.SearchObj;
import com.yk.banma.obj.ShareObj;
import com.yk.banma.obj.UserObj;
import com.yk.banma.ui.WebActivity;
import com.yk.banma.ui.group.GroupSearchActivity;
import com.yk.banma.ui.group.MyGroupCenterActivity;
import com.yk.banma.ui.group.PublishActivity;
import com.yk.banma.ui.group.QRCodeShareActivity;
import com.yk.banma.ui.login.LoginActivity;
import com.yk.banma.ui.product.ProductDetailActivity;
import com.yk.banma.ui.search.ScanningActivity;
import com.yk.banma.ui.search.SearchActivity;
import com.yk.banma.util.DialogUtil;
import com.yk.banma.util.PrefUtil;
import com.yk.banma.util.ShareSuccessListener;
import com.yk.banma.util.ShareUtil;
import com.yk.banma.widget.FlowLayout;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupFragment extends BaseInteractFragment implements View.OnClickListener {


    /**
     * Pull-to-refresh wrapper. Its inner ListView, from getRefreshableView(), gets the scroll
     * listener and is used for position lookups.
     */
    private PullToRefreshListView lv_group;
    /**
     * Feed items shown by adapter. The item indexes passed to the adapter's callbacks index this
     * list, and it is cleared only when page 0 arrives.
     */
    private ArrayList<GroupObj> mList;
    private GroupAdapter adapter;
    private LinearLayout ll_title;
    private TextView tv_title;
    private ImageView iv_scanning;
    private ImageView iv_qrcode;
    private ImageView iv_publish;
    private LinearLayout ll_dongtai;
    private LinearLayout ll_collect;
    private LinearLayout ll_introduction;
    private LinearLayout ll_like;
    private LinearLayout ll_label;
    private TextView tv_left;
    private TextView tv_right;
    /**
     * Labels from GET_LABEL. addAllLabel turns each one into a tab after the two fixed tabs.
     */
    private ArrayList<LabelObj> mList_label = new ArrayList<>();
    /**
     * Sent as start_num with numbers fixed at 10. Pull-down and a tab change reset it to 0,
     * pull-up adds 1, and a failed feed request takes it back down by 1.
     */
    private int page = 0;
    private RelativeLayout rl_title1;
    private ImageView iv_search;

    public GroupFragment() {
        super(R.layout.frag_group);
    }


    //取微信圈列表
    public void getGroupList() {
        videoPause();
        // Builds the runtime type ArrayList<GroupObj> for the task, which matches the ArrayList
        // cast onSuccess makes on the reply.
        ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, GroupObj.class);
        BaseAsyncTask task = new BaseAsyncTask(mActivity, type, InterfaceFinals.GET_WECHAT_FEEDS);
        task.setFragment(this);
        HashMap<String, String> map = new HashMap<>();
        // this.type is needed because the local ParameterizedType named type shadows the String
        // filter field.
        map.put("type", this.type);
        // For example, the third pull-up after a refresh sends start_num=3 with numbers=10.
        map.put("start_num", page + "");
        map.put("numbers", "10");
        task.execute(map);
    }

    //删除
    public void deleteFeeds() {
        videoPause();
        // feed_id is set by the delete confirm dialog just before this call. An empty id sends
        // nothing.
        if (!TextUtils.isEmpty(feed_id)) {
            BaseAsyncTask task = new BaseAsyncTask(mActivity, Object.class, InterfaceFinals.DELETE_WECHAT, true);
            task.setFragment(this);
            HashMap<String, String> map = new HashMap<>();
            map.put("feeds_id", feed_id);
            task.execute(map);
        }
    }

    //转发
    public void shareToSelf() {
        videoPause();
        // Like deleteFeeds, this depends on feed_id being set before the call. onSuccess clears it
        // after SHARE_TO_SELF_SPACE.
        if (!TextUtils.isEmpty(feed_id)) {
            BaseAsyncTask task = new BaseAsyncTask(mActivity, Object.class, InterfaceFinals.SHARE_TO_SELF_SPACE, true);
            task.setFragment(this);
            HashMap<String, String> map = new HashMap<>();
            map.put("feeds_id", feed_id);
            task.execute(map);
        }
    }

    public void getLabelList() {
        ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, LabelObj.class);
        BaseAsyncTask task = new BaseAsyncTask(mActivity, type, InterfaceFinals.GET_LABEL);
        task.setFragment(this);
        HashMap<String, String> map = new HashMap<>();
        // No parameters are sent. The reply fills mList_label and rebuilds the tabs in onSuccess.
        task.execute(map);
    }

    /**
     * Index of the item whose video is activated or deactivated. onHiddenChanged, videoPause and
     * videoResume each recompute it before use.
     */
    private int position;
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Last visible list position minus one. A last visible position of 5 targets adapter item
        // 4.
        position = getter.getLastVisiblePosition() - 1;
        System.out.println("position:" + position);
        // Hiding deactivates that item and showing activates it again, the same steps videoPause
        // and videoResume take.
        if (hidden) {
            if (adapter.getListItem(position) != null)
                adapter.getListItem(position).deactivate(lv_group.getRefreshableView().getSelectedView(), position);
        } else {
            if (adapter.getListItem(position) != null)
                adapter.getListItem(position).setActive(lv_group.getRefreshableView().getSelectedView(), position);
        }
    }


    @Override
    protected void getData() {

    }

    /**
     * Gives the calculator and the video methods the visible positions of the inner ListView.
     */
    private ListViewItemPositionGetter getter;

    @Override
    protected void findView(View view) {
        rl_title1 = (RelativeLayout) view.findViewById(R.id.rl_title1);
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_left = (TextView) view.findViewById(R.id.tv_left);
        tv_left.setOnClickListener(this);
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);
        iv_scanning = (ImageView) view.findViewById(R.id.iv_scanning);
        iv_scanning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(ScanningActivity.class);
            }
        });
        iv_qrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
        iv_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(QRCodeShareActivity.class);
            }
        });
        iv_search = (ImageView) view.findViewById(R.id.iv_search);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(GroupSearchActivity.class);
            }
        });
        iv_publish = (ImageView) view.findViewById(R.id.iv_publish);
        iv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(PublishActivity.class);
            }
        });
        ll_dongtai = (LinearLayout) view.findViewById(R.id.ll_dongtai);
        ll_dongtai.setOnClickListener(this);
        ll_collect = (LinearLayout) view.findViewById(R.id.ll_collect);
        ll_collect.setOnClickListener(this);
        ll_introduction = (LinearLayout) view.findViewById(R.id.ll_introduction);
        ll_introduction.setOnClickListener(this);
        ll_like = (LinearLayout) view.findViewById(R.id.ll_like);
        ll_like.setOnClickListener(this);
        ll_label = (LinearLayout) view.findViewById(R.id.ll_label);
        // Empty-state view. It is shown whenever mList ends up empty after a load or a removal.
        ll_no_group = (LinearLayout) view.findViewById(R.id.ll_no_group);
        lv_group = (PullToRefreshListView) view.findViewById(R.id.lv_group);
        mList = new ArrayList<>();
        // The adapter holds the same mList instance, so changing the list and calling
        // notifyDataSetChanged is how the view updates.
        adapter = new GroupAdapter(mActivity, mList, 1);
        getter = new ListViewItemPositionGetter(lv_group.getRefreshableView());
        // Chooses the single active video item from the adapter and the visible positions.
        mCalculator = new SingleListViewItemActiveCalculator(adapter, getter);
        lv_group.setAdapter(adapter);
        lv_group.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Stored so onScroll can pass the current state to the calculator. Only a stop on
                // a non-empty list asks the calculator to pick the active item.
                mScrollState = scrollState;
                if (mScrollState == SCROLL_STATE_IDLE && adapter.getCount() > 0) {
                    mCalculator.onScrollStateIdle();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mCalculator.onScrolled(mScrollState);
            }
        });
        lv_group.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at the first page. onSuccess then clears mList before adding
                // the reply.
                page = 0;
                getGroupList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page. If the request fails, onFail undoes this
                // increment so the same page is asked for again.
                page++;
                getGroupList();
            }
        });
        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View view, final int count) {
                // count is the item's index in mList.
                switch (view.getId()) {
                    case R.id.iv_delete:
                        DialogUtil.getAlertDialog(mActivity, "提示", "确认删除", "确认", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // feed_id is read when the user confirms, not when the dialog
                                // opens. deleteFeeds needs it, and onSuccess uses it to remove the
                                // row.
                                feed_id = mList.get(count).getFeed_id();
                                deleteFeeds();
                            }
                        }).show();
                        break;
                    case R.id.iv_share_to_self:
                        DialogUtil.getAlertDialog(mActivity, "提示", "确认分享到自己的空间", "确认", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Confirming opens PublishActivity with the tapped item. No
                                // request is sent from this dialog.
                                startActivity(PublishActivity.class, mList.get(count));
                            }
                        }).show();
                        break;
                    case R.id.iv_pic:
                    case R.id.tv_content:
                    case R.id.tv_store:
                        startActivity(MyGroupCenterActivity.class, mList.get(count));
                        break;
                    case R.id.iv_share:
                        // Sharing needs a logged-in user. Without one, the login screen opens and
                        // the item is not stored.
                        if (getUserData() == null) {
                            startActivity(LoginActivity.class);
                            return;
                        }
                        // group_item is what ReturnShare and realShare read, so it has to be set
                        // before the share dialog is shown.
                        group_item = mList.get(count);
                        mActivity.showShareDialog("分享链接");
                        break;
                    case R.id.iv_addto:
                        addTo(mList.get(count));
                        break;
                }
            }

            @Override
            public void onCustomerListener(View view, int parentPosition, int position1) {

            }
        });
        // Starts group_item as an empty object so it is never null before the first share tap.
        group_item = new GroupObj();
    }

    /**
     * i is a child index in ll_label, not a label id. Tapping the tab that is already selected
     * returns early, so type and page stay as they are. This switches the filter, resets paging
     * and reloads the list.
     */
    private void showMenu(String type, int i) {
        if (ll_label.getChildAt(i).isSelected()) {
            return;
        }
        // Clears every tab first, so exactly one tab is selected afterwards.
        for (int j = 0; j < ll_label.getChildCount(); j++) {
            ll_label.getChildAt(j).setSelected(false);
        }
        ll_label.getChildAt(i).setSelected(true);
        this.type = type;
        page = 0;
        getGroupList();
    }

    @Override
    public void refreshView() {
        // A full refresh restarts the feed at page 0 and repaints both title bars.
        page = 0;
        getGroupList();

        // Both bars read the same "title_color" preference. Color.parseColor throws
        // IllegalArgumentException if the stored string is not a color it can parse.
        String title_color = PrefUtil.getStringPreferences(mActivity,
                "title_color");
        ll_title.setBackgroundColor(Color.parseColor(title_color));
        String title_color1 = PrefUtil.getStringPreferences(mActivity,
                "title_color");
        rl_title1.setBackgroundColor(Color.parseColor(title_color1));
    }

    @Override
    public void onSuccess(BaseModel model) {
        // Ends the pull animation for every reply code, not only the feed.
        lv_group.onRefreshComplete();
        switch (model.getInfCode()) {
            case GET_WECHAT_FEEDS:
                ArrayList<GroupObj> nList = (ArrayList) model.getDatas();
                if (nList != null && nList.size() != 0) {
                    // Preference map keyed by video URL. A video item whose URL is a key is
                    // flagged as downloaded.
                    Map<String, String> map = (Map<String, String>) PrefUtil.getPreferences(getActivity(), "key_video_path");
                    for (GroupObj obj : nList) {
                        if ("video".equals(obj.getContent_type())) {
                            if (map.containsKey(obj.getVideo_url())) {
                                obj.setHasDownload(true);
                            }
                        }
                    }
                }

                // Page 0 replaces the list and later pages add to it. With an empty reply the list
                // stays as it was, except that page 0 leaves it cleared.
                if (page == 0) {
                    mList.clear();
                }
                if (nList != null && !nList.isEmpty()) {
                    mList.addAll(nList);
                } else {
                    if (page == 0) {
                        showToast("暂无数据");
                    } else {
                        showToast("暂无更多数据");
                    }
                }
                adapter.notifyDataSetChanged();
                // Playback resumes only after notifyDataSetChanged, so it acts on the updated
                // rows.
                videoResume();
                // Only a first-page load scrolls back to the top. Loading more keeps the user's
                // place.
                if (page == 0 && mList.size() > 0) {
                    lv_group.getRefreshableView().smoothScrollToPosition(0);
                }
                if (mList != null && mList.size() > 0) {
                    ll_no_group.setVisibility(View.GONE);
                } else {
                    ll_no_group.setVisibility(View.VISIBLE);
                }
                break;
            case GET_LABEL:
                // This local mList shadows the feed list field. Labels go only into mList_label.
                ArrayList<LabelObj> mList = (ArrayList<LabelObj>) model.getDatas();
                mList_label.clear();
                if (mList != null && !mList.isEmpty()) {
                    this.mList_label.addAll(mList);
                } else {
                    // The toast text depends on the feed's page, even though labels are not paged.
                    if (page == 0) {
                        showToast("暂无数据");
                    } else {
                        showToast("暂无更多数据");
                    }
                }
                // Called even for an empty reply, which leaves only the two fixed tabs.
                addAllLabel();
                break;
            case DELETE_WECHAT:
                showToast("删除成功");
                // Removes the row locally rather than reloading. feed_id is then cleared so a
                // later call cannot reuse it.
                removeFeed(feed_id);
                feed_id = "";
                break;
            case SHARE_TO_SELF_SPACE:
                feed_id = "";
                showToast("转发成功");
                break;
            case ADD_CART:
                // Closes the cart dialog only once the server has accepted the item.
                if (cart_dialog != null && cart_dialog.isShowing()) {
                    cart_dialog.dismiss();
                }
                showToast("添加成功，在购物车等亲～");
                break;
        }
    }

    public void removeFeed(String feed_id) {
        // Returns quietly for an empty id or before findView has created the list and adapter.
        if (TextUtils.isEmpty(feed_id) || adapter == null || mList == null) {
            return;
        }
        for (GroupObj obj : mList) {
            if (feed_id.equals(obj.getFeed_id())) {
                // Only the first match is removed. The break right after remove stops the for-each
                // from going on over the changed list.
                mList.remove(obj);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        // Refreshes the empty state even when no item matched.
        if (mList != null && mList.size() > 0) {
            ll_no_group.setVisibility(View.GONE);
        } else {
            ll_no_group.setVisibility(View.VISIBLE);
        }
    }

    private void addAllLabel() {
        ArrayList<View> arrayList = new ArrayList<>();
        // Collects the views to drop first and removes them afterwards, so indexes do not shift
        // during the scan.
        for (int i = 0; i < ll_label.getChildCount(); i++) {
            View view = ll_label.getChildAt(i);
            // tv_left and tv_right stay in place. Every other child is an earlier label and is
            // rebuilt.
            if (!view.equals(tv_left) && !view.equals(tv_right)) {
                arrayList.add(view);
            }
        }
        for (View view : arrayList) {
            ll_label.removeView(view);
        }
        for (int i = 0; i < mList_label.size(); i++) {
            final LabelObj obj = mList_label.get(i);
            // Adding 2 counts the two kept tabs, which onClick selects at indexes 0 and 1. The
            // third label (i = 2) is child 4.
            final int view_position = i + 2;
            View view = LayoutInflater.from(mActivity).inflate(R.layout
                    .item_group_label, null);
            TextView label = (TextView) view.findViewById(R.id.tv_label);
            label.setText(obj.getName());
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The label's id becomes the feed type filter.
                    showMenu(obj.getId() + "", view_position);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup
                    .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            ll_label.addView(view);
        }
    }

    @Override
    public void onFail(BaseModel model) {
        lv_group.onRefreshComplete();
        // Rolls back the pull-up increment. Page 0 never goes negative, and other codes leave
        // paging alone.
        if (model.getInfCode() == InterfaceFinals.GET_WECHAT_FEEDS && page > 0) {
            page--;
        }
        super.onFail(model);
    }

    /**
     * Routes a link to a native screen when it can. Everything else opens in WebActivity with
     * request code 1.
     */
    private void opwnWeb(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        // A product link such as ".../detail/123" splits on "/" and passes the last part, "123",
        // to ProductDetailActivity.
        if (s.indexOf("/detail/") != -1) {
            String[] ss = s.split("/");
            if (ss.length > 0) {
                startActivity(ProductDetailActivity.class, ss[ss.length - 1]);
            }
        } else if (s.indexOf("search_product/?global_category_id=") != -1) {
            // A category link such as "search_product/?global_category_id=45" splits on "=" and
            // passes "45" as the category of a product search with an empty name.
            String[] ss = s.split("=");
            if (ss.length > 0) {
                SearchObj obj = new SearchObj();
                obj.setSearch_type("product");
                obj.setSearch_name("");
                obj.setGlobal_category_id(ss[ss.length - 1]);
                startActivity(SearchActivity.class, obj);
            }
        } else {
            startActivityForResult(WebActivity.class, s, 1);
        }
    }

    private TextView tv_add;
    private ImageView iv_add;
    private TextView tv_num;
    private ImageView iv_sub;
    private FlowLayout fll_size;
    private LinearLayout ll_size;
    private TextView tv_price;
    private TextView tv_name;
    private ImageView iv_photo;
    private Dialog cart_dialog;
    /**
     * Id of the chosen size variant. It is reset to "" for each product and stays "" when no size
     * is picked.
     */
    private String child_id;
    /**
     * Unit price used for the total. It comes from the product's price range, or from the chosen
     * size.
     */
    private Double nowPrice;

    /**
     * Always prints two decimals. 12.5 × 3 gives "37.50", but 0.5 gives ".50" because the integer
     * part may be empty.
     */
    private DecimalFormat format_2 = new DecimalFormat("#.00");


    private LinearLayout ll_no_group;

    @Override
    public void onClick(View view) {
        // ll_introduction is registered with this listener but has no case, so a tap on it does
        // nothing.
        switch (view.getId()) {
            case R.id.tv_left:
            case R.id.ll_dongtai:
                // Index 0 selects tv_left with type "2", the value of DONG. No login is needed.
                showMenu("2", 0);
                break;
            case R.id.tv_right:
            case R.id.ll_collect:
                // The type "1" tab at index 1, the value of COLLECT, needs a logged-in user.
                if (getUserData() == null) {
                    startActivity(LoginActivity.class);
                    return;
                }
                showMenu("1", 1);
                break;
            case R.id.ll_like:
                // For ll_like only the login check runs. A logged-in tap changes nothing.
                if (getUserData() == null) {
                    startActivity(LoginActivity.class);
                    return;
                }
                break;
        }
    }

    /**
     * Shares the images of group_item. With no images, file_cache stays true, so the share goes
     * out at once with an empty file array and an empty img_url. If any image is missing from the
     * ImageLoader disk cache, the check stops, every image is requested with disk caching on, and
     * the file list is rebuilt once every load has finished.
     */
    public void ReturnShare(final View v) {
        final List<String> imgs = group_item.getImgs();
        File[] files;
        String img_url = "";
        boolean file_cache = true;
        // With no images the share gets an empty array, and img_url stays "".
        if (imgs.size() == 0) {
            files = new File[0];
        } else {
            // The first image is the single URL passed to the WeChat and Weibo shares.
            img_url = imgs.get(0);
            files = new File[imgs.size()];
            for (int i = 0; i < imgs.size(); i++) {
                // Turns the disk cache entry for the URL into a File and checks that it exists on
                // disk.
                files[i] = new File(ImageLoader.getInstance().getDiskCache().get(imgs.get(i)).toString());
                if (!files[i].exists()) {
                    file_cache = false;
                    // One missing file is enough to take the waiting path, so the partly filled
                    // array is dropped.
                    break;
                }
            }
        }

        if (file_cache) {
            realShare(v, img_url, files);
        } else {
            // The progress dialog stays up until the runnable below dismisses it.
            final Dialog dialog = DialogUtil.getProgressDialog(getActivity(), "正在准备分享");
            dialog.show();

            // Copied into a final local so the anonymous Runnable can capture it.
            final String finalImg_url = img_url;
            // Runs once every load below has finished. It uses whatever disk cache paths exist
            // for each URL.
            final Runnable share = new Runnable() {
                @Override
                public void run() {
                    // The user has left the screen: neither the dialog nor the share is wanted.
                    if (!isAdded()) {
                        return;
                    }
                    dialog.dismiss();
                    File[] files;
                    files = new File[imgs.size()];
                    for (int i = 0; i < imgs.size(); i++) {
                        files[i] = new File(ImageLoader.getInstance().getDiskCache().get(imgs.get(i)).toString());
                    }
                    realShare(v, finalImg_url, files);
                }
            };
            ShareUtil.whenCached(imgs, option, share);
        }

    }

    /**
     * v is the tapped share target. Its id picks the channel, and an id with no case does nothing.
     */
    void realShare(View v, String img_url, File[] files) {
        switch (v.getId()) {
            case R.id.tv_wchat:
                // Records stat type "1" for the linked product before each of the first three
                // channels shares.
                productState("1");
                ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts the post text on the clipboard along with the WeChat share.
                cmb.setText(group_item.getContent());
                showToast("已成功复制到剪贴板");
                ShareUtil.ShareWchat(mActivity, files, group_item.getContent(),
                        img_url, group_item.getImgs().size());
                break;
            case R.id.tv_qzone:
                productState("1");
                ShareUtil.shareQzone(mActivity, files, group_item.getContent(), group_item.getImgs().size());
                break;
            case R.id.tv_sina:
                productState("1");
                ShareObj obj = new ShareObj();
                obj.setContent(group_item.getContent());
                if (!TextUtils.isEmpty(img_url)) {
                    // Cuts the URL at its first "!p", so "a.jpg!p1" becomes "a.jpg". A URL without
                    // "!p" is used as it is.
                    if (img_url.indexOf("!p") != -1) {
                        obj.setImageUrl(img_url.substring(0, img_url.indexOf("!p")));
                    } else {
                        obj.setImageUrl(img_url);
                    }
                }
                obj.setUrl(group_item.getFeed_link());
                ShareUtil.shareSina(mActivity, obj);
                break;
            case R.id.tv_copy:
                // Raised before the WeChat link share starts.
                OtherFinals.isShare = true;
                ShareObj obj1 = new ShareObj();
                obj1.setContent(group_item.getFeed_title());
                obj1.setUrl(group_item.getFeed_link());
                String img2 = "https://mall.example/static/mobile/images/shop_default.jpg";
                // Cuts the first image at its last "!p" and appends "!p2", so "x.jpg!p5" and
                // "x.jpg" both become "x.jpg!p2". With no images the fixed fallback URL is used.
                if (group_item.getImgs() != null && group_item.getImgs().size() > 0) {
                    img2 = group_item.getImgs().get(0);
                    if (img2.lastIndexOf("!p") != -1) {
                        img2 = img2.substring(0, group_item.getImgs().get(0).lastIndexOf("!p"));
                    } else {
                        img2 = group_item.getImgs().get(0);
                    }
                    img2 += "!p2";
                }
                obj1.setImageUrl(img2);
                // The share statistic is posted only from the success callback.
                ShareUtil.shareWechat(mActivity, obj1, new ShareSuccessListener() {
                    @Override
                    public void ShareSuccess() {
                        H5ShareStat(group_item.getFeed_link());
                    }
                });

                break;
        }
    }

    private void H5ShareStat(String feed_link) {
        // Unlike the other requests here, no fragment is attached, and onSuccess has no case for
        // this code.
        BaseAsyncTask task = new BaseAsyncTask(mActivity, Object.class, InterfaceFinals.H5_SHARE_STAT);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", feed_link);
        task.execute(map);
    }

    private GroupObj group_item;


    private void productState(String stat_type) {
        // Posts without a product send no statistic.
        if (TextUtils.isEmpty(group_item.getProduct_id())) {
            return;
        }
        BaseAsyncTask task = new BaseAsyncTask(mActivity, Object.class, InterfaceFinals.PRODUCT_STATE);
        HashMap<String, String> map = new HashMap<>();
        map.put("product_id", group_item.getProduct_id());
        map.put("stat_type", stat_type);
        task.setFragment(this);
        task.execute(map);
    }

    private SingleListViewItemActiveCalculator mCalculator;
    private int mScrollState;
    private static final String DONG = "2";
    private static final String COLLECT = "1";
    private static final String LIKE = "4";
    private static final String INTRODUCTION = "3";
    /**
     * Default filter is "1", the same type the tv_right tab selects.
     */
    private String type = COLLECT;
    /**
     * Id of the post a pending delete or republish acts on. It is cleared after those requests
     * succeed.
     */
    private String feed_id = "";

    public void videoPause() {
        // Same position rule as onHiddenChanged. The item is deactivated only if the adapter has
        // one at that index.
        position = getter.getLastVisiblePosition() - 1;
        System.out.println("position:" + position);
        if (adapter.getListItem(position) != null)
            adapter.getListItem(position).deactivate(lv_group.getRefreshableView().getSelectedView(), position);
    }

    public GroupAdapter getAdapter() {
        return adapter;
    }

    public void videoResume() {
        position = getter.getLastVisiblePosition() - 1;
        System.out.println("position:" + position);
        if (adapter.getListItem(position) != null)
            adapter.getListItem(position).setActive(lv_group.getRefreshableView().getSelectedView(), position);
    }


    /**
     * Options for the cart photo and for the share image loads. Disk caching is what makes
     * ReturnShare's cache lookups find the files.
     */
    DisplayImageOptions option = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    private void addTo(final GroupObj group) {
        // The dialog and its views are built once and kept in fields. Later calls only refill them
        // for the new product.
        if (cart_dialog == null) {
            View cart_view = LayoutInflater.from(mActivity).inflate(R.layout.dia_add_to, null);
            LinearLayout ll_all = (LinearLayout) cart_view.findViewById(R.id.ll_all);
            ll_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cart_dialog != null && cart_dialog.isShowing()) {
                        cart_dialog.dismiss();
                    }
                }
            });
            iv_photo = (ImageView) cart_view.findViewById(R.id.iv_photo);
            tv_name = (TextView) cart_view.findViewById(R.id.tv_name);
            tv_price = (TextView) cart_view.findViewById(R.id.tv_price);
            ll_size = (LinearLayout) cart_view.findViewById(R.id.ll_size);
            fll_size = (FlowLayout) cart_view.findViewById(R.id.fll_size);
            tv_num = (TextView) cart_view.findViewById(R.id.tv_num);
            iv_sub = (ImageView) cart_view.findViewById(R.id.iv_sub);
            iv_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Never goes below 1. With nowPrice 19.9 and a count going from 3 to 2, the
                    // total becomes "￥39.80".
                    int num = Integer.valueOf(tv_num.getText().toString());
                    if (num > 1) {
                        num -= 1;
                        double sub_price = nowPrice;
                        tv_num.setText(num + "");
                        tv_price.setText("￥" + format_2.format(sub_price * num));
                    }
                }
            });
            iv_add = (ImageView) cart_view.findViewById(R.id.iv_add);
            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads nowPrice at tap time, so the same listener follows whichever product
                    // or size is current.
                    int num = Integer.valueOf(tv_num.getText().toString());
                    num += 1;
                    double array_price = nowPrice;
                    tv_num.setText(num + "");
                    tv_price.setText("￥" + format_2.format(array_price * num));
                }
            });
            tv_add = (TextView) cart_view.findViewById(R.id.tv_add);
            cart_dialog = DialogUtil.getLargeDialog(mActivity, cart_view);

        }
        // The photo stays hidden until its load completes or fails, so the previous product's
        // image is not shown in the meantime.
        iv_photo.setVisibility(View.INVISIBLE);
        ImageLoader.getInstance().displayImage(group.getImg1(), iv_photo, option, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                iv_photo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                iv_photo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        tv_name.setText(group.getProduct().getProduct_name());
        try {
            // A price_range that is not a plain number, such as a range, throws
            // NumberFormatException and gives a unit price of 0.
            nowPrice = Double.valueOf(group.getProduct().getPrice_range());
        } catch (Exception e) {
            nowPrice = 0d;
        }
        // The label shows the raw price_range text, while +/- totals use nowPrice.
        tv_price.setText("￥" + group.getProduct().getPrice_range());
        tv_num.setText("1");

        // Resets the size choice, and removing the old chips means no size is selected at first.
        child_id = "";
        fll_size.removeAllViews();
        if (group.getProduct().getChildProducts()!= null && group.getProduct().getChildProducts().size() > 0) {
            ll_size.setVisibility(View.VISIBLE);
            for (final ProductObj.ChildProductsBean childProductsBean : group.getProduct().getChildProducts()) {
                View view_size = LayoutInflater.from(mActivity).inflate(R
                        .layout.view_size, fll_size, false);
                TextView tv_text = (TextView) view_size.findViewById(R.id.tv_text);
                tv_text.setText(childProductsBean.getSize_val());
                view_size.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only one size chip is selected at a time. Choosing one sets the unit
                        // price and variant id, and the total is recomputed for the current count.
                        for (int i = 0; i < fll_size.getChildCount(); i++) {
                            fll_size.getChildAt(i).setSelected(false);
                        }
                        view.setSelected(true);
                        nowPrice = Double.valueOf(childProductsBean.getPrice());
                        child_id = childProductsBean.getId();
                        int num = Integer.valueOf(tv_num.getText().toString());
                        double sub_price = nowPrice;
                        tv_price.setText("￥" + format_2.format(sub_price * num));
                    }
                });
                fll_size.addView(view_size);
            }
        } else {
            ll_size.setVisibility(View.GONE);
        }
        // The listener is set again on each call so that it captures the current group.
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isSize = false;
                for (int i = 0; i < fll_size.getChildCount(); i++) {
                    if (fll_size.getChildAt(i).isSelected()) {
                        isSize = true;
                        break;
                    }
                }
                // A size must be picked only when the product has size chips.
                if (!isSize && fll_size.getChildCount() != 0) {
                    showToast("请选择尺码");
                    return;
                }
                // The request carries a JSON array with one entry: product id, variant id (or "")
                // and the count shown.
                ArrayList<CartObj> list = new ArrayList<>();
                CartObj obj = new CartObj();
                obj.setProduct_id(group.getProduct().getProduct_id());
                obj.setProduct_item_id(child_id);
                obj.setNum(tv_num.getText().toString() + "");
                list.add(obj);
                String json = new Gson().toJson(list);
                BaseAsyncTask task = new BaseAsyncTask(mActivity, UserObj.class, InterfaceFinals.ADD_CART);
                task.setFragment(GroupFragment.this);
                HashMap<String, String> map = new HashMap<>();
                map.put("products", json);
                task.execute(map);
            }
        });
        // The dialog closes through ll_all or after ADD_CART succeeds in onSuccess.
        cart_dialog.show();
    }
}
