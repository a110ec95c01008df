/*
 * Runs a search screen with a product mode and a store mode. It sends paged keyword, image and
 * category queries through BaseAsyncTask and shows either the results or a saved search history
 * for the current mode. The base class hooks getData, findView and refreshView depend on each
 * other: getData sets data and toFilter, findView builds the lists and adapters, and refreshView
 * reads the incoming SearchObj, loads history and may start the first search. Responses are
 * handled in onSuccess and onFail by interface code. They fill mList or mList_store, switch
 * between the result and history panels, and move the searched term to the front of the history.
 * The fields type, page, search_name and global_category_id are shared state that the click
 * handlers, pull-to-refresh callbacks and the filter result all read and reset.
 */
package com.yk.banma.ui.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.internal.$Gson$Types;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yk.banma.BaseTakeActivity;
import com.yk.banma.R;
import com.yk.banma.adapter.HistoryAdapter;
import com.yk.banma.adapter.OnCustomListener;
import com.yk.banma.adapter.ProductSearchAdapter;
import com.yk.banma.adapter.StoreAdapter;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.FilterDataObj;
import com.yk.banma.obj.MobileProductListObj;
import com.yk.banma.obj.SearchObj;
import com.yk.banma.obj.StoreObj;
import com.yk.banma.ui.WebActivity;
import com.yk.banma.ui.product.ProductDetailActivity;
import com.yk.banma.util.DeviceUtil;
import com.yk.banma.util.PrefUtil;
import com.yk.banma.widget.MyListView;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity is also its own click listener: onClick dispatches by view id for the back and
 * camera icons, clear, filter, type selector, the two popup entries and the tag delete button.
 */
public class SearchActivity extends BaseTakeActivity implements View.OnClickListener {

    /**
     * True while the current product results came from searchByImg, so the product list's
     * pull-to-refresh repeats the image search with filePath instead of the keyword search;
     * searchProduct clears it and searchByImg sets it.
     */
    private boolean isImg = false;

    private LinearLayout ll_title;
    private ImageView iv_left;
    private ImageView iv_camera;
    private TextView tv_tag_name;
    private TextView tv_tag_delete;
    private EditText et_search;
    private TextView tv_type;
    private LinearLayout ll_result;
    private TextView tv_type_result;
    private LinearLayout ll_tag;
    private ScrollView sv_history;
    private MyListView lv_history;

    private LinearLayout ll_filter;// 首页筛选

    /**
     * Rows of the visible history list. It is filled from history_product_list or
     * history_store_list for the current type, so it matches that list index by index, and the
     * delete handler and onSuccess remove the same position from both.
     */
    private ArrayList<String> list;

    private HistoryAdapter history_adapter;
    private ArrayList<String> history_product_list;
    private ArrayList<String> history_store_list;

    private PullToRefreshListView lv_product;
    private ArrayList<MobileProductListObj> mList;
    private ProductSearchAdapter adapter;

    private PullToRefreshListView lv_store;
    private ArrayList<StoreObj> mList_store;
    private StoreAdapter adapter_store;

    private PopupWindow menuWindow;// 选择类型窗口
    private View layout;
    private TextView tv_product;// 选择商品
    private TextView tv_store;// 选择店铺

    private TextView tv_clear;

    private SearchObj data;

    private FilterDataObj toFilter;// 筛选的关联实体类

    /**
     * Request code passed with FilterActivity and matched again in onActivityResult.
     */
    private static final int FILTER = 100;// 点击筛选按钮
    /**
     * area, discount_ids and nums stay null until FilterActivity returns a result; searchProduct
     * puts them into the request map as they are.
     */
    private String area;// 地区筛选
    /**
     * Category filter set from the incoming SearchObj or the filter screen, cleared by TagGone and
     * toSearch, and sent by searchProduct as global_category_id.
     */
    private String global_category_id = "";// 类型筛选
    private String discount_ids;// 折扣筛选
    private String nums;// 数量筛选

