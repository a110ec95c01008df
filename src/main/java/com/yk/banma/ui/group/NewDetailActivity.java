/*
 * Shows a product detail page split into a top and a bottom fragment inside a VerticalSlide. It
 * loads the detail JSON with NoHttp, adds the intent's time, price and count extras to the parsed
 * model, and hands the same model to both fragments. The buy-now and add-to-cart buttons both open
 * a bottom panel for choosing a spec and a quantity, and both differ only in label and colour.
 * Confirming in that panel posts an ADD_CART request through BaseAsyncTask, and onSuccess reports
 * the result and closes the panel. The request queue is cancelled and stopped in onDestroy.
 */
package com.yk.banma.ui.group;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.cesgroup.numpickerview.NumberPickerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.widget.VerticalSlide;
import com.xander.panel.XanderPanel;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yk.banma.BaseInteractActivity;
import com.yk.banma.R;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.net.HttpUtil;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.CartObj;
import com.yk.banma.obj.DetailModel;
import com.yk.banma.obj.ProductTypeModel;
import com.yk.banma.obj.UserObj;
import com.yk.banma.ui.fragment.DetailBottomFragment;
import com.yk.banma.ui.fragment.DetailTopFragment;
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

public class NewDetailActivity extends BaseInteractActivity {

    private static final String TAG = "NewDetailActivity";

    private ProgressDialog mProgress;

    /**
     * Holds the most recently opened spec panel, replaced on each button press, so onSuccess
     * closes only the latest one.
     */
    private XanderPanel mDetailTypePanel;

    private VerticalSlide mVerticalSlider;
    private DetailTopFragment topFragment;
    private DetailBottomFragment bottomFragment;
    /**
     * Stays null until the detail response is parsed. The button handlers check it and ignore taps
     * until then.
     */
    private DetailModel mDetailModel;
    private TextView mBuyNowBtn;
    private TextView mAddCartBtn;

    /**
     * Holds the spec name last picked in any panel. It is matched by name against the type list at
     * confirm time and is cleared only when that list is null.
     */
    private String mSelectedType = "";
    /**
     * Read from the intent with a default of true. When it is false, the cart entry is sent
     * without a spec item id and no selection is required.
     */
    private boolean mTypeFlag;

    private static final String REQUEST_PRODUCT_DETAIL = "api/get_product_detail/";

    /**
     * Joined with REQUEST_PRODUCT_DETAIL to form the full detail request URL.
     */
    private static final String HTTP_BASE = "https://shop-api.example/";

    /**
     * The queue is created with the activity and is cancelled and stopped in onDestroy.
     */
    private RequestQueue mQueue = NoHttp.newRequestQueue();

    public NewDetailActivity() {
        super(R.layout.activity_new_detail);
    }

