/*
 * Lists the products of one shop activity taken from the intent, in a pull-to-refresh list that
 * loads ten per request under a header built from that activity. Adapter clicks come back to
 * onClick, which opens a product's details, adds it to the cart, or opens a bottom popup for
 * forwarding it with a user-entered markup. Each request goes through BaseAsyncTask and returns to
 * onSuccess or onFail, where the interface code picks the handler. ReturnShare makes sure the
 * images are in the disk cache before realShare dispatches on the tapped target. mProductDetailObj
 * holds the product last acted on and is read by the popup, forward, mini program and share paths.
 */
package com.yk.banma.ui.group;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator;
import com.waynell.videolist.visibility.scroll.ListViewItemPositionGetter;
import com.yk.banma.BaseInteractActivity;
import com.yk.banma.R;
import com.yk.banma.adapter.ProductDetailAdapter;
import com.yk.banma.finals.Constants;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.CartObj;
import com.yk.banma.obj.ForwardSetObj;
import com.yk.banma.obj.MiniProduct;
import com.yk.banma.obj.ProductDetailObj;
import com.yk.banma.obj.ShareObj;
import com.yk.banma.obj.ShopActivityObj;
import com.yk.banma.obj.UserObj;
import com.yk.banma.ui.forward.ForwardDialog;
import com.yk.banma.ui.fragment.ShareFragment;
import com.yk.banma.ui.login.LoginActivity;
import com.yk.banma.util.CreateBitmapUtil;
import com.yk.banma.util.DialogUtil;
import com.yk.banma.util.ShareUtil;
import com.yk.banma.widget.FlowLayout;
import com.yk.banma.widget.ProductDetailHeadView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductDetailActivity extends BaseInteractActivity implements View.OnClickListener, ShareFragment.ShareListener {

    /**
     * Wraps the ListView; onRefreshComplete must be called after every response so the refresh
     * indicator stops.
     */
    private PullToRefreshListView mPullToRefreshView;

    private ProductDetailAdapter mProductDetailAdapter;

    /**
     * Shop activity from the "data" extra; its id selects the product list, its shop_id feeds the
     * stat call, and it builds the list header.
     */
    private ShopActivityObj mShopActivityObj;

    /**
     * Lets the calculator map adapter positions to the visible child views of the list.
     */
    private ListViewItemPositionGetter getter;

    /**
     * Tracks which list item is active as the list scrolls; it is fed by the scroll listener set
     * up in findView.
     */
    private SingleListViewItemActiveCalculator mCalculator;

    /**
     * Last state reported by onScrollStateChanged; it is kept because onScroll gets no state, yet
     * the calculator needs one.
     */
    private int mScrollState;
    /**
     * Page index sent as start_num: 0 for a fresh load, raised by one per pull-up and lowered
     * again when that request fails.
     */
    private int page = 0;

    /**
     * The adapter's own backing list; it is changed only in onSuccess, and notifyDataSetChanged
     * follows every change.
     */
    private List<ProductDetailObj> mList = new ArrayList<>();

    public ProductDetailActivity() {
        super(R.layout.activity_product_detail_page);
    }

    @Override
    protected void getData() {
        // Must run before findView, because the header view and every request read
        // mShopActivityObj.
        mShopActivityObj = (ShopActivityObj) getIntent().getSerializableExtra("data");
    }

    @Override
    protected void findView() {
        mPullToRefreshView = findViewById(R.id.lv_product_detail_list);

        ListView mListView = mPullToRefreshView.getRefreshableView();
        // The adapter gets the same list instance that onSuccess fills, so it needs no reload call
        // of its own.
        mProductDetailAdapter = new ProductDetailAdapter(this, mList,getUserData());

        getter = new ListViewItemPositionGetter(mListView);
        mCalculator = new SingleListViewItemActiveCalculator(mProductDetailAdapter, getter);
        mPullToRefreshView.setAdapter(mProductDetailAdapter);
        mListView.addHeaderView(new ProductDetailHeadView(this,mShopActivityObj));
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Stored first so the onScroll calls that follow report the new state to the
                // calculator.
                mScrollState = scrollState;

                // The idle pass is skipped for an empty adapter, since there is no item to make
                // active.
                if (scrollState == SCROLL_STATE_IDLE && mProductDetailAdapter.getCount() > 0) {
                    mCalculator.onScrollStateIdle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                mCalculator.onScrolled(mScrollState);
            }
        });

        mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over at page 0, so onSuccess clears the list before adding the
                // reply.
                page = 0;
                getProductList();
                // The forward settings are fetched again on pull-down only; pull-up loads products
                // alone.
                getForwardSet();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the request so getProductList sends the next page; onFail undoes
                // it if the request fails.
                page++;
                getProductList();
            }
        });

        mBackView = findViewById(R.id.tv_back);
        mBackView.setOnClickListener(this);

        // Item views in the adapter report clicks to this activity, carrying their
        // ProductDetailObj as the view tag.
        mProductDetailAdapter.setOnCustomListener(this);
    }


    @Override
    protected void refreshView() {
        // First load: page 0 of the products plus the forward settings, the same pair pull-down
        // requests.
        page = 0;
        getProductList();
        getForwardSet();
    }

    @Override
    public void onSuccess(BaseModel model) {
        // Runs for every interface code, including cart and forward replies, so a pending refresh
        // never stays open.
        mPullToRefreshView.onRefreshComplete();
        switch (model.getInfCode()) {
            case ACTIVITIE_DETAIL:
                ArrayList<ProductDetailObj> mDetailObj = (ArrayList<ProductDetailObj>) model.getDatas();
                // Page 0 replaces the list; any later page appends. A reply of three items on page
                // 2 adds them to the end.
                if (page == 0) {
                    mList.clear();
                }
                // An empty or null reply keeps the list as it is. Page 0 then shows the no-data
                // toast, and later pages show the no-more-data toast.
                if (mDetailObj != null && !mDetailObj.isEmpty()) {
                    mList.addAll(mDetailObj);
                }else if(page == 0){
                    showToast("暂无数据");
                }else{
                    showToast("暂无更多数据");
                }

                mProductDetailAdapter.notifyDataSetChanged();
                // Only a fresh, non-empty load scrolls back to the top; an appended page leaves
                // the scroll position alone.
                if (page == 0 && mList.size() > 0) {
                    mPullToRefreshView.getRefreshableView().smoothScrollToPosition(0);
                }
                break;
            case ADD_CART:
                // Closes the cart dialog if it is open, since that dialog can also send ADD_CART;
                // a quick add from toBuyCar opens no dialog.
                if(cart_dialog!=null&&cart_dialog.isShowing()){
                    cart_dialog.dismiss();
                }
                showToast("添加成功，在购物车等亲～");
                break;
            case GET_FORWARD_SET:
                forwardSetObj = (ForwardSetObj) model.getDatas();
                // An empty add_price keeps the current markup; otherwise the string is parsed, so
                // "5" gives addPrice 5.0 as the popup's default.
                if(!TextUtils.isEmpty(forwardSetObj.add_price)){
                    addPrice = Float.valueOf(forwardSetObj.add_price);
                }

                break;
            case FORWARD_MINI_WECHAT:
                // The share goes out only when the server reports success and a product has been
                // chosen through onClick.
                if("1".equals(model.getIs_succ())){
                    if(mProductDetailObj ==null){
                        return;
                    }
                    final int productId = ((MiniProduct)model.getDatas()).mini_product_id;

                    // The message is sent from onLoadingComplete alone, so a product with no
                    // images, or a failed image load, sends nothing.
                    if(mProductDetailObj.product_images_list!=null&& mProductDetailObj.product_images_list.size()>0){
                        ImageLoader.getInstance().loadImage(mProductDetailObj.product_images_list.get(0), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                // Builds a WeChat mini program message that opens the product page
                                // with the mini_product_id the server returned.
                                WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                                miniProgram.webpageUrl = "http://www.qq.com";//兼容低版本的网页链接
                                miniProgram.miniprogramType = 0;//正式版:0，测试版:1，体验版:2
                                miniProgram.userName = "YOUR_MINI_PROGRAM_ID";//小程序原始id
                                miniProgram.path = "pages/product_detail/product_detail?mini_product_id="+productId;//小程序页面路径;
                                WXMediaMessage msg = new WXMediaMessage(miniProgram);
                                msg.title =  mProductDetailObj.name ;	// 小程序消息title
                                msg.description =  mProductDetailObj.content ;// 小程序消息desc

                                if(bitmap!=null){
                                    // The bitmap is recycled after it is compressed, so it must
                                    // not be used again after this call.
                                    msg.thumbData = bmpToByteArray(bitmap, true);  // 小程序消息封面图片
                                }

                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                // The prefix plus the current millisecond count tags this request
                                // so the SDK response can be matched to it.
                                req.transaction = buildTransaction("https://app.example/m/about/");
                                req.message = msg;
                                req.scene = SendMessageToWX.Req.WXSceneSession;  // 会话
                                // A new API handle is made for each send, keyed by
                                // Constants.APP_ID.
                                IWXAPI api = WXAPIFactory.createWXAPI(ProductDetailActivity.this, Constants.APP_ID);
                                api.sendReq(req);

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
     * Compresses the bitmap to JPEG at quality 5 and returns the bytes; when needRecycle is true
     * the bitmap is unusable afterwards.
     */
    private  byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 5, output);
        if (needRecycle) {
            bmp.recycle();
        }

        // The bytes are copied out before close. Closing a ByteArrayOutputStream has no effect on
        // data already written.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private String buildTransaction(final String type) {
        // With no prefix the tag is just the millisecond count; with a prefix the count is
        // appended straight after it, with no separator.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onFail(BaseModel model) {
        // The base class handles the failure first; afterwards the refresh indicator is stopped
        // for every code.
        super.onFail(model);
        mPullToRefreshView.onRefreshComplete();
        // A failed pull-up returns to the previous page, so the next pull-up asks for the same
        // page again. Page 0 is never lowered below zero.
        if (model.getInfCode() == InterfaceFinals.ACTIVITIE_DETAIL && page > 0) {
            page--;
        }
    }

    public void getProductList() {
        // Builds the type ArrayList<ProductDetailObj> so the reply is parsed as a list, which
        // onSuccess casts back.
        ParameterizedType mPT=$Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, ProductDetailObj.class);
        BaseAsyncTask mBaseAsyncTask = new BaseAsyncTask(this, mPT, InterfaceFinals.ACTIVITIE_DETAIL);
        HashMap<String, String> params = new HashMap<>();
        // The activity id is sent as shop_id. start_num carries the page index and numbers fixes
        // the page size at ten.
        params.put("shop_id", mShopActivityObj.id + "");
        params.put("start_num",page+"");
        params.put("numbers","10");
        mBaseAsyncTask.execute(params);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_addto:
                // Adds the tagged product to the cart at once with quantity 1; no size dialog is
                // shown.
                toBuyCar((ProductDetailObj) view.getTag());

                break;
            case R.id.tv_content:
            case R.id.tv_price:
            case R.id.tv_product_name:
            case R.id.tv_retail_price:
                // Every text tap on an item also records it as the current product, then opens its
                // details by id.
                mProductDetailObj = ((ProductDetailObj) view.getTag());

                Intent intent = new Intent(this,NewDetailActivity.class);
                intent.putExtra("product_id",String.valueOf(mProductDetailObj.id));
                startActivity(intent);

                break;
            case R.id.iv_share:
                // Forwarding needs a logged-in user, because the popup's prices depend on the
                // member level.
                if(getUserData()==null){
                    startActivity(LoginActivity.class);
                    return;
                }
                mProductDetailObj = ((ProductDetailObj) view.getTag());

                getForwardWindow();
                break;
            case R.id.tv_weixin_frand:
                // The four share options select a target by index 0 to 3; each sets shareType and
                // leaves the check icon on its own row alone.
                shareType = 0;
                mShareItemOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle, 0);
                mShareItemTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mShareItemThree.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mShareItemFour.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case R.id.tv_weixin_qun1:
                shareType = 1;

                mShareItemOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mShareItemTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle, 0);
                mShareItemThree.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mShareItemFour.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case R.id.tv_weixin_qun2:
                shareType = 2;

                mShareItemOne .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mShareItemTwo .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mShareItemThree .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle, 0);
                mShareItemFour .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case R.id.tv_xiao_cheng_xu:
                shareType = 3;

                mShareItemOne .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mShareItemTwo .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mShareItemThree .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mShareItemFour .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle, 0);
                break;
            case R.id.btn_zhuanfa:

                // Forwards the current product using whichever shareType was last chosen in the
                // popup.
                shareForward();
                break;
        }
    }

    /**
     * Popup and its views are rebuilt on each getForwardWindow call, so these fields always point
     * at the newest popup.
     */
    private PopupWindow mPopupWindow;
    private TextView lingShoujiaTextView;
    private TextView mShareItemOne,mShareItemTwo,mShareItemThree,mShareItemFour;
    private ImageView mBackView;
    private Button mShareButton;
    /**
     * Inflates the forward popup for mProductDetailObj, fills in its price and markup, marks the
     * default share target, and shows it at the bottom of the screen.
     */
    private void getForwardWindow(){
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        View view = mLayoutInflater.inflate(R.layout.popuwindow_layout_dialog,null);

        mShareButton = view.findViewById(R.id.btn_zhuanfa);
        mShareButton.setOnClickListener(this);
        mShareItemOne = view.findViewById(R.id.tv_weixin_frand);
        mShareItemTwo = view.findViewById(R.id.tv_weixin_qun1);
        mShareItemThree = view.findViewById(R.id.tv_weixin_qun2);
        mShareItemFour = view.findViewById(R.id.tv_xiao_cheng_xu);
        mShareItemOne.setOnClickListener(this);
        mShareItemTwo.setOnClickListener(this);
        mShareItemThree.setOnClickListener(this);
        mShareItemFour.setOnClickListener(this);

        TextView lndProductRcieTx = view.findViewById(R.id.tv_product_rice_add);
        // Buying price for the user's member level. For example, 30.0 with a markup of 5.0 shows a
        // retail price of 35.0.
        float price = getProductPrice(mProductDetailObj);
        lndProductRcieTx.setText("进货价：" + price + " 元");
        EditText editText = view.findViewById(R.id.et_add_price);
        // The watcher is attached before the initial text is set. Number input type keeps the text
        // to digits for Float.valueOf.
        editText.addTextChangedListener(textWatcher);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setText(String.valueOf(addPrice));

        lingShoujiaTextView = view.findViewById(R.id.tv_lingshou);

        lingShoujiaTextView.setText((price+addPrice) + " 元");

        //FRIENDS_CIRCLE,MINI_WECHAT,WECHAT,WECHAT_PIN
        if (forwardSetObj != null) {
            String type = forwardSetObj.img_default_set_type;
            if (!TextUtils.isEmpty(type)) {
                switch (type){
                    case "FRIENDS_CIRCLE":
                        shareType = 0;
                        mShareItemOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle, 0);
                        break;
                    case "WECHAT_PIN":
                        shareType = 1;

                        mShareItemTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle, 0);
                        break;
                    case "WECHAT":
                        shareType = 2;

                        mShareItemThree.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle, 0);
                        break;
                    case "MINI_WECHAT":
                        shareType = 3;

                        mShareItemFour.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle, 0);
                        break;
                    // An unknown type falls back to the first option, just as FRIENDS_CIRCLE does.
                    default:
                        shareType = 0;
                        mShareItemOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle, 0);
                }

            }
        }
        mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Outside taps and a focusable window let the user dismiss the popup, and they let its
        // EditText take input.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // Anchored to the content root so the popup sits at the bottom of the whole screen.
        View rootview = findViewById(android.R.id.content);
        mPopupWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Updates addPrice and the retail price label while the user types a markup into the popup.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Ignores edits made while no popup is showing, such as the programmatic setText done
            // while the popup is being built.
            if(mPopupWindow==null||!mPopupWindow.isShowing()||lingShoujiaTextView==null){
                return;
            }
            // Clearing the field keeps the last markup. Typing "12" on a 30.0 base sets addPrice
            // to 12.0 and shows "42.0".
            if(!TextUtils.isEmpty(s.toString())){
                addPrice = Float.valueOf(s.toString());
                lingShoujiaTextView.setText((Float.valueOf(s.toString()) + getProductPrice(mProductDetailObj))+"");
            }

        }
    };

    private DecimalFormat format_2 = new DecimalFormat("#.00");

    /**
     * Markup per unit, added to the buying price when forwarding. It comes from the forward
     * settings or the popup field.
     */
    private float addPrice = 0;
    /**
     * Chosen forward target: 0 sends all images, 1 and 2 open ForwardDialog in two modes, 3 posts
     * a mini program share; any other value does nothing.
     */
    private int shareType = 0;

    private void shareForward() {
        // Nothing can be forwarded until a product has been chosen through onClick.
        if (mProductDetailObj == null) {
            return;
        }
        switch (shareType) {
            case 0:
                CreateBitmapUtil.shareAllImageToWeixin(this, mProductDetailObj);
                break;
            case 1:
                // The dialog gets the price with markup already added; the last argument picks the
                // dialog's mode.
                ForwardDialog forwardDialog = new ForwardDialog(this,mProductDetailObj,getProductPrice(mProductDetailObj) + addPrice,18);
                forwardDialog.show();
                break;
            case 2:
                ForwardDialog forwardDialog19 = new ForwardDialog(this,mProductDetailObj,getProductPrice(mProductDetailObj) + addPrice,19);
                forwardDialog19.show();
                break;
            case 3:
                postMIniApp();
                break;
        }
    }

    /**
     * Asks the server for a mini program product built with the current markup; the reply is
     * handled in onSuccess under FORWARD_MINI_WECHAT.
     */
    private void postMIniApp() {
        BaseAsyncTask mBaseAsyncTask = new BaseAsyncTask(this, MiniProduct.class, InterfaceFinals.FORWARD_MINI_WECHAT);
        HashMap<String, String> params = new HashMap<>();
        params.put("is_temporary", "0");
        // The markup is cut to a whole number before sending, so 5.9 goes out as "5".
        params.put("add_price", "" + (int)(addPrice));
        // Without a current product, the request goes out with no product_id.
        if(mProductDetailObj!=null){
            params.put("product_id", mProductDetailObj.id + "");
        }
        mBaseAsyncTask.execute(params);
    }

    /**
     * Shared with onSuccess, which dismisses it after a successful ADD_CART if it is showing.
     */
    private Dialog cart_dialog;
    private ImageView iv_photo, iv_sub, iv_add;
    private TextView tv_name, tv_price, tv_num, tv_add;
    private LinearLayout ll_size;
    private FlowLayout fll_size;
    private String child_id;
    private Double nowPrice;
    /**
     * Product last chosen by a list tap. The popup, forwarding, mini program and ReturnShare all
     * read it, so they need a prior tap.
     */
    private ProductDetailObj mProductDetailObj;

    private String getBuyPrice(@NonNull ProductDetailObj detailObj) {
        UserObj userData = getUserData();
        if (userData == null) {
            return null;
        }
        switch (userData.getMember_code()) {
            case "REGULAR_MEMBER":
                return detailObj.price;
            case "VIP1_MEMBER":
                return detailObj.vip_price;
            case "VIP2_MEMBER":
                return detailObj.super_vip_price;
            default:
                return null;
        }
    }

    private void addTo(final ProductDetailObj detailObj) {
        if (cart_dialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dia_add_to, null);
            view.findViewById(R.id.ll_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cart_dialog != null && cart_dialog.isShowing()) {
                        cart_dialog.dismiss();
                    }
                }
            });
            iv_photo = view.findViewById(R.id.iv_photo);
            tv_name = view.findViewById(R.id.tv_name);
            tv_price = view.findViewById(R.id.tv_price);
            ll_size = view.findViewById(R.id.ll_size);
            fll_size = view.findViewById(R.id.fll_size);
            tv_num = view.findViewById(R.id.tv_num);
            iv_sub = view.findViewById(R.id.iv_sub);
            iv_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int num = Integer.valueOf(tv_num.getText().toString());
                    if (num > 1) {
                        num = num - 1;
                        double price = nowPrice;
                        double price2 = price * (double) num;
                        tv_num.setText(num + "");
                        tv_price.setText("￥" + format_2.format(price2));
                    }
                }
            });
            iv_add = view.findViewById(R.id.iv_add);
            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int num = Integer.valueOf(tv_num.getText().toString());
                    num = num + 1;
                    double price = nowPrice;
                    double price2 = price * (double) num;
                    tv_num.setText(num + "");
                    tv_price.setText("￥" + format_2.format(price2));
                }
            });
            tv_add = view.findViewById(R.id.tv_add);
            cart_dialog = DialogUtil.getLargeDialog(this, view);
        }

        iv_photo.setVisibility(View.INVISIBLE);
        ImageLoader.getInstance().displayImage(detailObj.product_images_list.get(0), iv_photo, mImageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                iv_photo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                iv_photo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        tv_name.setText(detailObj.name);
        try {
            nowPrice = Double.valueOf(getBuyPrice(detailObj));
        } catch (Exception e) {
            nowPrice = 0d;
        }
        String buyPrice = getBuyPrice(detailObj);
        if(!TextUtils.isEmpty(buyPrice)){
            tv_price.setText("￥" + buyPrice);

        }
        tv_num.setText("1");
        child_id = "";
        fll_size.removeAllViews();

        if (detailObj.product_item_list != null && detailObj.product_item_list.size() > 0) {
            ll_size.setVisibility(View.VISIBLE);
            for (int i = 0; i < detailObj.product_item_list.size(); i++) {
                final ProductDetailObj.ProductItem childProductsBean = detailObj.product_item_list.get(i);

                View view = LayoutInflater.from(this)
                        .inflate(R.layout.view_size, fll_size, false);
                TextView tv_text = view.findViewById(R.id.tv_text);
                tv_text.setText(childProductsBean.size_val);
                // An item with neither colour nor size gets no chip; later items still get theirs.
                if (TextUtils.isEmpty(childProductsBean.color_val) && TextUtils.isEmpty(childProductsBean.size_val)) {
                    continue;
                }

                if (TextUtils.isEmpty(childProductsBean.color_val)) {
                    tv_text.setText(childProductsBean.size_val);
                } else if (TextUtils.isEmpty(childProductsBean.size_val)) {
                    tv_text.setText(childProductsBean.color_val);
                } else {
                    tv_text.setText(childProductsBean.color_val + "/" + childProductsBean.size_val);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for (int i = 0; i < fll_size.getChildCount(); i++) {
                            fll_size.getChildAt(i).setSelected(false);
                        }
                        view.setSelected(true);
                        nowPrice = Double.valueOf(childProductsBean.price);
                        child_id = String.valueOf(childProductsBean.product_item_id);
                        int num = Integer.valueOf(tv_num.getText().toString());
                        double price = nowPrice;
                        double price2 = price * (double) num;
                        tv_price.setText("￥" + format_2.format(price2));
                    }
                });
                fll_size.addView(view);
            }
        } else {
            ll_size.setVisibility(View.GONE);
        }

        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isSelected = false;
                for (int i = 0; i < fll_size.getChildCount(); i++) {
                    if (fll_size.getChildAt(i).isSelected()) {
                        isSelected = true;
                        break;
                    }
                }

                if (!isSelected && fll_size.getChildCount() != 0) {
                    showToast("请选择尺码");
                } else {
                    List<CartObj> products = new ArrayList<>();
                    CartObj obj = new CartObj();
                    obj.setProduct_id(detailObj.id + "");
                    obj.setProduct_item_id(child_id);

                    obj.setNum(tv_num.getText().toString() + "");
                    products.add(obj);
                    String rs = new Gson().toJson(products);
                    BaseAsyncTask mBaseAsyncTask = new BaseAsyncTask(ProductDetailActivity.this, UserObj.class, InterfaceFinals.ADD_CART);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("products", rs);
                    mBaseAsyncTask.execute(params);
                }
            }
        });
        cart_dialog.show();
    }

    /**
     * Sends one cart line of quantity 1 for the product, as a JSON array of CartObj; success is
     * reported in onSuccess under ADD_CART.
     */
    private void toBuyCar(ProductDetailObj detailObj) {
        List<CartObj> products = new ArrayList<>();
        CartObj obj = new CartObj();
        obj.setProduct_id(detailObj.id + "");
        // A product with child items enabled and a selected item uses that item's id; otherwise
        // the child_id field is sent.
        if(detailObj.child_enable&&detailObj.slectItem!=null){
            obj.setProduct_item_id(detailObj.slectItem.product_item_id +"");
        }else{
            obj.setProduct_item_id(child_id);
        }

        obj.setNum("1");
        products.add(obj);
        String rs = new Gson().toJson(products);
        BaseAsyncTask mBaseAsyncTask = new BaseAsyncTask(this, UserObj.class, InterfaceFinals.ADD_CART);
        HashMap<String, String> params = new HashMap<>();
        params.put("products", rs);
        mBaseAsyncTask.execute(params);
    }

    private ForwardSetObj forwardSetObj;

    //获取转发设置
    public void getForwardSet() {
        BaseAsyncTask basyncTask = new BaseAsyncTask(this, ForwardSetObj.class, InterfaceFinals.GET_FORWARD_SET);
        HashMap<String, String> params = new HashMap<>();
        basyncTask.execute(params);
    }

    /**
     * Picks the buying price by member level: REGULAR uses retail_price, VIP1 uses vip_price and
     * VIP2 uses super_vip_price. A selected item's own price takes precedence over the product's.
     */
    private float getProductPrice(ProductDetailObj detailObj){
        switch (getUserData().getMember_code()) {
            case "REGULAR_MEMBER":
                if (detailObj.slectItem == null) {
                    // An empty price string counts as 0. A VIP1 user with a selected item whose
                    // vip_price is "25.5" gets 25.5.
                    return TextUtils.isEmpty(detailObj.retail_price) ? 0 : Float.valueOf(detailObj.retail_price);
                } else {
                    return TextUtils.isEmpty(detailObj.slectItem.retail_price) ? 0 : Float.valueOf(detailObj.slectItem.retail_price);
                }
            case "VIP1_MEMBER":
                if (detailObj.slectItem == null) {
                    return TextUtils.isEmpty(detailObj.vip_price) ? 0 : Float.valueOf(detailObj.vip_price);
                } else {
                    return TextUtils.isEmpty(detailObj.slectItem.vip_price)  ? 0 : Float.valueOf(detailObj.slectItem.vip_price) ;
                }
            case "VIP2_MEMBER":
                if (detailObj.slectItem == null) {
                    return TextUtils.isEmpty(detailObj.super_vip_price) ? 0 : Float.valueOf(detailObj.super_vip_price) ;
                } else {
                    return TextUtils.isEmpty(detailObj.slectItem.super_vip_price) ? 0 : Float.valueOf(detailObj.slectItem.super_vip_price);
                }
        }
        // Any other member code gives 0, so the popup then shows just the markup as the retail
        // price.
        return 0;
    }

    private void productState(String stat_type) {
        // Skips the stat call when the activity has no shop_id, which the product_id parameter
        // carries.
        if (TextUtils.isEmpty(mShopActivityObj.shop_id)) {
            return;
        }

        // Reports a share event. onSuccess has no PRODUCT_STATE case, so the reply is ignored.
        BaseAsyncTask mBaseAsyncTask = new BaseAsyncTask(this, Object.class, InterfaceFinals.PRODUCT_STATE);
        HashMap<String, String> params = new HashMap<>();
        params.put("product_id", mShopActivityObj.shop_id);
        params.put("stat_type", stat_type);
        mBaseAsyncTask.execute(params);
    }

    @Override
    public void ReturnShare(final View v) {
        final List<String> imgs = mProductDetailObj.product_images_list;
        String image = "";
        int count = imgs.size();
        File[] files;
        // With no images, the share goes ahead at once with an empty cover URL and no files.
        if (count == 0) {
            files = new File[0];
            realShare(v, image, files);
            return;
        } else {
            boolean hasLocal = true;
            // The first image is the cover; the files array keeps the order of the URL list.
            image = imgs.get(0);
            files = new File[imgs.size()];
            for (int i = 0; i < imgs.size(); i++) {
                files[i] = new File(ImageLoader.getInstance().getDiskCache().get(imgs.get(i)).toString());
                // The check stops at the first missing file and falls through to the download path
                // below.
                if (!files[i].exists()) {
                    hasLocal = false;
                    break;
                }
            }
            if (hasLocal) {
                realShare(v, image, files);
                return;
            }
        }
        // A progress dialog covers the wait; the Runnable dismisses it once the images are cached.
        final Dialog dialog = DialogUtil.getProgressDialog(this, "正在准备分享");
        dialog.show();
        final String faceImg = image;
        // Rebuilds the cached file paths once every load below has finished.
        final Runnable share = new Runnable() {
            @Override
            public void run() {
                // The user has left the screen: neither the dialog nor the share is wanted.
                if (isFinishing()) {
                    return;
                }
                dialog.dismiss();
                // Paths are built again from the disk cache because the earlier array may have
                // stopped short at a missing file.
                File[] files = new File[imgs.size()];
                for (int i = 0; i < imgs.size(); i++) {
                    files[i] = new File(ImageLoader.getInstance().getDiskCache().get(imgs.get(i)).toString());
                }
                realShare(v, faceImg, files);
            }
        };
        // Starts loading every image into the cache.
        ShareUtil.whenCached(imgs, mImageOptions, share);
    }

    /**
     * Runs the share for the tapped target. Files are the cached images in list order, and faceImg
     * is the first image URL or empty.
     */
    void realShare(View v, String faceImg, File[] files) {

        switch (v.getId()) {

            case R.id.tv_copy:
                //复制商品内容
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(mProductDetailObj.content);
                showToast("已成功复制到剪贴板");
                break;

            case R.id.tv_qzone:
                //QQ空间

                productState("1");
                // The image count sent is the size of the URL list, the same as the files array
                // length.
                ShareUtil.shareQzone(this, files, mProductDetailObj.content, mProductDetailObj.product_images_list.size());

                break;

            case R.id.tv_wchat:
                //微信好友

                    productState("1");

                    // The description is copied before the share opens, so the user can paste it
                    // into the chat.
                    ClipboardManager clipboard2 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard2.setText(mProductDetailObj.content);
                    showToast("已成功复制到剪贴板");

                    ShareUtil.ShareWchat(this, files, mProductDetailObj.content, faceImg, mProductDetailObj.product_images_list.size());

                break;

            case R.id.tv_sina:
                //微博

                    productState("1");

                    ShareObj shareObj = new ShareObj();
                    shareObj.setContent(mProductDetailObj.content);
                    if (!TextUtils.isEmpty(faceImg)) {
                        // Cuts the cover URL at the first "!p", so "a.jpg!p200" becomes "a.jpg"; a
                        // URL without it is used as is.
                        if (faceImg.indexOf("!p") != -1) {
                            shareObj.setImageUrl(faceImg.substring(0, faceImg.indexOf("!p")));
                        } else {
                            shareObj.setImageUrl(faceImg);
                        }
                    }
                    if(mProductDetailObj.product_images_list!=null&&mProductDetailObj.product_images_list.size()>0){
                        // The link is the first image URL; a product with no images gets no link.
                        shareObj.setUrl(mProductDetailObj.product_images_list.get(0));
                    }
                    ShareUtil.shareSina(ProductDetailActivity.this, shareObj);

                break;
        }
    }
}