    /**
     * Zero-based page index shared by the product and store lists. It is sent as start_num with
     * numbers fixed at 10; page 0 makes onSuccess replace the list rather than append to it, and
     * onFail steps it back after a failed next-page load.
     */
    private int page = 0;
    /**
     * Keyword sent as name or shop_name, and the term that onSuccess writes to history; when it is
     * empty, nothing is saved.
     */
    private String search_name = "";
    /**
     * Mode string compared with "商品" throughout; any other value, including this default, is
     * treated as store mode.
     */
    private String type = "店铺";

    public SearchActivity() {
        super(R.layout.act_search);
    }

    /**
     * Hint texts read from preferences under "hot_product" and "hot_store"; toSearch also falls
     * back to the hint as the search term when the box is empty.
     */
    private String hot_product;
    private String hot_store;
    /**
     * Last image path given to showData, kept so pull-to-refresh can resend the same image search.
     */
    private String filePath;
    /**
     * Set only when the screen opens with search_type "product". It stops the hot-word hints from
     * being applied, and it makes refreshView restore the keyword and category after setType has
     * cleared them.
     */
    private boolean isType = false;

    @Override
    protected void getData() {
        // Falls back to an empty SearchObj, so refreshView, TagGone and toSearch can call getters
        // and setters on data without a null check.
        data = (SearchObj) getIntent().getSerializableExtra("data");
        if (data == null) {
            data = new SearchObj();
        }
        // Holds the current filter values that are handed to FilterActivity; toSearch reads its
        // category to decide whether to keep global_category_id.
        toFilter = new FilterDataObj();
    }

