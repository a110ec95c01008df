/*
 * Binds TypeChildObj sections to lv_item_type_detail rows. Each row has a title, a label link, a
 * more link and a grid of child items shown through TypeChildDetailAdapter. Tapping a grid item
 * routes its URL: product detail URLs open ProductDetailActivity, category search URLs open
 * SearchActivity with a SearchObj, and any other URL opens WebActivity. Label and more taps go to
 * the inherited listener with the row position. Which header views are visible depends on whether
 * the row is the first one, on the has_item_label flag, and on which of the title, top label and
 * URLs are empty.
 */
package com.yk.banma.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.yk.banma.R;
import com.yk.banma.obj.SearchObj;
import com.yk.banma.obj.TypeChildDetailObj;
import com.yk.banma.obj.TypeChildObj;
import com.yk.banma.ui.WebActivity;
import com.yk.banma.ui.product.ProductDetailActivity;
import com.yk.banma.ui.search.SearchActivity;
import com.yk.banma.widget.MyGridView;

import java.util.ArrayList;

public class TypeChildAdapter extends BaseListAdapter<TypeChildObj>{

	private TypeChildDetailAdapter adapter;
	private Context mContext;
	
	public TypeChildAdapter(Context context, ArrayList<TypeChildObj> data){
		// -1 is passed to the base class where the other adapters pass a default drawable.
		super(context, data, -1);
		mContext = context;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.lv_item_type_detail, null);
			holder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
			holder.gv_pic = (MyGridView) convertView.findViewById(R.id.gv_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final TypeChildObj obj = mList.get(position);
		//把 has_item_label 逐个写到每个子项的 has_name
		for (int i = 0; i < obj.getItems().size(); i++) {
			((TypeChildDetailObj) obj.getItems().get(i)).setHas_name(obj.isHas_item_label());
		}
		// The child objects are changed in place before TypeChildDetailAdapter receives this same
		// list, so it sees has_name already set.
		final ArrayList<TypeChildDetailObj> items = obj.getItems();
		String _top_label = obj.getTop_label();
		String _title = obj.getTitle();
		
		holder.tv_title.setText(_title);
		
		// A fresh detail adapter on each bind keeps a recycled row from showing another section's
		// items.
		adapter = new TypeChildDetailAdapter(mContext, items);
		holder.gv_pic.setAdapter(adapter);
		holder.gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position1, long id) {
				String _url = items.get(position1).getUrl();
				
				// A null or empty URL makes the tap do nothing.
				if (TextUtils.isEmpty(_url)) {
					return;
				}
				
				// Product URLs pass their last path segment as the id: ".../detail/123" gives
				// "123", and so does ".../detail/123/", since String.split drops trailing empty
				// strings.
				if (_url.indexOf("/detail/") != -1) {
					String[] urls = _url.split("/");
					int len = urls.length;
					if (len > 0) {
						Intent it = new Intent();
						it.setClass(mContext, ProductDetailActivity.class);
						it.putExtra("data", urls[len - 1]);
						mContext.startActivity(it);
					}
				} else if (_url.indexOf("search_product/?global_category_id=") != -1) {
					// The category id is whatever follows the last '=':
					// "search_product/?global_category_id=42" yields "42". It is searched as a
					// product category with an empty keyword and the tapped item's name as the
					// category name.
					String[] urls = _url.split("=");
					int len = urls.length;
					if (len > 0) {
						SearchObj sObj = new SearchObj();
						sObj.setSearch_type("product");
						sObj.setSearch_name("");
						sObj.setGlobal_catefory_name(items.get(position1).getName());
						sObj.setGlobal_category_id(urls[len - 1]);
						Intent it = new Intent();
						it.setClass(mContext, SearchActivity.class);
						it.putExtra("data", sObj);
						mContext.startActivity(it);
					}
				} else {
					// Any other non-empty URL is opened unchanged in WebActivity.
					Intent it = new Intent();
					it.setClass(mContext, WebActivity.class);
					it.putExtra("data", _url);
					mContext.startActivity(it);
				}
				
			}
		});
		
		// Both header links report only the row position; the receiver tells them apart by the
		// view passed.
		holder.tv_label.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		holder.tv_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		
		// Sets a default for the title's visibility that the position-dependent block below may
		// override.
		if (TextUtils.isEmpty(_title)) {
			holder.tv_title.setVisibility(View.GONE);
		} else {
			holder.tv_title.setVisibility(View.VISIBLE);
		}
		
		// Only the first row can show the label or more link; every later row hides both and shows
		// the title only when it is non-empty.
		if (position == 0) {
			// With item labels, row 0 shows only the top label, and only when both top_label and
			// top_url are non-empty.
			if (obj.isHas_item_label()) {
				holder.tv_label.setText(_top_label+" >>");
				holder.tv_title.setVisibility(View.GONE);
				holder.tv_more.setVisibility(View.GONE);
				if (TextUtils.isEmpty(_top_label) || TextUtils.isEmpty(obj.getTop_url())) {
					holder.tv_label.setVisibility(View.GONE);
				} else {
					holder.tv_label.setVisibility(View.VISIBLE);
				}
			} else {
				// Without item labels, a more URL with no title turns the label into a fixed link
				// text shown alone. Otherwise the title shows when present, and tv_more shows only
				// when both the title and the more URL exist.
				if (!TextUtils.isEmpty(obj.getMore_url()) && TextUtils.isEmpty(_title)) {
					holder.tv_title.setVisibility(View.GONE);
					holder.tv_more.setVisibility(View.GONE);
					holder.tv_label.setVisibility(View.VISIBLE);
					holder.tv_label.setText("更多品牌 >>");
				} else {
					holder.tv_label.setText(_top_label+" >>");
					if (TextUtils.isEmpty(obj.getMore_url()) && TextUtils.isEmpty(_title) ) {
						holder.tv_title.setVisibility(View.GONE);
						holder.tv_more.setVisibility(View.GONE);
						holder.tv_label.setVisibility(View.GONE);
					} else if (TextUtils.isEmpty(obj.getMore_url())
							&& !TextUtils.isEmpty(_title)) {
						holder.tv_title.setVisibility(View.VISIBLE);
						holder.tv_more.setVisibility(View.GONE);
						holder.tv_label.setVisibility(View.GONE);
					} else {
						holder.tv_title.setVisibility(View.VISIBLE);
						holder.tv_more.setVisibility(View.VISIBLE);
						holder.tv_label.setVisibility(View.GONE);
					}
				}
			}
		} else {
			holder.tv_label.setText(_top_label+" >>");
			if (TextUtils.isEmpty(_title)) {
				holder.tv_title.setVisibility(View.GONE);
			} else {
				holder.tv_title.setVisibility(View.VISIBLE);
			}
			holder.tv_more.setVisibility(View.GONE);
			holder.tv_label.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Caches the three header views and the grid found once per inflated row.
	 */
	private class ViewHolder {
		TextView tv_label;
		TextView tv_title;
		TextView tv_more;
		
		MyGridView gv_pic;
	}
	
}
