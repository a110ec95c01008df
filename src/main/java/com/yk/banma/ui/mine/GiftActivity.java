/*
 * Shows the user's gift products in a grid and lets any one of them be added to the cart.
 * refreshView requests one page of gifts, and the reply is parsed as ArrayList<GiftProductObj>.
 * onSuccess stores that list in giftProductObjList, which the adapter then reads. Each cell's add
 * button carries its GiftProductObj as a tag. The shared click listener passes that tag to addTo,
 * which posts a one-item cart request. The back button and the system back key both open
 * HomeActivity and finish this screen.
 */
package com.yk.banma.ui.mine;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.banma.BaseInteractActivity;
import com.yk.banma.R;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.CartObj;
import com.yk.banma.obj.GiftProductObj;
import com.yk.banma.obj.UserObj;
import com.yk.banma.ui.HomeActivity;
import com.yk.banma.widget.FlowLayout;

import java.lang.reflect.ParameterizedType;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftActivity extends BaseInteractActivity {


    /**
     * Intent extra key read in findView. When it is missing or empty, the title from the layout
     * stays.
     */
    public static final String EXTRA_TITLE = "gift_title";

    private GridView mGiftGridView;
    private ImageView mBackView;
    private TextView mTitleView;

    private List<GiftProductObj> giftProductObjList;

    private String child_id;
    private Dialog cart_dialog;
    private FlowLayout fll_size;
    private ImageView iv_sub;
    private TextView tv_num;
    private ImageView iv_add;
    private Double nowPrice;
    private TextView tv_price;
    private TextView tv_add;
    private TextView tv_name;
    private ImageView iv_photo;
    private String data;
    private LinearLayout ll_size;//属性容器
    /**
     * Sent as start_num, and also picks the message for an empty reply: 0 means the first page.
     */
    private int page = 0;
    private DecimalFormat format_2 = new DecimalFormat("#.00");


    public GiftActivity() {
        super(R.layout.activity_gift);
    }

    @Override
    public void onBackPressed() {
        startActivity(HomeActivity.class);
        finish();
    }

    /**
     * Shared by the back view and every cell's add button. The add branch relies on the tag that
     * getView sets.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back://点击返回
                    startActivity(HomeActivity.class);
                    finish();
                    break;
                case R.id.tv_add_shop_car:
                    GiftProductObj obj = (GiftProductObj) v.getTag();
                    addTo(obj);
                    break;
            }
        }
    };

    /**
     * getCount reads giftProductObjList directly. A later response may set the list to null while
     * the adapter is still attached, so a null list counts as empty.
     */
    private BaseAdapter gridViewAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return giftProductObjList == null ? 0 : giftProductObjList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder = null;
            if (view == null) {
                // Inflated without a parent. The Holder is stored as the view's tag so that
                // recycled cells skip the lookups.
                view = LayoutInflater.from(GiftActivity.this).inflate(R.layout.griview_gift_item, null);
                holder = new Holder(view);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // The list can only be read here while getCount reports a positive size.
            GiftProductObj obj = giftProductObjList.get(i);
            // mImageOptions is not declared in this class, so it comes from the superclass.
            ImageLoader.getInstance().displayImage(obj.cover_img, holder.giftImage, mImageOptions);

            holder.giftName.setText(obj.name);
            // The tag is reset on every bind, so a recycled cell always points at its current
            // item.
            holder.addCarView.setTag(obj);
            holder.addCarView.setOnClickListener(onClickListener);

            return view;
        }
    };

    @Override
    protected void findView() {
        mBackView = (ImageView) findViewById(R.id.iv_back);
        mTitleView = (TextView) findViewById(R.id.tv_title);
        mGiftGridView = (GridView) findViewById(R.id.gv_gift_product);
        mBackView.setOnClickListener(onClickListener);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        //赋值title
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }
    }

    @Override
    protected void refreshView() {
        getGiftData();
    }

    @Override
    protected void getData() {
    }

    //获取数据
    private void getGiftData() {

        // Builds the runtime type ArrayList<GiftProductObj>, because generics are erased and
        // BaseAsyncTask needs the element type to parse the list.
        ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, GiftProductObj.class);
        BaseAsyncTask baseTask = new BaseAsyncTask<>(this, type, InterfaceFinals.MY_GIFT_DATA);

        HashMap<String, String> map = new HashMap<>();
        // With page 0, this asks for 30 items starting at index 0.
        map.put("start_num", page + "");
        map.put("numbers", 30 + "");
        //调接口
        baseTask.execute(new HashMap[]{map});
    }

    //          添加到购物车
    private void addTo(GiftProductObj obj) {
        List<CartObj> l = new ArrayList<>();
        CartObj cobj2 = new CartObj();
        // A one-element list of the gift id, the item id and the quantity "1", serialized by Gson
        // into a JSON array string.
        cobj2.setProduct_id("" + obj.id);
        cobj2.setProduct_item_id(child_id);
        cobj2.setNum("" + 1);
        l.add(cobj2);
        String json = new Gson().toJson(l);
        BaseAsyncTask baseTask = new BaseAsyncTask<>(GiftActivity.this, UserObj.class, InterfaceFinals.ADD_CART);
        HashMap<String, String> map = new HashMap<>();
        map.put("products", json);
        baseTask.execute(new HashMap[]{map});
    }

    @Override
    public void onSuccess(BaseModel data) {
        switch (data.getInfCode()) {
            case MY_GIFT_DATA:// 获取礼品列表数据
                // Replaces the previous list rather than appending to it.
                giftProductObjList = (List<GiftProductObj>) data.getDatas();
                if (giftProductObjList == null || giftProductObjList.isEmpty()) {
                    if (page == 0) {
                        showToast("暂无数据");
                    } else {
                        showToast("暂无更多数据");
                    }
                } else {
                    // Set again on every non-empty reply, so the grid rebinds to the new list.
                    mGiftGridView.setAdapter(gridViewAdapter);
                }
                break;
            case ADD_CART:
                // Dismissed only if it exists and is showing.
                if (cart_dialog != null && cart_dialog.isShowing()) {
                    cart_dialog.dismiss();
                }
                showToast("添加成功，在购物车等亲～");
                break;
        }
    }

    @Override
    public void onFail(BaseModel data) {
        super.onFail(data);
    }

    /**
     * Caches the three child views of one grid cell, looked up once when the cell is inflated.
     */
    private class Holder {
        public ImageView giftImage;
        public TextView  giftName;
        public TextView addCarView;

        public Holder(@NonNull View view) {
            giftImage = (ImageView) view.findViewById(R.id.iv_gift_logo);
            giftName = (TextView) view.findViewById(R.id.tv_gift_name);
            addCarView = (TextView) view.findViewById(R.id.tv_add_shop_car);
        }
    }

}
