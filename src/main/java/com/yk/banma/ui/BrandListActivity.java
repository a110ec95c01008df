/*
 * Shows a paged product list for a brand, or for an activity when a non-empty "from" extra is
 * present, fetched from the shop server through a NoHttp queue. findView reads the intent extras
 * and wires the views. It loads the header image and requests the first page. Load-more increments
 * mPageNo, while pull-to-refresh clears mBrandData and sets mPageNo back to 0; both then call
 * initBrandList again. Every reply appends parsed rows to mBrandData, the one list the adapter and
 * all row click handlers read by position. In a row, picking a type stores its name in the
 * activity-wide mSelectedType, which the buy button matches against that row's types to start an
 * add-to-cart task whose result returns through onSuccess.
 */
package com.yk.banma.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yk.banma.BaseInteractActivity;
import com.yk.banma.R;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.net.HttpUtil;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.BrandListModel;
import com.yk.banma.obj.CartObj;
import com.yk.banma.obj.ProductTypeModel;
import com.yk.banma.obj.UserObj;
import com.yk.banma.ui.group.MaterialActivity;
import com.yk.banma.ui.group.NewDetailActivity;
import com.yk.banma.ui.qr.utils.DensityUtil;
import com.yk.banma.ui.qr.utils.TextUtil;
import com.yk.banma.util.JsonUtil;
import com.zsy.shoppingselect.BigClassification;
import com.zsy.shoppingselect.OnSelectedListener;
import com.zsy.shoppingselect.ShoppingSelectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout is passed to BaseInteractActivity through the constructor; of the hooks overridden
 * here, findView does all the setup while getData and refreshView are empty.
 */
public class BrandListActivity extends BaseInteractActivity {

    private static final String TAG = "BrandListActivity";
    /**
     * Paths appended to HTTP_BASE: the brand product list, the activity list used when mFrom is
     * non-empty, and the brand detail that supplies the header image.
     */
    private static final String REQUEST_BRAND_LIST = "api/brand_product_list/";
    private static final String REQUEST_ACTIVITE_LIST = "api/new_activitie_detail/";
    private static final String REQUEST_BRAND_TOP_IMAGE = "api/brand_detail/";

    /**
     * Rows from every loaded page, in the order replies arrive; only pull-to-refresh clears it.
     */
    private List<BrandListModel> mBrandData = new ArrayList<>();
    /**
     * Name of the type last picked in any row's selector. A buy that sends a cart request, or that
     * hits a row with no type list, resets it to empty; a buy that finds no matching type leaves
     * it unchanged.
     */
    private String mSelectedType = "";
    /**
     * Sent as start_num, alongside numbers fixed at 10; load-more adds one and refresh sets it
     * back to 0.
     */
    private int mPageNo = 0;
    private static final String HTTP_BASE = "https://shop.example/";
    /**
     * Shared by the header image request and every list request, all queued with what = 0;
     * onDestroy cancels and stops it.
     */
    private RequestQueue mQueue = NoHttp.newRequestQueue();
    private BrandListAdapter mBrandAdapter;
    /**
     * Last vertical scroll offset of the NestedScrollView, used to fade the title bar.
     */
    private int mDistanceY = 0;

    private ImageView mTopImage;
    private SwipeMenuRecyclerView mBrandList;
    private View mBrandTitle,mNoData;
    private NestedScrollView mScrollView;
    private SwipeRefreshLayout mBrandRefresh;
    /**
     * Shown while a list request runs; onSuccess also dismisses it when an ADD_CART result
     * arrives.
     */
    private ProgressDialog mProgress;
    /**
     * The "from" extra: when non-empty, the list comes from the activity endpoint and the id is
     * sent as activity_id instead of brand_id.
     */
    private String mFrom;

    public BrandListActivity() {
        super(R.layout.activity_brand_list);
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled and the queue stopped before teardown, since the queue
        // belongs to this activity and its listeners touch this activity's views.
        mQueue.cancelAll();
        mQueue.stop();
        super.onDestroy();
    }