    private String productId;

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {

        productId = this.getIntent().getStringExtra("product_id");

        // The inventory is kept as a string for initPanel. When it is empty, no quantity limits
        // are set there; otherwise it is parsed with Integer.valueOf, so a non-numeric value
        // throws.
        final String inventory = getIntent().getStringExtra("product_inventory");

        mTypeFlag = getIntent().getBooleanExtra("product_type_flag", true);

        // When this is true, only the add-to-cart button stays visible.
        final boolean isTomorrow = getIntent().getBooleanExtra("product_is_tomorrow", false);

        mProgress = new ProgressDialog(this);
        mProgress.setMessage("请稍后...");
        // The dialog cannot be cancelled, so it stays up until onFinish hides it.
        mProgress.setCancelable(false);

        mVerticalSlider = (VerticalSlide) findViewById(R.id.dragLayout);

        mBuyNowBtn = (TextView) findViewById(R.id.detail_buy_now_btn);
        mAddCartBtn = (TextView) findViewById(R.id.detail_add_cart_btn);

        mBuyNowBtn.setVisibility(isTomorrow ? View.GONE : View.VISIBLE);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        topFragment = new DetailTopFragment();
        bottomFragment = new DetailBottomFragment();
        // The fragments exist before the request below is sent, so the success handler can call
        // setData on them. The transaction is only committed, though, so their views may not be
        // attached yet when data arrives.
        transaction.replace(R.id.first, topFragment);
        transaction.replace(R.id.second, bottomFragment);
        transaction.commit();

        Request<JSONObject> request = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_PRODUCT_DETAIL);
        // The session id goes into a Cookie header together with a fixed user-agent field, in the
        // form "sessionid=<id>;HTTP_USER_AGENT=Android".
        request.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(this) + ";HTTP_USER_AGENT=Android");
        request.add("product_id", productId);

        // The what value 0 identifies this request in the callbacks. onStart shows the progress
        // dialog and onFinish hides it whether the request succeeds or fails.
        mQueue.add(0, request, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                if (!mProgress.isShowing()) {
                    mProgress.show();
                }
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject object = response.get();
                // Only the presence of the "is_succ" key is checked, not its value, before the
                // body is parsed.
                if (object.has("is_succ")) {
                    Log.d(TAG, "top detail = " + object.toString());
                    try {
                        mDetailModel = JsonUtil.parseProductDetail(object);
                        // These fields come from the launching screen's extras rather than the
                        // response, and they overwrite whatever the parser set.
                        mDetailModel.setStartTime(getIntent().getStringExtra("product_start_time"));
                        mDetailModel.setEndTime(getIntent().getStringExtra("product_end_time"));
                        mDetailModel.setOrignalPrice(getIntent().getStringExtra("product_original_price"));
                        mDetailModel.setTotalCount(getIntent().getStringExtra("product_total_count"));
                        mDetailModel.setSoldCount(getIntent().getStringExtra("product_sold_count"));

                        // Both fragments receive the same model instance.
                        topFragment.setData(mDetailModel);
                        bottomFragment.setData(mDetailModel);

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
                if (mProgress.isShowing()) {
                    mProgress.hide();
                }
            }
        });

        mBuyNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // details not loaded yet
                if (mDetailModel == null) {
                    return;
                }
                initPanel(mDetailModel.getCover_img(), mDetailModel.getPrice_range(), mDetailModel
                        .getTypeList(), inventory, "立即购买");
            }
        });

        mAddCartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // details not loaded yet
                if (mDetailModel == null) {
                    return;
                }
                initPanel(mDetailModel.getCover_img(), mDetailModel.getPrice_range(), mDetailModel
                        .getTypeList(), inventory, "加入购物车");
            }
        });

    }

    /**
     * Builds a new bottom panel on every call. It shows the cover image and price range, a single
     * 规格 group listing the type names, and a quantity picker starting at 1, with the confirm
     * button labelled btnText. Both callers pass their own label, but the confirm action is the
     * same for both.
     */
    private void initPanel(String coverImg, String priceRange, final List<ProductTypeModel> typeModelList,
                           String inventory, String btnText) {
        XanderPanel.Builder builder = new XanderPanel.Builder(this);
        builder.setCanceledOnTouchOutside(true);
        builder.setGravity(Gravity.BOTTOM);

        View view = LayoutInflater.from(this).inflate(R.layout.detail_type_menu, null);
        ImageView typeImg = (ImageView) view.findViewById(R.id.detail_type_image);
        TextView typePrice = (TextView) view.findViewById(R.id.detail_type_price);
        final ShoppingSelectView selectView = (ShoppingSelectView) view.findViewById(R.id.detail_type_select);
        final NumberPickerView pickerView = (NumberPickerView) view.findViewById(R.id.detail_type_picker);
        TextView typeBtn = (TextView) view.findViewById(R.id.detail_type_btn);

        pickerView.setCurrentNum(1);

        Glide.with(this).load(coverImg).into(typeImg);
        typePrice.setText(priceRange);

        List<BigClassification> bigList = new ArrayList<>();
        BigClassification shopping = new BigClassification();
        shopping.setTitle("规格");

        // Only the option name is kept, not the group title. It is stored in a field, so a choice
        // made in an earlier panel still counts when a later panel is confirmed.
        selectView.setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void onSelected(String title, String name) {
                mSelectedType = name;
            }
        });

        List<BigClassification.SmallClassification> smallList = new ArrayList<>();
        // A null type list leaves the 规格 group empty, and the confirm button then shows the
        // warning instead of sending.
        if (typeModelList != null) {
            for (int i = 0; i < typeModelList.size(); i++) {
                BigClassification.SmallClassification skuArr = new BigClassification.SmallClassification();
                skuArr.setName(typeModelList.get(i).getName());
                smallList.add(skuArr);
            }
        }
        shopping.setList(smallList);
        bigList.add(shopping);

        selectView.setData(bigList);

        if (!TextUtil.isEmpty(inventory)) {
            // The limits are 1 to 100, further capped by the inventory. Going past the inventory
            // shows a toast, and the min and max warnings are ignored.
            pickerView.setMaxValue(100).setCurrentNum(1).setMinDefaultNum(1).setCurrentInventory(Integer.valueOf
                    (inventory)).setmOnClickInputListener(new NumberPickerView.OnClickInputListener() {
                @Override
                public void onWarningForInventory(int maxInventory) {
                    showToast("超过最大库存");
                }

                @Override
                public void onWarningMaxInput(int maxSelectNum) {

                }

                @Override
                public void onWarningMinInput(int minSelectNum) {

                }
            });
        }

        typeBtn.setText(btnText);
        // The colour is chosen by exact string match, so any label other than 加入购物车 gets the
        // darker red.
        typeBtn.setBackgroundColor("加入购物车".equals(btnText) ? Color.parseColor("#e56278") : Color.parseColor
                ("#e12728"));

        typeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request body is a one-element list of CartObj serialized with Gson into the
                // "products" parameter of an ADD_CART call.
                List<CartObj> cartObjList = new ArrayList<>();
                CartObj obj = new CartObj();
                obj.setProduct_id(productId);
                // Products without specs skip the selection check and send only the product id and
                // quantity.
                if (!mTypeFlag) {
                    obj.setNum(String.valueOf(pickerView.getNumText()));
                    cartObjList.add(obj);

                    String para = new Gson().toJson(cartObjList);
                    BaseAsyncTask<UserObj> task = new BaseAsyncTask<>(NewDetailActivity.this, UserObj
                            .class, InterfaceFinals.ADD_CART);
                    HashMap<String, String> mHashMap = new HashMap<>();
                    mHashMap.put("products", para);
                    task.execute(mHashMap);

                } else {
                    if (typeModelList != null) {
                        boolean matched = false;
                        for (int i = 0; i < typeModelList.size(); i++) {
                            // Matches by name, so with duplicate names the last match wins. If
                            // nothing matches, the user is warned and nothing is sent.
                            if (mSelectedType.equals(typeModelList.get(i).getName())) {
                                obj.setProduct_item_id(typeModelList.get(i).getId());
                                matched = true;
                            }
                        }
                        // The warning fires, for example, when nothing was picked, because ""
                        // matches no type name.
                        if (!matched) {
                            showToast("未选择规格");
                            return;
                        }

                        obj.setNum(String.valueOf(pickerView.getNumText()));
                        cartObjList.add(obj);

                        String para = new Gson().toJson(cartObjList);
                        BaseAsyncTask<UserObj> task = new BaseAsyncTask<>(NewDetailActivity.this, UserObj
                                .class, InterfaceFinals.ADD_CART);
                        HashMap<String, String> mHashMap = new HashMap<>();
                        mHashMap.put("products", para);
                        task.execute(mHashMap);
                    } else {
                        showToast("未选择规格");
                        mSelectedType = "";
                    }
                }
            }
        });

        builder.setView(view);
        mDetailTypePanel = builder.create();
        mDetailTypePanel.show();

    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel m) {
        // Only ADD_CART is handled. It closes the progress dialog if it is showing, toasts success
        // and closes the latest spec panel.
        switch (m.getInfCode()) {
            case ADD_CART:
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                showToast("添加成功，在购物车等亲～");
                mDetailTypePanel.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled first, so no late response reaches the listeners after
        // the activity is gone.
        mQueue.cancelAll();
        mQueue.stop();
        if (mProgress != null) {
            mProgress.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Slides back to the top page and refreshes the bottom fragment once the slide has finished.
     */
    public void goTop() {
        mVerticalSlider.goTop(new VerticalSlide.OnGoTopListener() {
            @Override
            public void goTop() {
                bottomFragment.refreshView();
            }
        });
    }

}
