/*
 * Shows a scrollable list of timed-sale products for one start time and lets the user open, buy or
 * add to cart from each row. secondFindView reads the fragment arguments, wires the list and its
 * row-click handler, attaches the adapter and then calls initList, which posts one JSON request
 * and appends the parsed items to mSecondDatas. The adapter reads mSecondDatas on every bind, and
 * setSecondData appends to it the same way. A row's buy button builds a one-item cart payload and
 * sends it through BaseAsyncTask, whose success comes back to onSuccess. The spec picked in any
 * row's selector is kept in the single shared field mSelectedType, which is cleared after a buy is
 * sent.
 */
package com.yk.banma.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.yk.banma.BaseInteractFragment;
import com.yk.banma.R;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.net.HttpUtil;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.CartObj;
import com.yk.banma.obj.SecondModel;
import com.yk.banma.obj.UserObj;
import com.yk.banma.ui.group.MaterialActivity;
import com.yk.banma.ui.group.NewDetailActivity;
import com.yk.banma.ui.qr.utils.TextUtil;
import com.yk.banma.util.StrParseUtil;
import com.yk.banma.util.JsonUtil;
import com.zsy.shoppingselect.BigClassification;
import com.zsy.shoppingselect.OnSelectedListener;
import com.zsy.shoppingselect.ShoppingSelectView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondListFragment extends BaseInteractFragment {

    private static final String TAG = "SecondListFragment";
    private static final String HTTP_BASE = "https://shop.example/";
    private static final String REQUEST_SECOND_LIST = "api/miaosha_product_test_list/";
    /**
     * Name of the spec last picked in any row's selector; one value for the whole fragment, so a
     * pick in one row is what the next buy in any row is matched against.
     */
    private String mSelectedType = "";
    private static String mTime;
    private SwipeMenuRecyclerView mSecondList;
    /**
     * Backing list for the adapter and the row-click handler; it is only appended to here, so each
     * further load adds rows after the existing ones.
     */
    private List<SecondModel> mSecondDatas = new ArrayList<>();
    private BrandListAdapter mSecondAdapter;
    private List<String> mTimes = new ArrayList<>();
    /**
     * Told after each successful load in initList, not after setSecondData.
     */
    private onContentChangeListener mListener;
    /**
     * One queue per fragment, made in the constructor and stopped in onDestroy.
     */
    private RequestQueue mQueue;
    /**
     * Page size from the "numbers" argument; when null or empty, initList sends 10 instead.
     */
    private String mNumbers;
    /**
     * From the "is_tomorrow" argument; picks the buy button label and is passed on to the detail
     * screen.
     */
    private boolean isTomorrow;
    /**
     * Built in secondFindView; onSuccess dismisses it on ADD_CART only if it is showing.
     */
    private ProgressDialog mProgress;
    private String mFlag;

    /**
     * The adapter exists before any view does, so secondFindView can attach it and notifyList can
     * be called early.
     */
    public SecondListFragment() {
        super(R.layout.fragment_second_list);
        mQueue = NoHttp.newRequestQueue();
        mSecondAdapter = new BrandListAdapter();
    }

    public void setmTimes(List<String> times){
        mTimes = times;
    }



    public interface onContentChangeListener{
        void onContentChange();
    }

    public void setContentChagneListener(onContentChangeListener listener){
        mListener = listener;
    }

    /**
     * Sets "second_time" only; secondFindView also reads "numbers" and "is_tomorrow", which are
     * then null and false.
     */
    public static SecondListFragment getInstance(String time) {
        SecondListFragment secondListFragment = new SecondListFragment();
        // Static, so every instance shares it and the time of the last getInstance call wins.
        mTime = time;
        Bundle bundle = new Bundle();
        bundle.putString("second_time", time);
        secondListFragment.setArguments(bundle);
        return secondListFragment;
    }


    /**
     * Redraws every row from the current mSecondDatas without fetching again.
     */
    public void notifyList(){
        mSecondAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }



    @Override
    protected void getData() {

    }

    @Override
    protected void findView(View v) {
    }

    /**
     * Order matters: the adapter is attached before initList, so the notify after a load reaches a
     * list that has an adapter.
     */
    @Override
    protected void secondFindView(View v) {
        mSecondList = v.findViewById(R.id.second_list);
        // getArguments() must be non-null here, so the fragment has to be made with arguments set,
        // as getInstance does.
        String time = getArguments().getString("second_time");
        mNumbers = getArguments().getString("numbers");
        isTomorrow = getArguments().getBoolean("is_tomorrow");
        mProgress = new ProgressDialog(getActivity());
        mProgress.setMessage("请稍后...");
        mSecondList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSecondList.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent detail = new Intent(getActivity(), NewDetailActivity.class);
                detail.putExtra("product_id", mSecondDatas.get(position).getId());
                // Remaining stock is total minus sold, e.g. total "50" and sale "12" give "38".
                // An empty or malformed count is taken as 0.
                detail.putExtra("product_inventory", String.valueOf(StrParseUtil.parseInt(mSecondDatas.get(position).getTotal()) - StrParseUtil.parseInt(mSecondDatas.get(position).getSale())));
                detail.putExtra("product_type_flag", mSecondDatas.get(position).isTypeFlag());
                detail.putExtra("product_start_time", mSecondDatas.get(position).getStartTime());
                detail.putExtra("product_end_time", mSecondDatas.get(position).getEndTime());
                detail.putExtra("daka_current_time", mSecondDatas.get(position).getCurrentTime());
                detail.putExtra("product_original_price", mSecondDatas.get(position).getBackPrice());
                detail.putExtra("product_total_count", mSecondDatas.get(position).getTotal());
                detail.putExtra("product_sold_count", mSecondDatas.get(position).getSale());
                detail.putExtra("product_is_tomorrow", isTomorrow);
                startActivity(detail);
            }
        });
        mSecondList.setAdapter(mSecondAdapter);
        initList(time);
    }

    /**
     * Always asks for the first page (start_num 0); the reply is appended, not swapped in. With
     * mNumbers "20" the request sends numbers 20, with null it sends 10, and a non-numeric value
     * makes Integer.valueOf throw before the request is queued.
     */
    public void initList(String time) {
        final Request<JSONObject> mRequest = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_SECOND_LIST);
        // The session id from HttpUtil goes in the Cookie header so the server can tie the request
        // to the logged-in user.
        mRequest.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity()) + ";HTTP_USER_AGENT=Android");
        mRequest.add("start_time", time);
        mRequest.add("start_num", 0);
        mRequest.add("numbers", TextUtil.isEmpty(mNumbers) ? 10 : Integer.valueOf(mNumbers));
        // 0 is the request id handed back to each callback as i.
        mQueue.add(0, mRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSucceed(int i, Response<JSONObject> response) {
                JSONObject result = response.get();
                Log.d(TAG, "second result = " + result.toString());
                try {
                    // If parsing throws, nothing is appended and the listener is not told.
                    List<SecondModel> datas = JsonUtil.parseSecondList(result);
                    mSecondDatas.addAll(datas);
                    mSecondAdapter.notifyDataSetChanged();
                    if (mListener != null){
                        mListener.onContentChange();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int i, Response<JSONObject> response) {
                Log.d(TAG, "second result = " + response.responseCode());
            }

            @Override
            public void onFinish(int i) {

            }
        });
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel model) {
        switch (model.getInfCode()) {
            case ADD_CART:
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                showToast("添加成功，在购物车等亲～");
                break;
        }
    }

    @Override
    public void setSecondData(List<SecondModel> datas) {
        mSecondDatas.addAll(datas);
        mSecondAdapter.notifyDataSetChanged();
    }

    /**
     * Binds each row from mSecondDatas at the same index; the count is always the list size.
     */
    class BrandListAdapter extends RecyclerView.Adapter<BrandListHolder>{

        @Override
        public BrandListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View views = LayoutInflater.from(getActivity()).inflate(R.layout.second_list_item, null);
            return new BrandListHolder(views);
        }

        @Override
        public void onBindViewHolder(final BrandListHolder holder, final int position) {
            // A type list becomes one group with one choice per spec name and a hidden title; for
            // specs "S" and "M" the grid shows those two choices. With no type list the grid is
            // hidden.
            if (mSecondDatas.get(position).getTypeList() != null) {
                holder.brandItemTypeGrid.setVisibility(View.VISIBLE);
                List<BigClassification> data = new ArrayList<>();
                BigClassification typeClass = new BigClassification();
                List<BigClassification.SmallClassification> smallTypeClass = new ArrayList<>();
                for (int i = 0; i < mSecondDatas.get(position).getTypeList().size(); i++) {
                    BigClassification.SmallClassification small = new BigClassification.SmallClassification();
                    small.setName(mSecondDatas.get(position).getTypeList().get(i).getName());
                    smallTypeClass.add(small);
                }
                typeClass.setList(smallTypeClass);
                data.add(typeClass);
                holder.brandItemTypeGrid.setData(data);
                holder.brandItemTypeGrid.setTitleVisiable(View.GONE);
            } else {
                holder.brandItemTypeGrid.setVisibility(View.GONE);
            }
            Glide.with(getActivity())
                    .load(mSecondDatas.get(position).getBrandImageUrl())
                    .into(holder.brandItemIcon);
            holder.brandItemTitle.setText(mSecondDatas.get(position).getBrandTitle());

            // An empty or null price shows a blank label; otherwise it is prefixed, so "19.9"
            // shows as "￥19.9". The struck-through original price follows the same rule.
            holder.brandItemPrice.setText(TextUtil.isEmpty(mSecondDatas.get(position).getPrice()) ? "" : "￥" + mSecondDatas.get(position).getPrice());
            holder.secondItemDelPrice.setText(TextUtil.isEmpty(mSecondDatas.get(position).getBackPrice()) ? "" : "￥" + mSecondDatas.get(position).getBackPrice());
            // Start and end times must match this pattern; each is shown as month, day, hour and
            // minute, each padded to two digits.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // A start time that fails to parse throws before the end time is read, so neither
                // label is set on that bind.
                Date date = format.parse(mSecondDatas.get(position).getStartTime());
                StringBuffer temp = new StringBuffer();
                // getMonth() is zero-based, hence the +1; a month value of 2 gives 3, shown as
                // "03".
                temp.append(date.getMonth() + 1 < 10 ? "0" + (date.getMonth() + 1) : date.getMonth() + 1).append("月")
                        .append(date.getDate() < 10 ? "0" + date.getDate() : date.getDate()).append("日").append(" ")
                        .append(date.getHours() < 10 ? "0" + date.getHours() : date.getHours()).append(":")
                        .append(date.getMinutes() < 10 ? "0" + date.getMinutes() : date.getMinutes());
                holder.startTime.setText("开始时间：" + temp.toString());
                Date dates = format.parse(mSecondDatas.get(position).getEndTime());
                StringBuffer temps = new StringBuffer();
                temps.append(dates.getMonth() + 1 < 10 ? "0" + (dates.getMonth() + 1) : dates.getMonth() + 1).append("月")
                        .append(dates.getDate() < 10 ? "0" + dates.getDate() : dates.getDate()).append("日").append(" ")
                        .append(dates.getHours() < 10 ? "0" + dates.getHours() : dates.getHours()).append(":")
                        .append(dates.getMinutes() < 10 ? "0" + dates.getMinutes() : dates.getMinutes());
                holder.endTime.setText("结束时间：" + temps.toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Only when both counts are empty does the row show zero sold and a full bar.
            if (TextUtil.isEmpty(mSecondDatas.get(position).getSale()) && TextUtil.isEmpty(mSecondDatas.get(position).getTotal())) {
                holder.totalCount.setText("已售0/总售0");
                holder.totalProgress.setProgress(100);
            } else {
                holder.totalCount.setText("已售" + mSecondDatas.get(position).getSale() + "/总售" + mSecondDatas.get(position).getTotal());
                Log.d(TAG, "sale = " + StrParseUtil.parseInt(mSecondDatas.get(position).getSale()));
                Log.d(TAG, "totle = " + StrParseUtil.parseInt(mSecondDatas.get(position).getTotal()));
                // The cast to float keeps the ratio from being cut to 0 before scaling: sale "12"
                // and total "50" give 12/50 × 100 = 24.
                holder.totalProgress.setProgress((int)((float) StrParseUtil.parseInt(mSecondDatas.get(position).getSale()) / StrParseUtil.parseInt(mSecondDatas.get(position).getTotal()) * 100));
            }
            // The same button buys today's items and adds tomorrow's items to the cart; only its
            // label changes.
            holder.brandItemBuyBtn.setText(isTomorrow ? "立即加购" : "立即购买");
            holder.brandItemBuyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<CartObj> datas = new ArrayList<>();
                    CartObj obj = new CartObj();
                    obj.setProduct_id(mSecondDatas.get(position).getId());

                    // Products without the type flag need no spec and are sent at once.
                    if (!mSecondDatas.get(position).isTypeFlag()) {
                        obj.setNum("1");
                        datas.add(obj);
                        Gson gson = new Gson();
                        String mCartList = gson.toJson(datas);
                        BaseAsyncTask asyncTask = new BaseAsyncTask<>(getActivity(), UserObj.class, InterfaceFinals.ADD_CART);
                        // Registering the fragment is how the ADD_CART result reaches onSuccess.
                        asyncTask.setFragment(SecondListFragment.this);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("products", mCartList);
                        asyncTask.execute(new HashMap[]{params});
                        mSelectedType = "";
                    } else {
                        if (mSecondDatas.get(position).getTypeList() != null) {
                            boolean matched = false;
                            // The loop does not stop at a match, so if two specs share a name the
                            // last one's id is sent.
                            for (int i = 0; i < mSecondDatas.get(position).getTypeList().size(); i++) {
                                if (mSelectedType.equals(mSecondDatas.get(position).getTypeList().get(i).getName())) {
                                    obj.setProduct_item_id(mSecondDatas.get(position).getTypeList().get(i).getId());
                                    matched = true;
                                }
                            }
                            // Checked after the loop, so an empty or unmatched selection sends nothing.
                            if (!matched) {
                                showToast("未选择规格");
                                return;
                            }
                            obj.setNum("1");
                            datas.add(obj);
                            Gson gson = new Gson();
                            String mCartList = gson.toJson(datas);
                            BaseAsyncTask asyncTask = new BaseAsyncTask<>(getActivity(), UserObj.class, InterfaceFinals.ADD_CART);
                            asyncTask.setFragment(SecondListFragment.this);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("products", mCartList);
                            asyncTask.execute(new HashMap[]{params});
                            mSelectedType = "";
                        } else {
                            showToast("未选择规格");
                            mSelectedType = "";
                        }
                    }
                }
            });

            holder.brandItemShareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            holder.brandItemMaterialBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(MaterialActivity.class);
                }
            });

            holder.brandItemAddCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Puts "to_cart" on the host activity's own intent and returns it as the
                    // result before finishing, leaving the caller to open the cart.
                    Intent data = getActivity().getIntent();
                    data.putExtra("to_cart", true);
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mSecondDatas.size();
        }
    }

    /**
     * Finds each row view once when the holder is made, so binds only set content.
     */
    class BrandListHolder extends RecyclerView.ViewHolder {
        ImageView brandItemIcon;
        TextView brandItemTitle;
        View brandItemShareBtn;
        TextView brandItemPrice;
        TextView secondItemDelPrice;
        ShoppingSelectView brandItemTypeGrid;
        TextView brandItemBuyBtn;
        TextView brandItemMaterialBtn;
        ImageView brandItemAddCart;
        TextView startTime;
        TextView endTime;
        TextView totalCount;
        ProgressBar totalProgress;

        public BrandListHolder(View itemView) {
            super(itemView);
            brandItemIcon = itemView.findViewById(R.id.brand_list_item_image);
            brandItemTitle = itemView.findViewById(R.id.brand_list_item_name);
            brandItemShareBtn = itemView.findViewById(R.id.brand_list_item_share);
            brandItemPrice = itemView.findViewById(R.id.brand_list_item_price);
            secondItemDelPrice = itemView.findViewById(R.id.brand_list_item_price_back);
            // Draws the original price struck through.
            secondItemDelPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            brandItemBuyBtn = itemView.findViewById(R.id.brand_list_item_buy_btn);
            startTime = itemView.findViewById(R.id.brand_list_item_start);
            endTime = itemView.findViewById(R.id.brand_list_item_end);
            totalCount = itemView.findViewById(R.id.second_list_item_progress_title);
            totalProgress = itemView.findViewById(R.id.second_list_item_progress);
            brandItemTypeGrid = itemView.findViewById(R.id.brand_list_item_type_grid);
            brandItemMaterialBtn = itemView.findViewById(R.id.brand_list_item_material_btn);
            brandItemAddCart = itemView.findViewById(R.id.brand_list_item_add_cart);
            brandItemTypeGrid.setCenter(false);
            // A pick writes to the fragment-wide mSelectedType, not to this row, so picking in one
            // row and buying in another matches the pick against the other row's spec names.
            brandItemTypeGrid.setOnSelectedListener(new OnSelectedListener() {
                @Override
                public void onSelected(String bigTitle, String smallTitle) {
                    Log.d(TAG, "smallTitle = " + smallTitle);
                    mSelectedType = smallTitle;
                }
            });
        }
    }
}
