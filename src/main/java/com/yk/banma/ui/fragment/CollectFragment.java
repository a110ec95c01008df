/*
 * Shows the user's followed shops in a letter-indexed list, with live local search and a per-row
 * menu for unfollowing. refreshView wires the listeners, binds the adapter to the filtered list
 * and requests the followed shops. onSuccess fills the full list, tags each shop with pinyin keys
 * and an index letter, sorts it and copies it into the filtered list. localSearch rebuilds the
 * filtered list from the full one, and a confirmed delete sends a cancel request whose success
 * removes that shop from both lists. The adapter holds the filtered list object itself, so that
 * list is cleared and refilled in place, never replaced.
 */
package com.yk.banma.ui.fragment;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.internal.$Gson$Types;
import com.yk.banma.BaseInteractFragment;
import com.yk.banma.R;
import com.yk.banma.adapter.CollectListAdapter;
import com.yk.banma.adapter.OnCustomListener;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.CollectShopObj;
import com.yk.banma.obj.GroupObj;
import com.yk.banma.ui.group.MyGroupCenterActivity;
import com.yk.banma.util.DeviceUtil;
import com.yk.banma.util.DialogUtil;
import com.yk.banma.util.Pinyin4jUtil;
import com.yk.banma.util.PinyinCollectComparator;
import com.yk.banma.widget.AlphaListView;
import com.yk.banma.widget.CustomLinearLayout;
import com.yk.banma.widget.OnSizeChangedListener;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class CollectFragment extends BaseInteractFragment implements
		View.OnClickListener {
	
	private LinearLayout ll_search;
	private LinearLayout ll_click;
	private TextView tv_search;
	private EditText et_search;
	private AlphaListView lv_collect;

	/**
	 * Every followed shop from the last successful load, sorted; the source each search filters
	 * from.
	 */
	private ArrayList<CollectShopObj> mList_collect = new ArrayList<CollectShopObj>();
	private CollectListAdapter mAdapter_collect;
	/**
	 * Subset on screen and the list the adapter was built with; loading, searching and cancelling
	 * all edit it in place.
	 */
	private ArrayList<CollectShopObj> mList_collect_tmp = new ArrayList<CollectShopObj>();
	private CustomLinearLayout ll_all;

	/**
	 * Checked by getUserFavoriteShop; while false the load request is skipped.
	 */
	private boolean needRefresh = true;
	private LinearLayout ll_no_collect;
	/**
	 * Shop of the cancel request in flight; null means none is pending.
	 */
	private CollectShopObj mCancelShop;
	
	public CollectFragment() {
		super(R.layout.frag_collect);
	}

	@Override
	protected void findView(View view) {
		ll_all = (CustomLinearLayout) view.findViewById(R.id.ll_all);
		ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
		et_search = (EditText) view.findViewById(R.id.et_search);
		ll_click = (LinearLayout)view.findViewById(R.id.ll_click);
		tv_search = (TextView) view.findViewById(R.id.tv_search);
		lv_collect = (AlphaListView) view.findViewById(R.id.lv_collect);
		ll_no_collect = (LinearLayout)view.findViewById(R.id.ll_no_collect);
	}

	@Override
	public void refreshView() {
		ll_click.setOnClickListener(this);
		ll_all.setOnSizeChangedListener(new OnSizeChangedListener() {
			@Override
			public void onSizeChanged(int w, int h, int oldw, int oldh) {
				// When the root layout grows taller, the search field is swapped back for the
				// tappable label, which shows the typed text or the placeholder if nothing is
				// typed.
				if (h > oldh) {                    
					ll_search.setVisibility(View.GONE);
					ll_click.setVisibility(View.VISIBLE);
					if(et_search.getText().toString().length() > 0){
						tv_search.setText(et_search.getText().toString());
					}else{
						tv_search.setText("搜索");
					}
				}  
			}
		});
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returning false even after handling the search key lets the editor's default
				// action handling continue.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					DeviceUtil.hideKeyboard(getActivity(),et_search);
					localSearch();
				}
				return false;
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Filtering on every edit keeps the list in step with the typed text without
				// pressing search.
				localSearch();
			}
		});
		// Positions reported by this adapter's listener index the filtered list, so each lookup
		// below uses mList_collect_tmp.
		mAdapter_collect = new CollectListAdapter(getActivity(), mList_collect_tmp);
		lv_collect.setAdapter(mAdapter_collect);
		
		mAdapter_collect.setOnCustomListener(new OnCustomListener() {
			
			@Override
			public void onCustomerListener(View v, final int position) {
				
				switch (v.getId()) {
				// A row tap opens the shop's group center, passing logo, name and shop id inside a
				// GroupObj.
				case R.id.ll:
					GroupObj go = new GroupObj();
					go.setOwner_head_img(mList_collect_tmp.get(position).getLogo());
					go.setNick_name(mList_collect_tmp.get(position).getName());
					go.setOwner_id(mList_collect_tmp.get(position).getShop_id());
					startActivity(MyGroupCenterActivity.class, go);
					break;
				case R.id.tv_delete :
					// Only the confirm button sends the cancel request and closes the row menu;
					// the other button leaves everything unchanged.
					DialogUtil.getAlertDialog(mActivity, "提示", "确认取消关注","确认","取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Kept so onSuccess knows which shop to drop once the server
							// confirms.
							mCancelShop = mList_collect_tmp.get(position);
							cancelFollow(mList_collect_tmp.get(position).getShop_id());
							mAdapter_collect.hideMenu();
						}
					}).show();
					break;
				}
			}
			
			@Override
			public void onCustomerListener(View v, int postion, int code) {
			}
		});
		
		getUserFavoriteShop();
	}

	/**
	 * The parameterized type tells the task to parse the reply as ArrayList<CollectShopObj>; the
	 * result arrives in onSuccess under GET_USER_FAVORITE_SHOP, and the empty map means no
	 * parameters are sent.
	 */
	public void getUserFavoriteShop() {
		if(needRefresh){
			ParameterizedType ptype = $Gson$Types.newParameterizedTypeWithOwner(
					null, ArrayList.class, CollectShopObj.class);
			BaseAsyncTask mTask = new BaseAsyncTask<ArrayList<CollectShopObj>>(
					mActivity, ptype, InterfaceFinals.GET_USER_FAVORITE_SHOP);
			mTask.setFragment(this);
			HashMap<String, Object> map = new HashMap<String, Object>();
			mTask.execute(map);
		}
	}
	
	/**
	 * The shop id is sent as owner_user_id; the reply arrives in onSuccess under CANCEL_FOLLOW.
	 */
	public void cancelFollow(String shop_id){
		BaseAsyncTask mTask = new BaseAsyncTask<Object>(
				mActivity, Object.class, InterfaceFinals.CANCEL_FOLLOW);
		mTask.setFragment(this);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("owner_user_id", shop_id);
		mTask.execute(map);
	}

	@Override
	protected void getData() {
	}
	
	@Override
	public void onSuccess(BaseModel mModel) {
		// Both requests report through this one callback, so the interface code decides which
		// branch runs.
		if(InterfaceFinals.GET_USER_FAVORITE_SHOP.equals(mModel.getInfCode())){
			tv_search.setText("搜索");
			// Both lists are cleared before refilling so a reload does not duplicate rows.
			mList_collect.clear();
			mList_collect_tmp.clear();
			ArrayList<CollectShopObj> list = (ArrayList<CollectShopObj>) mModel.getDatas();
			if(list != null && list.size() > 0){
				ll_no_collect.setVisibility(View.GONE);
				mList_collect.addAll(list);
				for(CollectShopObj obj : mList_collect){
					// A shop with no name is grouped under '#' and skips the pinyin key setup.
					if(TextUtils.isEmpty(obj.getName()))
					{
						obj.setLetter("#");
						continue;
					}
					String pinyin = Pinyin4jUtil.getPinyinFirstToUpperCase(obj.getName());
					String letter = pinyin.substring(0, 1).toUpperCase();
					
					// Each pinyin string is split on commas and only the first piece is kept, so
					// for "a,b" the key becomes "a".
					if(!TextUtils.isEmpty(Pinyin4jUtil.getPinyinJianPin(obj.getName()))){
						obj.setFirstUpPing((Pinyin4jUtil.getPinyinJianPin(obj.getName()).split(","))[0]);
					}
					if(!TextUtils.isEmpty(Pinyin4jUtil.getPinyinJianPin(obj.getName()))){
						obj.setFirstLowPing((Pinyin4jUtil.getPinyinJianPin(obj.getName()).toLowerCase().split(","))[0]);
					}
					if(!TextUtils.isEmpty(Pinyin4jUtil.getPinyinToUpperCase(obj.getName()))){
						obj.setUpPing((Pinyin4jUtil.getPinyinToUpperCase(obj.getName()).split(","))[0]);
					}
					if(!TextUtils.isEmpty(Pinyin4jUtil.getPinyinToLowerCase(obj.getName()))){
						obj.setLowPing((Pinyin4jUtil.getPinyinToLowerCase(obj.getName()).split(","))[0]);
					}
					//判断letter是否是字母
					if(letter.charAt(0) >= 'A' && letter.charAt(0) <= 'Z')
					{
						obj.setLetter(letter);
					}else{
						obj.setLetter("#");
					}

				}
				// Sorting happens before the copy so the filtered list starts in the same order as
				// the full list.
				Collections.sort(mList_collect, new PinyinCollectComparator());
				mList_collect_tmp.addAll(mList_collect);
				lv_collect.notifyDataSetChanged();
			}else{
				// A null or empty result shows the no-follow placeholder; the adapter is still
				// notified so the cleared list redraws.
				ll_no_collect.setVisibility(View.VISIBLE);
			}
			mAdapter_collect.notifyDataSetChanged();
		}else if(InterfaceFinals.CANCEL_FOLLOW.equals(mModel.getInfCode())){
			showToast("取消关注成功");
			// The shop itself is removed, so a list refreshed or filtered since the tap is safe;
			// it leaves the followed list as well, which a search rebuilds from.
			if(mCancelShop != null){
				mList_collect_tmp.remove(mCancelShop);
				mList_collect.remove(mCancelShop);
				// Cleared so a repeated success callback cannot remove a second time.
				mCancelShop = null;
				mAdapter_collect.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.ll_click:
			// Tapping the label swaps it for the editable field, focuses it and opens the keyboard
			// through DeviceUtil.
			ll_click.setVisibility(View.GONE);
			ll_search.setVisibility(View.VISIBLE);
			et_search.requestFocus();
			DeviceUtil.showInputMethodView(getActivity(), et_search, 200);
			break;
		
		default:
			break;
		}
	}
	
	private void localSearch() {
		// The filtered list is rebuilt from scratch on every call; an empty key restores the full
		// list.
		mList_collect_tmp.clear();
		String search_key = et_search.getText().toString();
		if (TextUtils.isEmpty(search_key)) 
		{
			mList_collect_tmp.addAll(mList_collect);
		}else{
			for (CollectShopObj obj : mList_collect) 
			{
				// Matching is a case-sensitive substring test on the name, both initials forms,
				// both full pinyin forms and the shop id; for example "zh" matches a shop whose
				// lower-case full pinyin contains "zh".
				if(obj.getName().contains(search_key) || obj.getFirstLowPing().contains(search_key) || 
						obj.getLowPing().contains(search_key) || obj.getFirstUpPing().contains(search_key) || obj.getUpPing().contains(search_key) || obj.getShop_id().contains(search_key)) {
					mList_collect_tmp.add(obj);
				}
			}
		}

		lv_collect.notifyDataSetChanged();
	}
	
	/**
	 * The host must pass each touch here; a true result means the touch was used to close an open
	 * row menu and should go no further.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (lv_collect != null && mAdapter_collect != null) {

			// Off any row p is ListView.INVALID_POSITION, -1.
			int p = lv_collect.getListView().pointToPosition((int) ev.getX(),(int) ev.getY());
			// The adapter is told which row is under the finger, or -1 when the touch is off every
			// row.
			mAdapter_collect.setTemp(p);

			// A touch outside the row with the open menu closes it and consumes the event
			if (mAdapter_collect.isOpen() && p != mAdapter_collect.getP()) {
				mAdapter_collect.hideMenu();
				return true;
			}
		}
		return false;
	}
}