    @Override
    protected void findView() {
        // The load-more and refresh listeners capture this id and reuse it for every page; it is a
        // brand id or an activity id depending on mFrom.
        final String brandId = getIntent().getStringExtra("brand_id");
        mFrom = getIntent().getStringExtra("from");
        String topImage = getIntent().getStringExtra("top_image");
        mProgress = new ProgressDialog(this);
        mProgress.setMessage("请稍后...");
        mTopImage = (ImageView)findViewById(R.id.brand_list_top_image);
        mBrandList = (SwipeMenuRecyclerView) findViewById(R.id.brand_list);
        mScrollView = (NestedScrollView) findViewById(R.id.brand_scroll);
        mBrandRefresh = (SwipeRefreshLayout) findViewById(R.id.brand_refresh);
        mNoData = findViewById(R.id.ll_no_group);
        mBrandTitle = findViewById(R.id.brand_list_title);
        findViewById(R.id.brand_list_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mBrandList.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the NestedScrollView does the scrolling, so its offset is
        // what drives the title bar fade below.
        mBrandList.setNestedScrollingEnabled(false);
        mBrandList.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                Intent detailInf = new Intent(BrandListActivity.this, NewDetailActivity.class);
                // The clicked position indexes mBrandData directly, so it relies on the adapter
                // having been notified of every change to that list.
                detailInf.putExtra("product_id",mBrandData.get(i).getId());
                detailInf.putExtra("product_inventory",mBrandData.get(i).getInventory());
                startActivity(detailInf);
            }
        });
        // Uses the library's default load-more footer; the loadMoreFinish calls in initBrandList
        // tell it whether another page may be requested.
        mBrandList.useDefaultLoadMore();
        mBrandList.setLoadMoreListener(new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The increment comes before the request, so after the initial page with start_num
                // 0 the first load-more asks for start_num 1.
                mPageNo ++;
                initBrandList(brandId);
            }
        });
        mBrandAdapter = new BrandListAdapter();
        mBrandList.setAdapter(mBrandAdapter);
        // Stops any fling and returns to the top, so later scroll offsets are measured from the
        // start of the content.
        mScrollView.fling(0);
        mScrollView.smoothScrollTo(0, 0);
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
                // The title bar alpha rises linearly from 0 to 255 as mDistanceY goes from 0 to
                // 350 minus the pixel value of 52dp. For example, if that value were 156px, the
                // limit would be 194, and a position of 97 would give scale 0.5 and alpha 127, since
                // the cast truncates 127.5.
                mDistanceY = i1;
                if(mDistanceY <= 0){
                    //相当于toolbar 透明
                    mBrandTitle.setBackgroundColor(Color.argb(0, 255, 255,255));
                }else if(mDistanceY > 0 && mDistanceY <= 350- DensityUtil.dip2px(BrandListActivity.this,52)){
                    //相当于toolbar 渐变
                    float scale = (float) mDistanceY / (350- DensityUtil.dip2px(BrandListActivity.this,52));
                    float alpha = 255 * scale;
                    mBrandTitle.setBackgroundColor(Color.argb((int)alpha, 255, 255,255));
                }else{
                    // Past the limit the bar stays opaque.
                    mBrandTitle.setBackgroundColor(Color.argb(255, 255, 255,255));

                    //相当于toolbar 不透明
                }

            }
        });

        // A non-empty top_image extra is loaded straight into the header. Otherwise the brand
        // detail endpoint is called, and the head_img field under datas is loaded.
        if(TextUtil.isEmpty(topImage)){
            Request<JSONObject> brandTopImageRequest = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_BRAND_TOP_IMAGE);
            brandTopImageRequest.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(this) + ";HTTP_USER_AGENT=Android");
            brandTopImageRequest.add("brand_id", brandId);
            mQueue.add(0, brandTopImageRequest, new OnResponseListener<JSONObject>() {
                @Override
                public void onStart(int what) {

                }

                @Override
                public void onSucceed(int what, Response<JSONObject> response) {
                    JSONObject obj = response.get();
                    // Only the presence of the is_succ key is tested; a reply without it leaves
                    // the header image unset, and a failed request does nothing.
                    if (obj.has("is_succ")) {
                        Log.d(TAG, "brand top image = " + obj.toString());
                        try {
                            String imgUrl = obj.getJSONObject("datas").getString("head_img");
                            Glide.with(BrandListActivity.this).load(imgUrl).into(mTopImage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailed(int what, Response<JSONObject> response) {

                }

                @Override
                public void onFinish(int what) {

                }
            });
        }else{
            Glide.with(this).load(topImage).into(mTopImage);
        }


        // First page, requested with mPageNo still 0.
        initBrandList(brandId);
        mBrandRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Rows are cleared and the adapter notified before the page resets, so the page-0
                // reply fills the list from scratch instead of appending to old rows.
                mBrandData.clear();
                mBrandAdapter.notifyDataSetChanged();
                mPageNo = 0;
                initBrandList(brandId);
            }
        });

    }

    /**
     * Requests page mPageNo, 10 items per page, for the given id and appends the parsed rows to
     * mBrandData. The initial load, load-more and refresh all use this method, so overlapping
     * replies append in the order they arrive.
     */
    private void initBrandList(String id) {
        Request<JSONObject> brandListRequest;
        if(TextUtil.isEmpty(mFrom)){
            brandListRequest = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_BRAND_LIST);
        }else{
            brandListRequest = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_ACTIVITE_LIST);
        }
        brandListRequest.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(this) + ";HTTP_USER_AGENT=Android");
        // Example: with no "from" extra the request carries brand_id=id, start_num=mPageNo and
        // numbers=10; with one, activity_id=id replaces brand_id.
        brandListRequest.add(TextUtil.isEmpty(mFrom)?"brand_id":"activity_id", id);
        brandListRequest.add("start_num", mPageNo);
        brandListRequest.add("numbers", 10);
        mQueue.add(0, brandListRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                // The check avoids a second show when this request starts while the dialog is
                // already up from another request.
                if(!mProgress.isShowing()){
                    mProgress.show();
                }
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject obj = response.get();
                // Replies without the is_succ key are ignored, though onFinish still clears the
                // spinner and dialog.
                if (obj.has("is_succ")) {
                    Log.d(TAG, "brand list = " + obj.toString());
                    try {
                        // The reply is parsed here and parsed again for the size check; a
                        // JSONException from this first parse skips both the append and the
                        // visibility updates.
                        mBrandData.addAll(JsonUtil.parseBrandList(obj));
                        mBrandAdapter.notifyDataSetChanged();
                        // An empty page tells the list there is no more data
                        // (loadMoreFinish(dataEmpty, hasMore)); it shows the no-data view and
                        // hides the refresh layout only when no product is shown.
                        if(JsonUtil.parseBrandList(obj).size()==0){
                            mNoData.setVisibility(mBrandData.isEmpty() ? View.VISIBLE : View.GONE);
                            mBrandRefresh.setVisibility(mBrandData.isEmpty() ? View.GONE : View.VISIBLE);
                            mBrandList.loadMoreFinish(true, false);
                        }else{
                            // A non-empty page hides the no-data view and reports that more data
                            // may follow, so scrolling to the end triggers the next load-more.
                            mNoData.setVisibility(View.GONE);
                            mBrandRefresh.setVisibility(View.VISIBLE);
                            mBrandList.loadMoreFinish(false, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // Only the response code is logged; the rows and the list's load-more state stay
                // as they were.
                Log.d(TAG, "brand list fail = " + response.responseCode());
            }

            @Override
            public void onFinish(int what) {
                // NoHttp calls onFinish after either outcome, so the refresh spinner and progress
                // dialog are cleared whether the request succeeded or failed.
                mBrandRefresh.setRefreshing(false);
                if(mProgress.isShowing()){
                    mProgress.dismiss();
                }
            }
        });
    }

    @Override
    public void onSuccess(BaseModel baseModel) {
        // Only ADD_CART, the task started by a row's buy button, is handled; other codes do
        // nothing here.
        switch (baseModel.getInfCode()) {
            case ADD_CART:
                if (mProgress != null && mProgress.isShowing())
                    mProgress.dismiss();
                showToast("添加成功，在购物车等亲～");
                break;
        }
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void refreshView() {

    }

    class BrandListAdapter extends RecyclerView.Adapter<BrandListHolder>{

        @Override
        public BrandListHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Each row is inflated without a parent view group.
            return new BrandListHolder(LayoutInflater.from(BrandListActivity.this).inflate(R.layout.brand_list_item, null));
        }

        @Override
        public void onBindViewHolder(final BrandListHolder brandListHolder, final int position) {

            // A row with a type list gets one untitled big classification whose small entries are
            // the type names in list order; rows without one hide the selector.
            if(mBrandData.get(position).getTypeList() != null){
                brandListHolder.brandItemTypeGrid.setVisibility(View.VISIBLE);
                List<BigClassification> bigData = new ArrayList<>();
                BigClassification bigClassification = new BigClassification();
                // A new listener is set on every bind, so a recycled holder always reports picks
                // against its current position.
                brandListHolder.brandItemTypeGrid.setOnSelectedListener(new OnSelectedListener() {
                    @Override
                    public void onSelected(String bigTitle, String smallTitle) {
                        Log.d(TAG, "smallTitle = " + smallTitle);
                        mSelectedType = smallTitle;
                        // Matching is by name, so if two types share a name, the price of the
                        // later one is shown.
                        for (int i = 0;i < mBrandData.get(position).getTypeList().size();i ++){
                            if(mBrandData.get(position).getTypeList().get(i).getName().equals(smallTitle)){
                                brandListHolder.brandItemPrice.setText("￥" +mBrandData.get(position).getTypeList().get(i).getPrice());
                            }
                        }
                    }
                });
                List<BigClassification.SmallClassification> smallData = new ArrayList<>();
                for (int i = 0;i < mBrandData.get(position).getTypeList().size();i ++){
                    BigClassification.SmallClassification smallClassification = new BigClassification.SmallClassification();
                    smallClassification.setName(mBrandData.get(position).getTypeList().get(i).getName());
                    smallData.add(smallClassification);
                }
                bigClassification.setList(smallData);
                bigData.add(bigClassification);
                brandListHolder.brandItemTypeGrid.setData(bigData);
                // The selector's title is hidden and its items are not centred.
                brandListHolder.brandItemTypeGrid.setTitleVisiable(View.GONE);
                brandListHolder.brandItemTypeGrid.setCenter(false);
            }else{
                brandListHolder.brandItemTypeGrid.setVisibility(View.GONE);
            }

            // These fields are written after the selector is set up, so every rebind shows the
            // row's base price from getPrice, not a price picked earlier.
            Glide.with(BrandListActivity.this).load(mBrandData.get(position).getBrandImageUrl()).into(brandListHolder.brandItemIcon);
            brandListHolder.brandItemTitle.setText(mBrandData.get(position).getBrandTitle());
            brandListHolder.brandItemInventory.setText(mBrandData.get(position).getInventory());
            brandListHolder.brandItemPrice.setText(mBrandData.get(position).getPrice());
            brandListHolder.brandItemInventory.setText("产品库存" + mBrandData.get(position).getInventory() + "件");
            brandListHolder.brandItemBuyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds a one-item cart list with quantity "1", but only when mSelectedType
                    // names one of this row's types.
                    List<CartObj> cartList = new ArrayList<>();
                    CartObj cartObj = new CartObj();
                    cartObj.setProduct_id(mBrandData.get(position).getId());
                    if(mBrandData.get(position).getTypeList() != null){
                        boolean matched = false;
                        for (int i = 0;i < mBrandData.get(position).getTypeList().size();i ++){
                            // mSelectedType is shared by all rows, so a type picked in another row
                            // counts here only if this row has a type of the same name; with
                            // duplicate names, the id of the last match is used.
                            if(mSelectedType.equals(mBrandData.get(position).getTypeList().get(i).getName())){
                                cartObj.setProduct_item_id(mBrandData.get(position).getTypeList().get(i).getId());
                                matched = true;
                            }
                        }
                        // This check comes after the loop, so nothing is sent while no type of
                        // this row is chosen.
                        if(!matched){
                            showToast("未选择规格");
                            return;
                        }

                        cartObj.setNum("1");
                        cartList.add(cartObj);

                        Gson gson = new Gson();
                        // One CartObj becomes a JSON array holding one object, sent as the
                        // products parameter.
                        String productJson = gson.toJson(cartList);

                        // The task carries the ADD_CART code; its result comes back through
                        // onSuccess, which dismisses mProgress if it is showing and shows a toast.
                        BaseAsyncTask<UserObj> asyncTask = new BaseAsyncTask<UserObj>(BrandListActivity.this, UserObj.class, InterfaceFinals.ADD_CART);
                        HashMap<String,String> param = new HashMap<>();
                        param.put("products",productJson);
                        asyncTask.execute(param);
                        // Cleared once the request is sent, so the next buy needs a fresh pick.
                        mSelectedType = "";
                    }else{
                        showToast("未选择规格");
                        mSelectedType = "";
                    }

                }
            });

            brandListHolder.brandItemShareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            brandListHolder.brandItemMaterialBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the material screen for this row's product id.
                    Intent toMaterial = new Intent(BrandListActivity.this, MaterialActivity.class);
                    toMaterial.putExtra("product_id",mBrandData.get(position).getId());
                    startActivity(toMaterial);
                }
            });

            brandListHolder.brandItemAddCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The intent that started this screen is sent back as a RESULT_OK result with
                    // to_cart set to true, then the screen closes, so a caller that started it for
                    // a result receives the flag.
                    Intent data = getIntent();
                    data.putExtra("to_cart",true);
                    setResult(RESULT_OK,data);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows mBrandData, which is why each append, clear and reset above is
            // followed by notifyDataSetChanged.
            return mBrandData.size();
        }
    }

    /**
     * Looks up a row's views once when the holder is created, so binding does no view lookups.
     */
    class BrandListHolder extends RecyclerView.ViewHolder{

        ImageView brandItemIcon;
        TextView brandItemTitle;
        TextView brandItemInventory;
        View brandItemShareBtn;
        TextView brandItemPrice;
        TextView brandItemBuyBtn;
        ShoppingSelectView brandItemTypeGrid;
        TextView brandItemMaterialBtn;
        ImageView brandItemAddCart;

        public BrandListHolder(View itemView) {
            super(itemView);
            brandItemIcon = (ImageView) itemView.findViewById(R.id.brand_list_item_image);
            brandItemTitle = (TextView) itemView.findViewById(R.id.brand_list_item_name);
            brandItemInventory = (TextView) itemView.findViewById(R.id.brand_list_item_inventory);
            brandItemShareBtn = itemView.findViewById(R.id.brand_list_item_share);
            brandItemPrice = (TextView) itemView.findViewById(R.id.brand_list_item_price);
            brandItemBuyBtn = (TextView) itemView.findViewById(R.id.brand_list_item_buy_btn);
            brandItemTypeGrid = (ShoppingSelectView) itemView.findViewById(R.id.brand_list_item_type_grid);
            brandItemMaterialBtn = (TextView) itemView.findViewById(R.id.brand_list_item_material_btn);
            brandItemAddCart = (ImageView) itemView.findViewById(R.id.brand_list_item_add_cart);
        }
    }
}
