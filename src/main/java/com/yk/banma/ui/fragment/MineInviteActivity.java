/*
 * Shows an invite screen. On creation it wires click handlers for the header image, four FAQ
 * links, a share button and two "all gift" links, then sends one JSON request to the member
 * product list endpoint. The response supplies the background image, the link and share URLs, the
 * WeChat share text, and the products shown in a two-column grid by the inner adapter. Tapping a
 * grid cell opens its page in WebActivity, and each cell's button shares that item's forward URL
 * to a WeChat chat. The request queue is cancelled and stopped in onDestroy.
 */
package com.yk.banma.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yk.banma.BaseInteractActivity;
import com.yk.banma.R;
import com.yk.banma.net.HttpUtil;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.InviteListModel;
import com.yk.banma.obj.ShareObj;
import com.yk.banma.ui.NewWebActivity;
import com.yk.banma.ui.WebActivity;
import com.yk.banma.util.JsonUtil;
import com.yk.banma.util.ShareSuccessListener;
import com.yk.banma.util.ShareUnshow;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineInviteActivity extends BaseInteractActivity {

    private static final String TAG="MineInviteActivity";
    private SwipeMenuRecyclerView mInviteList;
    private ImageView mBgImage;
    private View mFagAbout;
    private View mFagRight;
    private View mFagGift;
    private View mFagSecret;
    private Button mShareBtn;
    /**
     * Shared by the adapter and both click listeners, which index it by adapter position. It is
     * only appended to, in onSucceed.
     */
    private List<InviteListModel> mDataList=new ArrayList<>();
    private InviteItemAdapter mListAdapter;
    /**
     * One queue per activity instance, created with the object and released in onDestroy.
     */
    private RequestQueue mQueue= NoHttp.newRequestQueue();
    /**
     * The share fields come from the "wechat_*" and "forward_url" keys of the response. They stay
     * null until the request succeeds, so a share before then carries null text and URLs.
     */
    private String mShareContent;
    private String mShareLogo;
    private String mShareTitle;
    private String mShareUrl;
    private TextView mAllGiftTop;
    private TextView mAllGiftBottom;
    private String mAllGiftUrl;
    private ImageView mAboutImage;

    /**
     * Filled from the response and null until it arrives. An FAQ click before then starts
     * NewWebActivity with a null URL extra.
     */
    private String mFagAboutUrl;
    private String mFagRightUrl;
    private String mFagGiftUrl;
    private String mFagSecretUrl;

    public MineInviteActivity() {
        super(R.layout.activity_mine_invite);
    }

    @Override
    protected void findView() {
        // initView runs first so the adapter and image views exist before the response handler
        // writes to them.
        initView();
        initData();
    }

    private void initView() {
        mInviteList = (SwipeMenuRecyclerView) findViewById(R.id.mine_invisit_list);
        mBgImage= (ImageView) findViewById(R.id.mine_invite_bg);
        mFagAbout=findViewById(R.id.mine_invite_fag_about);
        mFagRight=findViewById(R.id.mine_invite_fag_right);
        mFagGift=findViewById(R.id.mine_invite_fag_gift);
        mFagSecret=findViewById(R.id.mine_invite_fag_secret);
        mShareBtn= (Button) findViewById(R.id.mine_invite_share_btn);
        mAllGiftTop= (TextView) findViewById(R.id.mine_invisit_all_gift_top);
        mAllGiftBottom= (TextView) findViewById(R.id.mine_invisit_all_gift_bottom);
        mAboutImage= (ImageView) findViewById(R.id.mine_invisit_about);

        findViewById(R.id.new_web_title_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAboutImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MineInviteActivity.this, NewWebActivity.class);
                // This header image uses a fixed address, while the FAQ "about" entry below uses
                // the server-supplied mFagAboutUrl.
                intent.putExtra("new_web_url","https://shop.example/m/about_banma/");
                intent.putExtra("new_web_title","关于斑马");
                startActivity(intent);
            }
        });

        // Two cells per row. Turning off nested scrolling lets an enclosing scrolling parent drive
        // the scroll instead of the grid.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,2);
        mInviteList.setLayoutManager(gridLayoutManager);
        mInviteList.setNestedScrollingEnabled(false);
        mInviteList.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                final Bundle bundle=new Bundle();
                bundle.putString("data",mDataList.get(position).getUrl());
                bundle.putString("new_share_url",mDataList.get(position).getForwardUrl());
                bundle.putString("new_share_logo",mShareLogo);
                bundle.putString("new_share_content",mShareContent);
                // The item's own page goes in "data" and its forward URL in "new_share_url", but
                // the logo and content are the page-wide share values. The opened page therefore
                // shares the item link with the common text.
                Intent intent=new Intent(MineInviteActivity.this,WebActivity.class);
                intent.putExtra("data",mDataList.get(position).getUrl());
                intent.putExtra("new_share_url",mDataList.get(position).getForwardUrl());
                intent.putExtra("new_share_logo",mShareLogo);
                intent.putExtra("new_share_content",mShareContent);
                startActivity(intent);
            }
        });
        mListAdapter=new InviteItemAdapter();
        mInviteList.setAdapter(mListAdapter);
        mInviteList.setFocusable(false);

        mFagAbout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MineInviteActivity.this, NewWebActivity.class);
                intent.putExtra("new_web_url",mFagAboutUrl);
                intent.putExtra("new_web_title","关于斑马");
                startActivity(intent);
            }
        });
        mFagGift.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MineInviteActivity.this, NewWebActivity.class);
                intent.putExtra("new_web_url",mFagGiftUrl);
                intent.putExtra("new_web_title","斑马开店礼包介绍");
                startActivity(intent);
            }
        });
        mFagRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MineInviteActivity.this, NewWebActivity.class);
                intent.putExtra("new_web_url",mFagRightUrl);
                intent.putExtra("new_web_title","斑马店主的权益是什么？");
                startActivity(intent);
            }
        });
        mFagSecret.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MineInviteActivity.this, NewWebActivity.class);
                intent.putExtra("new_web_url",mFagSecretUrl);
                intent.putExtra("new_web_title","邀请信任开店秘籍");
                startActivity(intent);
            }
        });

        mShareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share starts only from onLoadingComplete, after the logo has loaded. If
                // loading fails, the empty default callbacks of SimpleImageLoadingListener run,
                // and nothing is shared or shown. The loaded bitmap itself is not passed on,
                // because ShareObj receives the logo URL.
                ImageLoader.getInstance().loadImage(mShareLogo, new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        ShareObj shareObj=new ShareObj();
                        shareObj.setContent(mShareContent);
                        shareObj.setImageUrl(mShareLogo);
                        // Targets the WeChat friends platform, and shareWechatSession sends the
                        // share to a chat session rather than a timeline.
                        shareObj.setPlatName(Wechat.NAME);
                        shareObj.setUrl(mShareUrl);
                        new ShareUnshow(shareObj,MineInviteActivity.this).shareWechatSession(new ShareSuccessListener() {
                            @Override
                            public void ShareSuccess() {
                                Toast.makeText(MineInviteActivity.this,"分享成功",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

            }
        });

        mAllGiftTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both gift text views open the same mAllGiftUrl through the base class's
                // startActivity(Class, String).
                startActivity(WebActivity.class,mAllGiftUrl);
            }
        });
        mAllGiftBottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(WebActivity.class,mAllGiftUrl);
            }
        });
    }

    private void initData() {
        Request request= NoHttp.createJsonObjectRequest("https://shop.example/api/member_product_list/");
        Log.d(TAG,"session id cookie set");
        // Sends the stored session id as a cookie, with an extra fixed user-agent pair in the same
        // header.
        request.setHeader("Cookie","sessionid="+HttpUtil.getSESSIONID(this)+";HTTP_USER_AGENT=Android");
        // 0 is the "what" code handed back to every callback. Only one request is queued, so the
        // callbacks ignore it.
        mQueue.add(0, request, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                // The whole body is logged. Parsing happens only when "datas" is present, and
                // otherwise nothing changes.
                JSONObject jsonObject=response.get();
                Log.d(TAG,"invite list = "+jsonObject.toString());
                try {
                    // getString throws JSONException on the first missing key, and the catch only
                    // prints the trace. Fields set before that key keep their values, and the
                    // later ones stay null. For example, a missing "gift_url" leaves the about and
                    // equity URLs set, the secret, share and gift-list URLs null, and the grid
                    // empty.
                    if (jsonObject.has("datas")) {
                        JSONObject datasObj = jsonObject.getJSONObject("datas");
                        String backgroundurl=datasObj.getString("member_product_background");
                        Glide.with(MineInviteActivity.this).load(backgroundurl).into(mBgImage);
                        mFagAboutUrl=datasObj.getString("about_banma_url");
                        mFagRightUrl=datasObj.getString("equity_url");
                        mFagGiftUrl=datasObj.getString("gift_url");
                        mFagSecretUrl=datasObj.getString("shop_url");
                        mShareUrl=datasObj.getString("forward_url");
                        mAllGiftUrl=datasObj.getString("all_product_url");
                        mShareLogo=datasObj.getString("wechat_logo");
                        mShareTitle=datasObj.getString("wechat_title");
                        mShareContent=datasObj.getString("wechat_content");
                        // The parser receives the full response, not datasObj. The items are
                        // appended rather than replacing existing ones, and the adapter is then
                        // told to rebind everything.
                        mDataList.addAll(JsonUtil.parseShareInviteList(jsonObject));
                        mListAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so the screen keeps its empty grid and null URLs.
            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    @Override
    protected void refreshView() {

    }

    @Override
    protected void getData() {

    }

    @Override
    public void onSuccess(BaseModel model) {

    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled before the queue stops, then the base class finishes
        // teardown.
        mQueue.cancelAll();
        mQueue.stop();
        super.onDestroy();
    }


    /**
     * Caches the four child views of one grid cell so binding skips repeated lookups.
     */
    class InviteItemHolder extends RecyclerView.ViewHolder{
        ImageView image;
        TextView name;
        TextView price;
        TextView shareBtn;

        public InviteItemHolder(View itemView) {
            super(itemView);
            image= (ImageView) itemView.findViewById(R.id.invite_item_image);
            name= (TextView) itemView.findViewById(R.id.invite_item_name);
            price= (TextView) itemView.findViewById(R.id.invite_item_price);
            shareBtn= (TextView) itemView.findViewById(R.id.invite_item_share_btn);

        }
    }

    class InviteItemAdapter extends RecyclerView.Adapter<InviteItemHolder>{

        @Override
        public InviteItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null root means the item layout's root layout_ attributes are not
            // applied against the grid parent.
            return new InviteItemHolder(LayoutInflater.from(MineInviteActivity.this).inflate(R.layout.invite_list_item,null));
        }

        @Override
        public void onBindViewHolder(InviteItemHolder holder, final int position) {
            holder.name.setText(mDataList.get(position).getName());
            holder.price.setText(mDataList.get(position).getPrice());
            Glide.with(MineInviteActivity.this).load(mDataList.get(position).getCoverImg()).into(holder.image);
            Log.d(TAG,"image = "+mDataList.get(position).getCoverImg());
            Log.d(TAG,"name = "+mDataList.get(position).getName());
            Log.d(TAG,"price = "+mDataList.get(position).getPrice());

            holder.shareBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareObj shareObj=new ShareObj();
                    shareObj.setContent(mShareContent);
                    shareObj.setImageUrl(mShareLogo);
                    shareObj.setPlatName(Wechat.NAME);
                    // Unlike the top share button, this one does not preload the logo. It shares
                    // the item's own forward URL with the page-wide logo and content.
                    shareObj.setUrl(mDataList.get(position).getForwardUrl());
                    new ShareUnshow(shareObj,MineInviteActivity.this).shareWechatSession(new ShareSuccessListener() {
                        @Override
                        public void ShareSuccess() {
                            Toast.makeText(MineInviteActivity.this,"分享成功",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 5 on the 0–100 scale. The bitmap is recycled only
     * when b is true, so the caller must not use it afterwards in that case. Closing a
     * ByteArrayOutputStream has no effect on the bytes already taken.
     */
    private byte[] bmpToByteArray(Bitmap bmp, boolean b) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 5, output);
        if (b)
            bmp.recycle();
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds an id from the type and the current time in milliseconds. For example, "webpage" at
     * 1000 ms gives "webpage1000", and a null type gives just "1000".
     */
    private String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
