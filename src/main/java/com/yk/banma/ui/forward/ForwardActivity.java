/*
 * Lets a user pick one of their shops, page through that shop's products, choose one of four share
 * modes and forward the shown product to WeChat. Loading is a chain of asynchronous requests whose
 * replies all arrive in onSuccess, keyed by interface code. The shop list fills the upper pager
 * and triggers a detail request for the first shop, and each detail reply rebuilds the product
 * pager and enables the forward button. Every onResume re-reads the forward settings, which set
 * the markup added to prices and may preselect a share mode by simulating a click. The forward
 * button dispatches on shareType, and the mini-program mode takes one more server round trip
 * before the WeChat request is sent.
 */
package com.yk.banma.ui.forward;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.internal.$Gson$Types;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yk.banma.BaseInteractActivity;
import com.yk.banma.R;
import com.yk.banma.adapter.ZhuanfaAdapter;
import com.yk.banma.finals.Constants;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.finals.OtherFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.ForwardSetObj;
import com.yk.banma.obj.MiniProduct;
import com.yk.banma.obj.ProductDetailObj;
import com.yk.banma.obj.ShopListObj;
import com.yk.banma.ui.qr.utils.TextUtil;
import com.yk.banma.util.CreateBitmapUtil;
import com.yk.banma.util.DeviceUtil;
import com.yk.banma.widget.RichTextBuilder;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

public class ForwardActivity extends BaseInteractActivity {
    //四种分享
    private static final int SHARE_TYPE_ONE = 0;//朋友微信
    private static final int SHARE_TYPE_TWO = 1;//微信群1
    private static final int SHARE_TYPE_THREE = 2;//微信群2
    private static final int SHARE_TYPE_FOUR = 3;//小程序

    private Button mCommitShare;

    private TextView mSetView;

    private ImageView mBackView;


    private ViewPager mProductDetailPager, mShopViewPager;

    private TextView mXiaoChenxu;

    private TextView mTitleView;

    private TextView mfrandWeixin, mWeiXinQun1, mWeiXinQun2;

    private ZhuanfaAdapter mZhuanfaAdapter;

    /**
     * Read only by shareForward and written only in the option click handler, including clicks
     * simulated from the forward settings.
     */
    private int shareType = SHARE_TYPE_ONE;

    /**
     * Shops from the last shop-list reply; the shop pager's page index maps straight into this
     * list when product details are requested.
     */
    private List<ShopListObj> listObjs;

    private ShopListAdapter shopListAdapter;

    private ImageView iv_left, iv_right;

    /**
     * Markup from the forward settings, added to the member price for the group-chat dialogs and
     * sent as add_price for mini-program forwarding; it stays 0 until a non-empty setting arrives,
     * and Integer.valueOf throws on text that is not an integer.
     */
    private int addPrice;

    /**
     * Kept so onStop can dismiss a dialog that is still showing when the activity leaves the
     * foreground.
     */
    private ForwardDialog forwardDialog;

    public ForwardActivity() {
        super(R.layout.activity_forward);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Converts 7 dp to pixels and stores it before super.onCreate runs.
        mLoadImageRadius = DeviceUtil.dip2px(this, 7);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        mBackView = findViewById(R.id.iv_back);
        mBackView.setImageResource(R.drawable.zhuanfa_delete);

        mXiaoChenxu = findViewById(R.id.tv_xiao_cheng_xu);

        mTitleView = findViewById(R.id.tv_title);
        mTitleView.setVisibility(View.GONE);

        mSetView = findViewById(R.id.tv_set);
        mSetView.setVisibility(View.VISIBLE);
        mSetView.setText("转发设置");
        mSetView.setOnClickListener(onClickListener);

        mBackView.setOnClickListener(onClickListener);
        mXiaoChenxu = findViewById(R.id.tv_xiao_cheng_xu);
        mXiaoChenxu.setOnClickListener(onClickListener);

        iv_right = findViewById(R.id.iv_right);
        iv_left = findViewById(R.id.iv_left);

        iv_left.setOnClickListener(onClickListener);
        iv_right.setOnClickListener(onClickListener);


        mfrandWeixin = findViewById(R.id.tv_weixin_frand);
        mfrandWeixin.setOnClickListener(onClickListener);

        mWeiXinQun1 = findViewById(R.id.tv_weixin_qun1);
        mWeiXinQun1.setText(new RichTextBuilder("微信群").append(new RichTextBuilder("（宝贝图+信息图拼图)").setForegroundColor(getResources().getColor(R.color.t999999)).build()).build());

        mWeiXinQun1.setOnClickListener(onClickListener);

        mWeiXinQun2 = findViewById(R.id.tv_weixin_qun2);
        mWeiXinQun2.setText(new RichTextBuilder("微信群").append(new RichTextBuilder("（宝贝图+信息图)").setForegroundColor(getResources().getColor(R.color.t999999)).build()).build());
        mWeiXinQun2.setOnClickListener(onClickListener);

        mCommitShare = findViewById(R.id.btn_zhuanfa);
        mCommitShare.setOnClickListener(onClickListener);
        // Disabled and dimmed until a product-detail reply with at least one product creates
        // mZhuanfaAdapter, so shareForward has a product to send.
        mCommitShare.setEnabled(false);
        mCommitShare.setAlpha(0.6f);

        mProductDetailPager = findViewById(R.id.vp_product_detail);
        // This listener only updates the left and right arrows; it requests nothing.
        mProductDetailPager.setOnPageChangeListener(onPageChangeListener);


        mShopViewPager = findViewById(R.id.vp_shop_list);
        // Leaves a 12 dp gap between shop pages; a page change here requests the products of the
        // newly selected shop.
        mShopViewPager.setPageMargin(DeviceUtil.dip2px(this, 12));
        mShopViewPager.addOnPageChangeListener(viewPageChangeListener);

    }

