/*
 * Shows one time slot's flash-sale products in a swipe-menu list. secondFindView reads the slot's
 * start time from the arguments, wires the list to its adapter and calls initList, which posts
 * that time to the server through a NoHttp queue. On success the parsed SecondModel list replaces
 * the contents of mSecondDatas, the adapter is refreshed and an optional onContentChangeListener
 * is told. The adapter and the item-click handler both index mSecondDatas by position, so that one
 * list feeds both display and navigation; setSecondData can also append to it from outside. The
 * queue created in the constructor is stopped in onDestroy.
 */
package com.yk.banma.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yk.banma.BaseInteractFragment;
import com.yk.banma.R;
import com.yk.banma.net.HttpUtil;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.SecondModel;
import com.yk.banma.ui.group.NewDetailActivity;
import com.yk.banma.util.StrParseUtil;
import com.yk.banma.util.JsonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSecondListFragment extends BaseInteractFragment {
    private static final String TAG = "SecondListFragment";

    /**
     * initList builds the request URL by joining HTTP_BASE and REQUEST_SECOND_LIST.
     */
    private static final String HTTP_BASE = "https://shop.example/";
    private static final String REQUEST_SECOND_LIST = "api/miaosha_product_test_list/";

    private SwipeMenuRecyclerView mSecondList;

    private String mFlag;
    private String mSelectedType = "";
    private BrandListAdapter mSecondAdapter;
    private List<SecondModel> mSecondDatas = new ArrayList<>();
    private RequestQueue mQueue;
    /**
     * Static, so it is shared by every instance, and each getInstance call overwrites it; the time
     * for a single fragment travels in its arguments bundle instead.
     */
    private static String mTime;
    private ProgressDialog mProgress;
    private String mNumbers;
    private List<String> mTimes = new ArrayList<>();
    /**
     * Optional; it is notified after each successful load in initList, and when it is null nobody
     * is told.
     */
    private onContentChangeListener mListener;

    /**
     * Creating the queue and adapter here means both exist before secondFindView attaches the
     * adapter and initList adds a request.
     */
    public NewSecondListFragment() {
        super(R.layout.fragment_new_second_list);
        mQueue = NoHttp.newRequestQueue();
        mSecondAdapter = new BrandListAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the NoHttp queue created in the constructor, together with the work it is
        // dispatching.
        mQueue.stop();
    }

    public void setmTimes(List<String> mTimes) {
        this.mTimes = mTimes;
    }

    public void setContentChagneListener(onContentChangeListener listener){
        this.mListener = listener;
    }

    /**
     * The start time is stored in the arguments under "second_time", where secondFindView reads it
     * back, and is also written to the static mTime.
     */
    public static NewSecondListFragment getInstance(String time) {
        NewSecondListFragment fragment = new NewSecondListFragment();
        mTime = time;
        Bundle bundle = new Bundle();
        bundle.putString("second_time", time);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void findView(View rootView) {

    }

    @Override
    protected void getData() {

    }

    @Override
    public void refreshView() {

    }

    /**
     * Order matters here: the adapter is attached before initList starts the request, so the later
     * notifyDataSetChanged has a list to refresh.
     */
    @Override
    protected void secondFindView(View rootView) {
        mSecondList = rootView.findViewById(R.id.second_list);

        String time = getArguments().getString("second_time");
        mNumbers = getArguments().getString("numbers");

        mProgress = new ProgressDialog(getActivity());
        mProgress.setMessage("请稍后...");

        mSecondList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With nested scrolling off, this list does not pass its scroll events to a
        // nested-scrolling parent.
        mSecondList.setNestedScrollingEnabled(false);
        mSecondList.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The tapped position indexes mSecondDatas directly, so that list must match what
                // is on screen; each extra copies one field of that product for NewDetailActivity.
                Intent intent = new Intent(getActivity(), NewDetailActivity.class);
                intent.putExtra("product_id", mSecondDatas.get(position).getId());
                // Remaining stock is total minus sold. For example, total "50" and sale "12" give
                // "38". An empty or malformed count is taken as 0.
                intent.putExtra("product_inventory", String.valueOf
                        (StrParseUtil.parseInt(mSecondDatas.get(position).getTotal()) -
                        StrParseUtil.parseInt(mSecondDatas.get(position).getSale())));
                intent.putExtra("product_type_flag", mSecondDatas.get(position).isTypeFlag());
                intent.putExtra("product_start_time", mSecondDatas.get(position).getStartTime());
                intent.putExtra("product_end_time", mSecondDatas.get(position).getEndTime());
                intent.putExtra("product_original_price", mSecondDatas.get(position).getBackPrice());
                intent.putExtra("product_total_count", mSecondDatas.get(position).getTotal());
                intent.putExtra("product_sold_count", mSecondDatas.get(position).getSale());
                startActivity(intent);
            }
        });
        mSecondList.setAdapter(mSecondAdapter);

        initList(time);
    }

    public void initList(String time) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest
                (HTTP_BASE + REQUEST_SECOND_LIST);
        // The session id from HttpUtil goes out as a cookie, with an Android user-agent marker in
        // the same header.
        request.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity())
                + ";HTTP_USER_AGENT=Android");
        // The slot's start time is the only parameter, and it selects which slot is requested.
        request.add("start_time", time);

        // What code 0 is used for this request, and none of the callbacks read it.
        mQueue.add(0, request, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject result = response.get();
                Log.d(TAG, "second result = " + result.toString());

                try {
                    // If parsing throws, the current list, the adapter and the listener are all
                    // left untouched.
                    List<SecondModel> datas = JsonUtil.parseHomeSecondList(result);

                    // Clearing and then adding replaces the contents in place, so the adapter
                    // keeps reading the same List object.
                    mSecondDatas.clear();
                    mSecondDatas.addAll(datas);
                    mSecondAdapter.notifyDataSetChanged();

                    if (mListener != null){
                        mListener.onContentChange();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d(TAG, "home second list parse error");
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // Only the response code is logged, and the list keeps whatever it showed before.
                Log.d(TAG, "second result = " + response.responseCode());

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    @Override
    public void onSuccess(BaseModel result) {
        switch (result.getInfCode()) {
            case ADD_CART:
                if (mProgress != null && mProgress.isShowing()){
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
     * Caches the five views of one item row so binding does not look them up again.
     */
    class BrandListHolder extends RecyclerView.ViewHolder {

        ImageView topImage;
        TextView title;
        TextView price;
        TextView soldCount;
        TextView buyBtn;

        public BrandListHolder(View itemView) {
            super(itemView);

            topImage = itemView.findViewById(R.id.home_second_item_top_image);
            title = itemView.findViewById(R.id.home_second_item_title);
            price = itemView.findViewById(R.id.home_second_item_price);
            soldCount = itemView.findViewById(R.id.home_second_item_sold_count);
            buyBtn = itemView.findViewById(R.id.home_second_item_buy_btn);
        }
    }

    class BrandListAdapter extends RecyclerView.Adapter<BrandListHolder> {

        @NonNull
        @Override
        public BrandListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // With a null parent, the layout_ attributes on the item's root view are not applied.
            View root = LayoutInflater.from(getActivity()).inflate(R.layout.home_second_list_item,
                    null);
            return new BrandListHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull BrandListHolder holder, final int position) {
            Glide.with(getActivity())
                    .load(mSecondDatas.get(position).getBrandImageUrl())
                    .into(holder.topImage);
            holder.title.setText(mSecondDatas.get(position).getBrandTitle());
            // For example, a price of "99" shows as "￥ 99", and a sale of "12" shows as "12人已买".
            holder.price.setText("￥ " + mSecondDatas.get(position).getPrice());
            holder.soldCount.setText(mSecondDatas.get(position).getSale() + "人已买");

            // The button text depends on whether the start time has passed. A start earlier than
            // the current moment gives 立即购买, and a later one gives 立即加购. If the text does not
            // match yyyy-MM-dd HH:mm:ss, the exception is printed and the button keeps its
            // previous text.
            String time = mSecondDatas.get(position).getStartTime();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = format.parse(time);
                holder.buyBtn.setText(date.before(new Date()) ? "立即购买" : "立即加购");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return mSecondDatas.size();
        }
    }

    /**
     * Lets a host react each time a fresh list has been loaded into this fragment.
     */
    public interface onContentChangeListener{
        void onContentChange();
    }
}
