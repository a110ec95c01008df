/*
 * Lists the invitation entries for the current session. refreshView sends a request carrying the
 * session cookie, and each successful response replaces mListData, which NewInviteListAdapter
 * reads row by row. The request queue is created in onCreateView and cancelled and stopped in
 * onDestroyView, so it lasts only as long as the fragment's view.
 */
package com.yk.banma.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;
import com.yk.banma.BaseInteractFragment;
import com.yk.banma.R;
import com.yk.banma.net.HttpUtil;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.NewInviteModel;
import com.yk.banma.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewInviteFriendFragment extends BaseInteractFragment {

    private static final String TAG = "NewInviteFriendFragment";
    /**
     * Replaced by a new queue each time the view is created, and stopped when the view is
     * destroyed.
     */
    private RequestQueue mQueue;
    private SwipeMenuRecyclerView mInviteList;
    /**
     * Holds the rows that the adapter shows by position; only refreshView changes it.
     */
    private List<NewInviteModel> mListData = new ArrayList<>();
    private NewInviteListAdapter mAdapter;

    public NewInviteFriendFragment() {
        super(R.layout.fragment_new_invite_friend);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Making a new queue here matches the stop in onDestroyView, so a view that is rebuilt
        // after being destroyed still gets a working queue.
        mQueue = NoHttp.newRequestQueue();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Pending requests are cancelled before the view goes away, which keeps success callbacks
        // from updating an adapter whose view is gone.
        mQueue.cancelAll();
        mQueue.stop();
        super.onDestroyView();
    }

    @Override
    protected void findView(View v) {
        initView(v);
    }

    @Override
    public void refreshView() {
        // The session id is sent as a cookie, together with a fixed user-agent value.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("https://shop.example/api/get_invitation_user/");
        request.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity()) + ";HTTP_USER_AGENT=Android");
        mQueue.add(0, request, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject result = response.get();
                Log.d(TAG, "invitation = " + result.toString());
                try {
                    // Clearing first makes each successful response replace the list rather than
                    // add to it.
                    mListData.clear();
                    mListData.addAll(JsonUtil.parseInviteList(result));
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException jsonEx) {
                    // The list was already cleared before parsing, so a parse failure leaves an
                    // empty list on screen.
                    mAdapter.notifyDataSetChanged();
                    jsonEx.printStackTrace();
                }
            }

            // On failure the rows from the last successful load stay on screen.
            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    @Override
    public void onSuccess(BaseModel model) {

    }

    @Override
    protected void getData() {

    }

    private void initView(View v) {
        mInviteList = (SwipeMenuRecyclerView) v.findViewById(R.id.new_invite_list);
        mInviteList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new NewInviteListAdapter();
        // Adds a divider in color #e5e5e5 between rows.
        DefaultItemDecoration itemDecoration = new DefaultItemDecoration(Color.parseColor("#e5e5e5"), 1, 2, 3);
        mInviteList.addItemDecoration(itemDecoration);
        mInviteList.setAdapter(mAdapter);
    }

    class NewInviteListAdapter extends RecyclerView.Adapter<NewInviteHolder> {

        @Override
        public NewInviteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without a parent view.
            return new NewInviteHolder(LayoutInflater.from(getActivity()).inflate(R.layout.new_invite_list_item, null));
        }

        @Override
        public void onBindViewHolder(NewInviteHolder holder, int position) {
            // Each row shows four text fields taken from the model at the same position.
            holder.phone.setText(mListData.get(position).getPhone());
            holder.wechat.setText(mListData.get(position).getWechat());
            holder.state.setText(mListData.get(position).getState());
            holder.date.setText(mListData.get(position).getDate());
        }

        @Override
        public int getItemCount() {
            return mListData.size();
        }
    }

    /**
     * Holds the four text views of a row, looked up once per holder.
     */
    class NewInviteHolder extends RecyclerView.ViewHolder {
        TextView phone;
        TextView wechat;
        TextView state;
        TextView date;

        public NewInviteHolder(View itemView) {
            super(itemView);
            phone = (TextView) itemView.findViewById(R.id.new_invite_item_phone);
            wechat = (TextView) itemView.findViewById(R.id.new_invite_item_wechat);
            state = (TextView) itemView.findViewById(R.id.new_invite_item_state);
            date = (TextView) itemView.findViewById(R.id.new_invite_item_date);
        }
    }
}