    @Override
    protected void refreshView() {
        // Starts the load chain: the shop list first, then the products of its first shop.
        getShopList();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so changes made in ForwardSetActivity take effect on return, and
        // the reply may select a share mode again.
        getForwardSet();

    }

    public void getForwardSet() {
        // The reply is parsed into one ForwardSetObj and handled under GET_FORWARD_SET in
        // onSuccess; the request sends no parameters.
        BaseAsyncTask<ForwardSetObj> asyncTask = new BaseAsyncTask(this, ForwardSetObj.class, InterfaceFinals.GET_FORWARD_SET);
        asyncTask.execute(new HashMap<String, String>());
    }


    /**
     * 获取店铺列表接口
     */
    public void getShopList() {
        // Builds the runtime type ArrayList<ShopListObj> so the generic list can be parsed even
        // though generics are erased at run time.
        ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, ShopListObj.class);
        BaseAsyncTask<List<ShopListObj>> asyncTask = new BaseAsyncTask<>(this, type, InterfaceFinals.GET_SHOP_LIST);
        HashMap<String, String> map = new HashMap<>();
        asyncTask.execute(map);
    }


    /**
     * Each call, whether for the first shop or after a page change, replaces the product pager's
     * adapter when its reply arrives.
     */
    public void getShopProductDetail(String shopId) {
        ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, ProductDetailObj.class);
        BaseAsyncTask<List<ProductDetailObj>> asyncTask = new BaseAsyncTask<>(this, type, InterfaceFinals.GET_SHOP_LIST_DETAIL);
        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id", shopId);
        asyncTask.execute(map);
    }

    @Override
    public void onSuccess(BaseModel model) {
        // Every reply to this activity's requests comes here, and the interface code chosen when
        // the request was made decides the branch.
        switch (model.getInfCode()) {
            case GET_SHOP_LIST:
                listObjs = (List<ShopListObj>) model.getDatas();
                // A missing or empty shop list leaves both pagers empty and the forward button
                // disabled.
                if (listObjs == null || listObjs.size() == 0) {
                    return;
                }
                shopListAdapter = new ShopListAdapter(listObjs);
                mShopViewPager.setAdapter(shopListAdapter);

                // The shop pager starts on page 0, so the first shop's products are fetched here;
                // later shops are fetched from viewPageChangeListener.
                getShopProductDetail(String.valueOf(listObjs.get(0).shop_id));

                break;
            case GET_SHOP_LIST_DETAIL:
                List<ProductDetailObj> productDetailObjs = (List<ProductDetailObj>) model.getDatas();
                // Returning here keeps the previous shop's product adapter and the button state.
                if (productDetailObjs == null || productDetailObjs.size() == 0) {
                    return;
                }
                // A fresh adapter for each reply drops the previous product selection; from here
                // on the forward button is usable.
                mZhuanfaAdapter = new ZhuanfaAdapter(this, productDetailObjs);
                mProductDetailPager.setAdapter(mZhuanfaAdapter);

                mCommitShare.setEnabled(true);
                mCommitShare.setAlpha(1f);
                break;
            case GET_FORWARD_SET:
                ForwardSetObj forwardSetObj = (ForwardSetObj) model.getDatas();
                // addPrice keeps its last value when the setting is empty.
                if (!TextUtils.isEmpty(forwardSetObj.add_price)) {
                    addPrice = Integer.valueOf(forwardSetObj.add_price);
                }

                // The default mode is applied through performClick, so the one click handler sets
                // both shareType and the check marks; an empty or unknown value leaves the current
                // mode.
                String type = forwardSetObj.img_default_set_type;
                if (TextUtil.isEmpty(type)) {
                    return;
                }
                switch (type) {
                    case "FRIENDS_CIRCLE":
                        mfrandWeixin.performClick();
                        break;
                    case "WECHAT_PIN":
                        mWeiXinQun1.performClick();
                        break;
                    case "WECHAT":
                        mWeiXinQun2.performClick();
                        break;
                    case "MINI_WECHAT":
                        mXiaoChenxu.performClick();
                        break;
                    default:
                        break;
                }
                break;

            case FORWARD_MINI_WECHAT:
                // Only a reply whose success flag is "1" goes on; the returned mini_product_id
                // goes into the mini-program page path.
                if ("1".equals(model.getIs_succ())) {
                    final ProductDetailObj productDetailObj = mZhuanfaAdapter.getSelectProductItem();
                    final int productId = ((MiniProduct) model.getDatas()).mini_product_id;
                    // Nothing is sent when the product has no images, since the cover comes from
                    // the first image.
                    if (productDetailObj.product_images_list != null && productDetailObj.product_images_list.size() > 0) {
                        List<String> urls = new ArrayList<>();
                        for (int i = 0; i < productDetailObj.product_images_list.size(); i++) {
                            // Each URL loses its last three characters before loading; a
                            // 40-character URL keeps its first 37. Only urls.get(0) is loaded.
                            urls.add(productDetailObj.product_images_list.get(i).substring(0, productDetailObj.product_images_list.get(i).length() - 3));
                        }
                        // The WeChat request is built only after the first image loads; on failure
                        // or cancel nothing is sent.
                        ImageLoader.getInstance().loadImage(urls.get(0), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                                miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
                                miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
                                miniProgramObj.userName = "MINI_PROGRAM_ID";     // 小程序原始id
                                miniProgramObj.path = "pages/product_detail/product_detail?mini_product_id=" + productId;            //小程序页面路径
                                WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                                msg.title = productDetailObj.name;                    // 小程序消息title
                                msg.description = productDetailObj.content;               // 小程序消息desc

                                // A null bitmap still sends the message, only without a cover
                                // image.
                                if (bitmap != null) {
                                    // Passing true recycles the bitmap once it is compressed, so
                                    // it must not be used after this call.
                                    msg.thumbData = bmpToByteArray(bitmap, true);  // 小程序消息封面图片
                                }

                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                // The transaction id is the given prefix followed by the current
                                // time in milliseconds.
                                req.transaction = buildTransaction("https://shop.example/m/about/");
                                req.message = msg;
                                req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前支持会话
                                OtherFinals.isShare = true;
                                WXAPIFactory.createWXAPI(ForwardActivity.this, Constants.APP_ID).sendReq(req);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    }


                }
                break;
        }
    }

    /**
     * Registers the selected product for mini-program sharing with the current markup, and the
     * reply lands in the FORWARD_MINI_WECHAT branch. is_temporary is always "0", and product_id is
     * left out when no adapter exists, though shareForward only calls this after checking the
     * adapter.
     */
    private void postMIniApp() {
        final BaseAsyncTask<MiniProduct> asyncTask = new BaseAsyncTask<>(this, MiniProduct.class, InterfaceFinals.FORWARD_MINI_WECHAT);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("is_temporary", "0");
        hashMap.put("add_price", addPrice + "");
        if (mZhuanfaAdapter != null) {
            hashMap.put("product_id", mZhuanfaAdapter.getSelectProductItem().id + "");
        }
        asyncTask.execute(hashMap);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes an open share dialog when the activity stops.
        if (forwardDialog != null && forwardDialog.isShowing()) {
            forwardDialog.dismiss();
        }
    }

    /**
     * Sends the selected product according to shareType, and does nothing until a product adapter
     * exists with a selected item.
     */
    private void shareForward() {
        if (mZhuanfaAdapter == null || mZhuanfaAdapter.getSelectProductItem() == null) {
            return;
        }
        final ProductDetailObj productDetailObj = mZhuanfaAdapter.getSelectProductItem();
        switch (shareType) {
            case SHARE_TYPE_ONE://朋友圈
                // Hands all the product's images to CreateBitmapUtil in one step.
                CreateBitmapUtil.shareAllImageToWeixin(this, productDetailObj);
                break;
            case SHARE_TYPE_TWO://微信群
                // Both group modes open ForwardDialog with the member price plus addPrice and
                // differ only in the last argument, 18 or 19. Example: a VIP1 member, vip_price
                // "99.5" and addPrice 10 give 109.5.
                forwardDialog = new ForwardDialog(this, productDetailObj, getProductPrice(productDetailObj) + addPrice, 18);
                forwardDialog.show();

                break;
            case SHARE_TYPE_THREE://微信群
                forwardDialog = new ForwardDialog(this, productDetailObj, getProductPrice(productDetailObj) + addPrice, 19);
                forwardDialog.show();

                break;
            case SHARE_TYPE_FOUR://微信小程序
                // This mode needs the server reply first, so sending goes on in onSuccess.
                postMIniApp();
                break;
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_left:
                    // ViewPager clamps the index, so a press on page 0 stays on page 0. The toast
                    // checks the page after moving, so going from page 1 to page 0 already reports
                    // the first page.
                    mProductDetailPager.setCurrentItem(mProductDetailPager.getCurrentItem() - 1);
                    if (mProductDetailPager.getCurrentItem() == 0) {
                        showToast("已经是第一页");
                    }
                    break;
                case R.id.iv_right:
                    mProductDetailPager.setCurrentItem(mProductDetailPager.getCurrentItem() + 1);
                    // With 5 products, moving from page 3 to page 4 shows the last-page toast.
                    if (mZhuanfaAdapter != null && (mZhuanfaAdapter.getCount() - 1) == mProductDetailPager.getCurrentItem()) {
                        showToast("已经是最后一页");

                    }
                    break;
                case R.id.btn_zhuanfa:
                    shareForward();
                    break;
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_set:
                    startActivity(ForwardSetActivity.class);
                    break;
                case R.id.tv_weixin_frand:
                    // Each option sets shareType and puts the check drawable to the right of its
                    // own text, clearing it from the other three.
                    shareType = SHARE_TYPE_ONE;

                    mfrandWeixin.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle, 0);
                    mWeiXinQun1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mWeiXinQun2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mXiaoChenxu.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
                case R.id.tv_weixin_qun1:
                    shareType = SHARE_TYPE_TWO;
                    mfrandWeixin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mWeiXinQun1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle, 0);
                    mWeiXinQun2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mXiaoChenxu.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
                case R.id.tv_weixin_qun2:
                    shareType = SHARE_TYPE_THREE;
                    mfrandWeixin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mWeiXinQun1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mWeiXinQun2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle, 0);
                    mXiaoChenxu.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
                case R.id.tv_xiao_cheng_xu:
                    shareType = SHARE_TYPE_FOUR;
                    mfrandWeixin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mWeiXinQun1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mWeiXinQun2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mXiaoChenxu.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle, 0);
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            // With one product both arrows are hidden. Otherwise the first page disables the left
            // arrow, the last page disables the right one, middle pages enable both, and a
            // disabled arrow is dimmed to half opacity.
            if (mZhuanfaAdapter != null && mZhuanfaAdapter.getCount() == 1) {
                iv_left.setVisibility(View.INVISIBLE);
                iv_right.setVisibility(View.INVISIBLE);
            }
            else {
                if (i == 0 && mZhuanfaAdapter.getCount() > 1) {
                    iv_left.setVisibility(View.VISIBLE);
                    iv_right.setVisibility(View.VISIBLE);

                    iv_left.setEnabled(false);
                    iv_left.setAlpha(0.5f);
                    iv_right.setEnabled(true);
                    iv_right.setAlpha(1f);
                } else if (i == mZhuanfaAdapter.getCount() - 1) {
                    iv_left.setVisibility(View.VISIBLE);
                    iv_right.setVisibility(View.VISIBLE);

                    iv_right.setEnabled(false);
                    iv_right.setAlpha(0.5f);
                    iv_left.setEnabled(true);
                    iv_left.setAlpha(1f);
                } else {
                    iv_left.setVisibility(View.VISIBLE);
                    iv_right.setVisibility(View.VISIBLE);

                    iv_left.setEnabled(true);
                    iv_right.setEnabled(true);
                    iv_left.setAlpha(1f);
                    iv_right.setAlpha(1f);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };


    private ViewPager.OnPageChangeListener viewPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            //请求接口
            if (listObjs == null || listObjs.size() == 0) {
                return;
            }
            getShopProductDetail(String.valueOf(listObjs.get(position).shop_id));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private class ShopListAdapter extends PagerAdapter {
        private List<ShopListObj> listObjs;
        /**
         * Holds inflated page views by position, so instantiateItem inflates and binds the logo
         * and name only when no cached view is found.
         */
        private WeakHashMap<Integer, View> mWeakHashMap = new WeakHashMap<>();

        public ShopListAdapter(List<ShopListObj> listObjs) {
            this.listObjs = listObjs;
        }

        @Override
        public int getCount() {
            return listObjs.size();
        }



        private View mCurrentView;

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Clears the selected state of every child in the container, then marks only the
            // current page as selected.
            mCurrentView = (View) object;
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                child.setSelected(false);
            }
            Log.d("shop_list_select = ",position+"");
            mCurrentView.setSelected(true);
        }

        /**
         * Returns the view last passed to setPrimaryItem, or null before the pager first calls it.
         */
        public View getPrimaryItem() {
            return mCurrentView;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = mWeakHashMap.get(position);
            if (view == null) {
                view = LayoutInflater.from(ForwardActivity.this).inflate(R.layout.shop_list_item, null);
                mWeakHashMap.put(position, view);

                final ShopListObj productDetailObj = listObjs.get(position);

                ImageView mShopLogoView = view.findViewById(R.id.iv_shop_logo);
                ImageLoader.getInstance().displayImage(productDetailObj.shop_logo, mShopLogoView, mImageOptions);


                TextView mShopNameView = view.findViewById(R.id.tv_shop_name);
                mShopNameView.setText(productDetailObj.shop_name);

            }

            // Whether cached or new, the view is attached on every call and itself serves as the
            // page key, which isViewFromObject compares by identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view cached for that position from the container, while its cache entry
            // stays for reuse.
            container.removeView(mWeakHashMap.get(position));
        }


        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    // 微信小程序
    // 调用Bitmap.compress方法将Bitmap转换为Byte[]类型
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // Compresses to JPEG at quality 5 out of 100, which keeps the thumbnail bytes small; when
        // needRecycle is true the bitmap is recycled right after compression, before the bytes are
        // copied out of the stream.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 5, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private String buildTransaction(final String type) {
        // A null type gives only the time in milliseconds; otherwise the time is appended, so
        // "abc" at 1000 ms gives "abc1000".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Picks the retail, vip or super vip price by the logged-in member's level. When slectItem is
     * set, its price is used instead of the product's own. An empty price, or any other member
     * code, falls through to 0, and Float.valueOf throws on text that is not a number.
     */
    private float getProductPrice(ProductDetailObj productDetailObj) {
        String member_code = getUserData().getMember_code();
        switch (member_code) {
            case "REGULAR_MEMBER":
                if (productDetailObj.slectItem == null) {
                    if (!TextUtils.isEmpty(productDetailObj.retail_price)) {
                        return Float.valueOf(productDetailObj.retail_price);
                    }
                } else {
                    if (!TextUtils.isEmpty(productDetailObj.slectItem.retail_price)) {
                        return Float.valueOf(productDetailObj.slectItem.retail_price);
                    }
                }
                break;
            case "VIP1_MEMBER":
                if (productDetailObj.slectItem == null) {
                    if (!TextUtils.isEmpty(productDetailObj.vip_price)) {
                        return Float.valueOf(productDetailObj.vip_price);
                    }
                } else {
                    if (!TextUtils.isEmpty(productDetailObj.slectItem.vip_price)) {
                        return Float.valueOf(productDetailObj.slectItem.vip_price);
                    }
                }
                break;
            case "VIP2_MEMBER":
                if (productDetailObj.slectItem == null) {
                    if (!TextUtils.isEmpty(productDetailObj.super_vip_price)) {
                        return Float.valueOf(productDetailObj.super_vip_price);
                    }
                } else {
                    if (!TextUtils.isEmpty(productDetailObj.slectItem.super_vip_price)) {
                        return Float.valueOf(productDetailObj.slectItem.super_vip_price);
                    }

                }
                break;
        }

        return 0;
    }
}