    /**
     * 搜索名称商品
     */
    private void searchProduct() {
        // Marks the product results as keyword based, so pull-to-refresh calls back here and not
        // into searchByImg.
        isImg = false;
        // The Gson type ArrayList<MobileProductListObj> tells BaseAsyncTask how to parse the
        // response list returned by getDatas.
        ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class,
                MobileProductListObj.class);
        BaseAsyncTask product_task = new BaseAsyncTask<MobileProductListObj>(this, type,
                InterfaceFinals.TXTSEARCH);
        // start_num carries the page number itself, not an item offset, so the third page sends
        // "2" with numbers "10"; null filter values are placed in the map unchanged.
        HashMap<String, String> product_headMap = new HashMap<>();
        product_headMap.put("global_category_id", global_category_id);
        product_headMap.put("name", search_name);
        product_headMap.put("area", area);
        product_headMap.put("discount_type", discount_ids);
        product_headMap.put("start_quantity", nums);
        product_headMap.put("start_num", page + "");
        product_headMap.put("numbers", "10");
        product_task.execute(product_headMap);
    }

    /**
     * 搜索名称店铺
     */
    private void searchStore() {
        // A store search sends only the shop name and paging; filters and category are not part of
        // it.
        ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class,
                StoreObj.class);
        BaseAsyncTask product_task = new BaseAsyncTask<StoreObj>(this, type,
                InterfaceFinals.SEARCH_STORE);
        HashMap<String, String> product_headMap = new HashMap<>();
        product_headMap.put("shop_name", search_name);
        product_headMap.put("start_num", page + "");
        product_headMap.put("numbers", "10");
        product_task.execute(product_headMap);
    }

    /**
     * 点击店铺--商品展示
     */
    private void searchProductType() {
        // Builds the request path from the category, so global_category_id "12" gives
        // "/api/client_category_products/12/"; the paging values go into the head map, and the
        // value map is passed empty.
        ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class,
                MobileProductListObj.class);
        BaseAsyncTask product_task = new BaseAsyncTask<MobileProductListObj>(this, type,
                InterfaceFinals.PRODUCTTYPE);
        HashMap<String, String> product_headMap = new HashMap<>();
        product_headMap.put("url", "/api/client_category_products/" + global_category_id + "/");
        HashMap<String, String> product_valueMap = new HashMap<>();
        product_headMap.put("start_num", page + "");
        product_headMap.put("numbers", "10");
        product_task.execute(product_headMap, product_valueMap);
    }

    /**
     * 搜索图片商品
     *
     * @param file
     */
    private void searchByImg(String file) {
        // Marks the product results as image based, so both refresh directions call back here with
        // filePath.
        isImg = true;
        ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class,
                MobileProductListObj.class);
        BaseAsyncTask task = new BaseAsyncTask<MobileProductListObj>(this, type,
                InterfaceFinals.IMGSEARCH);
        HashMap<String, String> headMap = new HashMap<>();
        // Shares the same page counter as the keyword search; the file path goes in the value map
        // and the paging fields go in the head map.
        headMap.put("start_num", page + "");
        headMap.put("numbers", "10");
        HashMap<String, String> valueMap = new HashMap<>();
        valueMap.put("file", file);
        task.execute(headMap, valueMap);
    }

    @Override
    protected void findView() {

        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        iv_camera = (ImageView) findViewById(R.id.iv_camera);
        iv_camera.setOnClickListener(this);
        tv_tag_name = (TextView) findViewById(R.id.tv_tag_name);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_type.setOnClickListener(this);
        tv_type_result = (TextView) findViewById(R.id.tv_type_result);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        tv_clear.setOnClickListener(this);
        tv_tag_delete = (TextView) findViewById(R.id.tv_tag_delete);
        tv_tag_delete.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the keyboard's search action or a hardware Enter key runs toSearch;
                // returning true consumes the event so the editor does not act on it further.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    toSearch();
                    return true;
                }
                return false;
            }
        });
        et_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the box only hides the category tag, while global_category_id is kept;
                // toSearch later decides whether to show the tag again or drop the category.
                // Returning false lets the EditText still handle the touch.
                if (ll_tag.isShown()) {
                    ll_tag.setVisibility(View.GONE);
                }
                return false;
            }
        });
        sv_history = (ScrollView) findViewById(R.id.sv_history);
        ll_result = (LinearLayout) findViewById(R.id.ll_result);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);

        ll_tag = (LinearLayout) findViewById(R.id.ll_tag);
        ll_filter = (LinearLayout) findViewById(R.id.ll_filter);
        ll_filter.setOnClickListener(this);

        lv_history = (MyListView) findViewById(R.id.lv_history);

        // Created here and handed to HistoryAdapter by reference, so every later change to list
        // must be followed by notifyDataSetChanged.
        list = new ArrayList<>();

        history_product_list = new ArrayList<>();
        history_store_list = new ArrayList<>();

        history_adapter = new HistoryAdapter(this, list);
        lv_history.setAdapter(history_adapter);

        history_adapter.setOnCustomListener(new OnCustomListener() {

            @Override
            public void onCustomerListener(View v, int position) {// 历史记录下拉列表的删除按钮
                // position indexes list and the current type's list alike, because list was filled
                // from that one; the shortened list is saved right away through setHistoryProduct
                // or setHistoryStore.
                if (v.getId() == R.id.iv_remove) {
                    list.remove(position);
                    if ("商品".equals(type)) {
                        history_product_list.remove(position);
                        setHistoryProduct(history_product_list);
                    } else {
                        history_store_list.remove(position);
                        setHistoryStore(history_store_list);
                    }
                    history_adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCustomerListener(View v, int what, int position) {

            }
        });

        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reruns the tapped term from page 0 in the current mode; it bypasses toSearch, so
                // the tag and category checks there are skipped.
                search_name = list.get(position);
                et_search.setText(search_name);
                page = 0;
                if ("商品".equals(type)) {
                    searchProduct();
                } else {
                    searchStore();
                }
            }
        });

        lv_product = (PullToRefreshListView) findViewById(R.id.lv_product);

        mList = new ArrayList<>();

        adapter = new ProductSearchAdapter(this, mList);
        lv_product.setAdapter(adapter);
        lv_product.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets to page 0 so onSuccess replaces the rows; pull-up below
                // advances the page so the next batch of 10 is appended.
                page = 0;
                if (isImg) {
                    searchByImg(filePath);
                } else {
                    searchProduct();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                if (isImg) {
                    searchByImg(filePath);
                } else {
                    searchProduct();
                }
            }
        });

        lv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The refreshable ListView counts the pull-to-refresh header rows, so position is
                // shifted back before indexing mList; with one header, position 1 is item 0.
                int location = position - ((ListView) lv_product.getRefreshableView())
                        .getHeaderViewsCount();
                startActivity(ProductDetailActivity.class, mList.get(location).getProduct_id());
            }
        });

        lv_store = (PullToRefreshListView) findViewById(R.id.lv_store);
        mList_store = new ArrayList<>();
        adapter_store = new StoreAdapter(this, mList_store);
        lv_store.setAdapter(adapter_store);
        // Store paging uses the same shared page counter as the product list; a mode switch resets
        // it to 0 through setType.
        lv_store.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 0;
                searchStore();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                searchStore();
            }
        });

        lv_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same header offset as the product list; the store row's url is opened in
                // WebActivity.
                int location = position - ((ListView) lv_store.getRefreshableView())
                        .getHeaderViewsCount();
                startActivity(WebActivity.class, mList_store.get(location).getUrl());
            }
        });
    }

    @Override
    protected void refreshView() {
        // Hot words are read again on every refresh, so changes in preferences show up the next
        // time the hints are set.
        hot_product = PrefUtil.getStringPreferences(this, "hot_product");
        hot_store = PrefUtil.getStringPreferences(this, "hot_store");
        String title_color = PrefUtil.getStringPreferences(this, "title_color");
        // The stored value must be a colour string that Color.parseColor accepts, such as
        // "#RRGGBB".
        ll_title.setBackgroundColor(Color.parseColor(title_color));
        tv_type.setVisibility(View.VISIBLE);
        // 获取传递过来的数据
        if (data != null) {
            String search_type = data.getSearch_type();
            search_name = data.getSearch_name();
            // Product mode starts a search at once with the incoming keyword and category; the tag
            // is shown only when both the category id and the category name are present.
            if ("product".equals(search_type)) {
                type = "商品";
                global_category_id = data.getGlobal_category_id();
                if (!TextUtils.isEmpty(global_category_id)) {
                    // 点击弹出 搜索所有商品框
                    if (!TextUtils.isEmpty(data.getGlobal_catefory_name())) {
                        tv_tag_name.setText(data.getGlobal_catefory_name());
                        ll_tag.setVisibility(View.VISIBLE);
                        et_search.setText(data.getGlobal_catefory_name());
                    }
                }
                isType = true;
                searchProduct();

            } else if (!TextUtils.isEmpty(search_type)) {
                type = "店铺";
                searchStore();
            }
            tv_type.setText(type);
            tv_type_result.setText("相关" + type);
        }
        if (!isType) {
            et_search.setHint(hot_product);
        }
        // Both histories are loaded, and list shows only the one for the current type, so the
        // index rule on list holds from the start.
        history_product_list.addAll(getHistoryProduct());
        history_store_list.addAll(getHistoryStore());
        if ("商品".equals(type)) {
            list.addAll(history_product_list);
        } else {
            list.addAll(history_store_list);
        }
        history_adapter.notifyDataSetChanged();

        // The history panel is made visible only when it has entries.
        if (!list.isEmpty()) {
            sv_history.setVisibility(View.VISIBLE);
        }

        // Must run before setType below, because setType dismisses menuWindow, which this call
        // creates.
        selectType();// 选择类型

        // 键盘自动弹出方法
        if (TextUtils.isEmpty(global_category_id)) {
            et_search.setFocusableInTouchMode(true);
            et_search.requestFocus();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) et_search.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(et_search, 0);
                }
            }, 998);

        }
        // Runs last. It clears the search text and reloads the history list for the current type.
        // When the screen was opened as a product search, search_name and the category are kept.
        String keep_name = search_name;
        String keep_id = global_category_id;
        String keep_tag_name = data.getGlobal_catefory_name();
        // keep_tag is read before setType because TagGone inside it hides ll_tag.
        boolean keep_tag = ll_tag.getVisibility() == View.VISIBLE;
        setType();
        if (isType) {
            search_name = keep_name;
            global_category_id = keep_id;
            data.setGlobal_category_id(keep_id);
            data.setGlobal_catefory_name(keep_tag_name);
            if (keep_tag) {
                ll_tag.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSuccess(BaseModel m) {
        // Both lists' refresh indicators are stopped whatever request finished, since either list
        // may have started it.
        lv_product.onRefreshComplete();
        lv_store.onRefreshComplete();
        switch (m.getInfCode()) {
            case TXTSEARCH:// 搜索商品
                String url = m.getUrl();
                // A non-empty url in the response opens WebActivity instead of showing results,
                // and history is left unchanged.
                if (!TextUtils.isEmpty(url)) {// 跳转网页类
                    startActivity(WebActivity.class, url);
                } else {// 商品数据返回类
                    tv_type_result.setText("相关" + type);
                    if (ll_tag.isShown()) {
                        ll_tag.setFocusable(true);
                    }
                    DeviceUtil.hideKeyboard(this, et_search);
                    ArrayList<MobileProductListObj> mDatas = (ArrayList<MobileProductListObj>) m
                            .getDatas();
                    // Page 0 replaces the rows and later pages append to them; an empty page shows
                    // a toast and keeps the rows already loaded.
                    if (page == 0) {// 第一页数据清空集合
                        mList.clear();
                    }
                    if (mDatas == null || mDatas.isEmpty()) {
                        showToast("暂无数据");
                    } else {
                        mList.addAll(mDatas);
                    }
                    adapter.notifyDataSetChanged();
                    // The visible list follows the current type, not the request that just
                    // finished.
                    if ("商品".equals(type)) {
                        lv_store.setVisibility(View.GONE);
                        lv_product.setVisibility(View.VISIBLE);
                    } else {
                        lv_store.setVisibility(View.VISIBLE);
                        lv_product.setVisibility(View.GONE);
                    }
                    // An empty result falls back to the history panel, so the screen is never left
                    // blank.
                    if (mList.isEmpty()) {
                        ll_result.setVisibility(View.GONE);
                        sv_history.setVisibility(View.VISIBLE);
                    } else {
                        ll_result.setVisibility(View.VISIBLE);
                        sv_history.setVisibility(View.GONE);
                    }

                    // A search without a keyword, such as a pure filter search, is not written to
                    // history.
                    if (TextUtils.isEmpty(search_name)) {
                        return;
                    }
                    // Earlier copies of the term are removed so that it moves to the front instead
                    // of appearing twice; index i is used for both lists because they match
                    // position for position.
                    if (!list.isEmpty()) {// 如果集合不为空
                        for (int i = 0; i < list.size(); i++) {
                            // 如果历史记录与最新添加的记录相同
                            if (search_name.equals(list.get(i))) {
                                list.remove(i);
                                if ("商品".equals(type)) {
                                    history_product_list.remove(i);
                                } else {
                                    history_store_list.remove(i);
                                }
                            }
                        }
                    }
                    // 历史记录中添加本次的搜索记录
                    list.add(0, search_name);

                    // The same entry goes to the front of the type's own list, which is then saved
                    // so the order survives the next load.
                    if ("商品".equals(type)) {
                        history_product_list.add(0, search_name);
                        // 重新保存历史记录
                        setHistoryProduct(history_product_list);
                    } else {
                        history_store_list.add(0, search_name);
                        // 重新保存历史记录
                        setHistoryStore(history_store_list);
                    }
                    history_adapter.notifyDataSetChanged();
                }
                break;
            // Image results have no url check and no history entry, since no keyword was typed.
            case IMGSEARCH:// 以图搜索
                tv_type_result.setText("相关" + type);
                DeviceUtil.hideKeyboard(this, et_search);
                ArrayList<MobileProductListObj> mDatas = (ArrayList<MobileProductListObj>) m
                        .getDatas();
                if (page == 0) {
                    mList.clear();
                }
                if (mDatas == null || mDatas.isEmpty()) {
                    showToast("暂无数据");
                } else {
                    mList.addAll(mDatas);
                }
                adapter.notifyDataSetChanged();
                if ("商品".equals(type)) {
                    lv_store.setVisibility(View.GONE);
                    lv_product.setVisibility(View.VISIBLE);
                } else {
                    lv_store.setVisibility(View.VISIBLE);
                    lv_product.setVisibility(View.GONE);
                }
                if (mList.isEmpty()) {
                    ll_result.setVisibility(View.GONE);
                    sv_history.setVisibility(View.VISIBLE);
                } else {
                    ll_result.setVisibility(View.VISIBLE);
                    sv_history.setVisibility(View.GONE);
                }
                break;
            // Category results always show the result panel, even when empty, and unlike the other
            // branches they do not hide the keyboard.
            case PRODUCTTYPE:// 商品类型 商品
                tv_type_result.setText("相关" + type);

                ArrayList<MobileProductListObj> mDatas_type = (ArrayList<MobileProductListObj>) m
                        .getDatas();
                if (page == 0) {
                    mList.clear();
                }
                if (mDatas_type == null || mDatas_type.isEmpty()) {
                    showToast("暂无数据");
                } else {
                    mList.addAll(mDatas_type);
                }
                adapter.notifyDataSetChanged();
                // Refreshes the store adapter too, although only mList is changed in this branch.
                adapter_store.notifyDataSetChanged();
                if ("商品".equals(type)) {
                    lv_store.setVisibility(View.GONE);
                    lv_product.setVisibility(View.VISIBLE);
                } else {
                    lv_store.setVisibility(View.VISIBLE);
                    lv_product.setVisibility(View.GONE);
                }
                ll_result.setVisibility(View.VISIBLE);
                sv_history.setVisibility(View.GONE);
                break;
            case SEARCH_STORE:// 店铺类型 店铺
                // Store results follow the same url, page and panel rules as the keyword branch,
                // using mList_store and the store history.
                String url_store = m.getUrl();
                if (!TextUtils.isEmpty(url_store)) {// 跳转网页类
                    startActivity(WebActivity.class, url_store);
                } else {// 店铺数据返回类
                    tv_type_result.setText("相关" + type);
                    DeviceUtil.hideKeyboard(this, et_search);
                    ArrayList<StoreObj> stores = (ArrayList<StoreObj>) m.getDatas();
                    if (page == 0) {// 第一页数据清空集合
                        mList_store.clear();
                    }
                    if (stores == null || stores.isEmpty()) {
                        showToast("暂无数据");
                    } else {
                        mList_store.addAll(stores);
                    }
                    adapter_store.notifyDataSetChanged();
                    if ("商品".equals(type)) {
                        lv_store.setVisibility(View.GONE);
                        lv_product.setVisibility(View.VISIBLE);
                    } else {
                        lv_store.setVisibility(View.VISIBLE);
                        lv_product.setVisibility(View.GONE);
                    }
                    if (mList_store.isEmpty()) {
                        ll_result.setVisibility(View.GONE);
                        sv_history.setVisibility(View.VISIBLE);
                    } else {
                        ll_result.setVisibility(View.VISIBLE);
                        sv_history.setVisibility(View.GONE);
                    }

                    if (TextUtils.isEmpty(search_name)) {
                        return;
                    }
                    // Same move-to-front handling as the product branch: earlier copies go, and
                    // the term is added at index 0 of list and the store or product list.
                    if (!list.isEmpty()) {// 如果集合不为空
                        for (int i = 0; i < list.size(); i++) {
                            // 如果历史记录与最新添加的记录相同
                            if (search_name.equals(list.get(i))) {
                                list.remove(i);
                                if ("商品".equals(type)) {
                                    history_product_list.remove(i);
                                } else {
                                    history_store_list.remove(i);
                                }
                            }
                        }
                    }
                    // 历史记录中添加本次的搜索记录
                    list.add(0, search_name);

                    if ("商品".equals(type)) {
                        history_product_list.add(0, search_name);
                        // 重新保存历史记录
                        setHistoryProduct(history_product_list);
                    } else {
                        history_store_list.add(0, search_name);
                        // 重新保存历史记录
                        setHistoryStore(history_store_list);
                    }
                    history_adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFail(BaseModel m) {
        lv_product.onRefreshComplete();
        lv_store.onRefreshComplete();
        // Only a failed next-page load from the three paged searches rolls page back, so the next
        // pull-up asks for the same page again; pull-up from page 2 sets 3, and a failure returns
        // it to 2. PRODUCTTYPE failures leave page unchanged.
        if ((m.getInfCode() == InterfaceFinals.TXTSEARCH || m.getInfCode() == InterfaceFinals.IMGSEARCH || m.getInfCode() == InterfaceFinals.SEARCH_STORE) && page > 0) {
            page--;
        }
        super.onFail(m);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:// 返回
                DeviceUtil.hideKeyboard(this, et_search);
                HideFinish();
                break;
            case R.id.iv_camera:// 以图搜索
                // Product mode resets page so the image search that follows starts at page 0;
                // store mode opens ScanningActivity instead.
                if ("商品".equals(type)) {// 商品 可以打开相册
                    page = 0;
                    selectFromAlbum();
                } else {// 店铺 打开扫描界面
                    startActivity(ScanningActivity.class);
                }
                break;
            case R.id.tv_clear:// 清空记录
                // Clears only the current type's history, and only after the user confirms; the
                // other type's list stays saved.
                new AlertDialog.Builder(this)
                        .setMessage("确认删除全部历史记录？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                list.clear();
                                if ("商品".equals(type)) {
                                    history_product_list.clear();
                                    // 重新保存历史记录
                                    setHistoryProduct(history_product_list);
                                } else {
                                    history_store_list.clear();
                                    // 重新保存历史记录
                                    setHistoryStore(history_store_list);
                                }
                                history_adapter.notifyDataSetChanged();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                }).show();
                break;
            case R.id.ll_filter:// 筛选
                // Sends the current filter values so the filter screen can show them; the chosen
                // values come back in onActivityResult under FILTER.
                toFilter.setArea(area);
                toFilter.setGlobal_category_id(global_category_id);
                toFilter.setDiscount_ids(discount_ids);
                toFilter.setNums(nums);
                startActivityForResult(FilterActivity.class, toFilter, FILTER);
                break;
            case R.id.tv_type:// 选择商品或店铺
                // menuWindow is built in selectType, which refreshView calls, so the popup exists
                // before the user can tap here.
                menuWindow.showAsDropDown(tv_type);
                break;
            case R.id.tv_product:// 商品
                // Switching mode goes through setType, which clears keyword, category, results and
                // page and then loads that mode's history.
                type = "商品";
                setType();
                break;
            case R.id.tv_store:// 店铺
                type = "店铺";
                setType();
                break;
            case R.id.tv_tag_delete:// 分类标签删除，全类型搜索
                // Removing the tag clears the category, so the next product search covers all
                // categories.
                TagGone();
                break;
        }
    }

    @Override
    protected void showData(String filePath, boolean isHuodong) {
        // The path is kept so pull-to-refresh on the product list can resend the same image.
        this.filePath = filePath;
        searchByImg(filePath);
    }

    // 创建选择类型弹窗
    private void selectType() {
        // The popup content is inflated on each call and its two entries route back to onClick as
        // tv_product and tv_store.
        layout = LayoutInflater.from(SearchActivity.this).inflate(R.layout.dia_select_type, null);
        tv_product = (TextView) layout.findViewById(R.id.tv_product);
        tv_product.setOnClickListener(this);
        tv_store = (TextView) layout.findViewById(R.id.tv_store);
        tv_store.setOnClickListener(this);

        // 创建popupWindow
        menuWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 设置允许在外点击消失
        menuWindow.setFocusable(true);
        menuWindow.setOutsideTouchable(true);
        menuWindow.update();
        // 实例化一个空的BitmapDrawable
        BitmapDrawable dw = new BitmapDrawable();
        // 设置SelectPicPopupWindow弹出窗体的背景
        menuWindow.setBackgroundDrawable(dw);
    }

    // 选择完类型之后调用
    private void setType() {
        // Resets the screen for the current type: tag, text and keyword are cleared, both result
        // lists and page are reset, and the history panel replaces the results. It needs
        // menuWindow to exist.
        TagGone();
        et_search.setText("");
        search_name = "";

        tv_type.setText(type);
        tv_type_result.setText("相关" + type);
        menuWindow.dismiss();
        list.clear();
        mList.clear();
        mList_store.clear();
        page = 0;
        sv_history.setVisibility(View.VISIBLE);
        ll_result.setVisibility(View.GONE);
        // Product mode shows the camera icon and the filter button; store mode shows the scan icon
        // and hides the filter, since store searches send no filter fields.
        if ("商品".equals(type)) {
            if (!isType) {
                et_search.setHint(hot_product);
            }
            iv_camera.setImageResource(R.drawable.ic_camera);
            // The type's list is reloaded from getHistoryProduct or getHistoryStore before list is
            // filled, so list matches it index by index.
            history_product_list.clear();
            history_product_list.addAll(getHistoryProduct());
            list.addAll(history_product_list);
            lv_product.setVisibility(View.VISIBLE);
            lv_store.setVisibility(View.GONE);
            ll_filter.setVisibility(View.VISIBLE);
        } else {
            if (!isType) {
                et_search.setHint(hot_store);
            }
            iv_camera.setImageResource(R.drawable.iv_scan);
            history_store_list.clear();
            history_store_list.addAll(getHistoryStore());
            list.addAll(history_store_list);
            lv_product.setVisibility(View.GONE);
            lv_store.setVisibility(View.VISIBLE);
            ll_filter.setVisibility(View.GONE);
        }
        history_adapter.notifyDataSetChanged();
    }

    private void TagGone() {
        // Acts only while the tag is visible; it clears the category both in the field and in
        // data, so toSearch's later check on data finds no category.
        if (ll_tag.isShown()) {
            ll_tag.setVisibility(View.GONE);
            et_search.setText("");
            global_category_id = "";
            data.setGlobal_category_id("");
            data.setGlobal_catefory_name("");
        }
    }

    // 眼我所想 即将查询
    private void toSearch() {
        // Text "  shoes " gives "shoes"; empty text with the hint "商品名称 /货号" gives an empty
        // keyword; empty text under a hot-word hint searches for that hint. Text made only of
        // spaces passes the check and trims to "".
        if (!TextUtils.isEmpty(et_search.getText().toString())) {
            search_name = et_search.getText().toString().trim();
        } else if ("商品名称 /货号".equals(et_search.getHint().toString())) {
            search_name = "";
        } else {
            search_name = et_search.getHint().toString();
        }
        page = 0;
        // In product mode, when a category is set and the typed text equals its name, the tag is
        // shown again and the category kept. Otherwise, if the filter screen chose no category,
        // the category is dropped so the search covers all categories; a filter category stays in
        // place.
        if ("商品".equals(type)) {
            // 如果所有商品模块正好等于刚输入
            if (!TextUtils.isEmpty(data.getGlobal_category_id())
                    && et_search.getText().toString().trim()
                    .equals(data.getGlobal_catefory_name())) {
                ll_tag.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(toFilter.getGlobal_category_id())) {
                global_category_id = "";
                data.setGlobal_category_id("");
                data.setGlobal_catefory_name("");
            }
            searchProduct();
        } else {
            searchStore();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored; this early return also skips the super call at
        // the end.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case FILTER:// 筛选
                // The returned values are copied both into the fields used by searchProduct and
                // into toFilter, which toSearch checks for a category, and then the search is run
                // again with them.
                FilterDataObj obj_1 = (FilterDataObj) data.getSerializableExtra("data");
                area = obj_1.getArea();
                global_category_id = obj_1.getGlobal_category_id();
                discount_ids = obj_1.getDiscount_ids();
                nums = obj_1.getNums();

                toFilter.setArea(area);
                toFilter.setGlobal_category_id(global_category_id);
                toFilter.setDiscount_ids(discount_ids);
                toFilter.setNums(nums);
                toSearch();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // Back goes through HideFinish so the soft keyboard is closed before the activity ends.
        HideFinish();
    }

    private void HideFinish() {
        DeviceUtil.hideKeyboard(this, et_search);
        finish();
    }

    @Override
    protected void onResume() {
        // The title colour is applied again on each resume, so a colour changed in preferences
        // while the activity was paused shows up when it returns.
        String title_color = PrefUtil.getStringPreferences(this, "title_color");
        ll_title.setBackgroundColor(Color.parseColor(title_color));
        super.onResume();
    }
}
