/*
 * Binds each ShufflingObj to one recycled list row that holds five alternative modules: a product
 * grid, a single poster image, a five-image block, a four-cell menu and the ll_hot section. Only
 * the module picked by the object's type is shown. getView inflates lv_item_shuffling once per new
 * row and caches its child views in a ViewHolder kept as the row's tag. On every call it resets
 * visibility and rebinds all modules from the object, whether they are shown or not. Images load
 * through the shared ImageLoader with the inherited options. Clicks go to the inherited listener
 * with the row position, plus the grid cell index for product clicks.
 */
package com.yk.banma.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.banma.AppSession;
import com.yk.banma.R;
import com.yk.banma.obj.Img5Obj;
import com.yk.banma.obj.MenusObj;
import com.yk.banma.obj.ShufflingObj;
import com.yk.banma.util.StrParseUtil;
import com.yk.banma.widget.AutoTextView;
import com.yk.banma.widget.MyGridView;

import java.util.ArrayList;

public class ShufflingAdapter extends BaseListAdapter<ShufflingObj>{

	/**
	 * Replaced by a new ProductAdapter on every getView call, so it only refers to the adapter of
	 * the row bound most recently.
	 */
	private ProductAdapter adapter;
	private Context mContext;
	
	/**
	 * Passes the default drawable to the base class; mInflater, mList, options and listener used
	 * below are all inherited from it.
	 */
	public ShufflingAdapter(Context context, ArrayList<ShufflingObj> data){
		super(context, data, R.drawable.ic_default_img);
		mContext = context;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflation and the findViewById lookups run only for a fresh row; a recycled convertView
		// hands back its cached ViewHolder from its tag instead.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.lv_item_shuffling, null);
			holder.ll_product = (LinearLayout) convertView.findViewById(R.id.ll_product);
			holder.ll_img = (LinearLayout) convertView.findViewById(R.id.ll_img);
			holder.ll_img5 = (LinearLayout) convertView.findViewById(R.id.ll_img5);
			holder.ll_menu = (LinearLayout) convertView.findViewById(R.id.ll_menu);
			holder.ll_hot = (LinearLayout) convertView.findViewById(R.id.ll_hot);
			
			holder.ll_img5_1 = (LinearLayout) convertView.findViewById(R.id.ll_img5_1);
			holder.ll_img5_2 = (LinearLayout) convertView.findViewById(R.id.ll_img5_2);
			holder.ll_img5_3 = (LinearLayout) convertView.findViewById(R.id.ll_img5_3);
			holder.ll_img5_4 = (LinearLayout) convertView.findViewById(R.id.ll_img5_4);
			holder.ll_img5_5 = (LinearLayout) convertView.findViewById(R.id.ll_img5_5);

			holder.ll_menu1 = (LinearLayout) convertView.findViewById(R.id.ll_menu1);
			holder.ll_menu2 = (LinearLayout) convertView.findViewById(R.id.ll_menu2);
			holder.ll_menu3 = (LinearLayout) convertView.findViewById(R.id.ll_menu3);
			holder.ll_menu4 = (LinearLayout) convertView.findViewById(R.id.ll_menu4);
			
			holder.tv_product_type_name = (TextView) convertView.findViewById(R.id.tv_product_type_name);
			holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
			holder.tv_title1 = (TextView) convertView.findViewById(R.id.tv_title1);
			holder.tv_decription1 = (TextView) convertView.findViewById(R.id.tv_decription1);
			holder.tv_title2 = (TextView) convertView.findViewById(R.id.tv_title2);
			holder.tv_decription2 = (TextView) convertView.findViewById(R.id.tv_decription2);
			holder.tv_title3 = (TextView) convertView.findViewById(R.id.tv_title3);
			holder.tv_decription3 = (TextView) convertView.findViewById(R.id.tv_decription3);
			holder.tv_title4 = (TextView) convertView.findViewById(R.id.tv_title4);
			holder.tv_decription4 = (TextView) convertView.findViewById(R.id.tv_decription4);
			holder.tv_title5 = (TextView) convertView.findViewById(R.id.tv_title5);
			holder.tv_decription5 = (TextView) convertView.findViewById(R.id.tv_decription5);

			holder.tv_menu1 = (TextView) convertView.findViewById(R.id.tv_menu1);
			holder.tv_menu2 = (TextView) convertView.findViewById(R.id.tv_menu2);
			holder.tv_menu3 = (TextView) convertView.findViewById(R.id.tv_menu3);
			holder.tv_menu4 = (TextView) convertView.findViewById(R.id.tv_menu4);
			
			holder.atv_wheel = (AutoTextView) convertView.findViewById(R.id.atv_wheel);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.iv_pic1 = (ImageView) convertView.findViewById(R.id.iv_pic1);
			holder.iv_pic2 = (ImageView) convertView.findViewById(R.id.iv_pic2);
			holder.iv_pic3 = (ImageView) convertView.findViewById(R.id.iv_pic3);
			holder.iv_pic4 = (ImageView) convertView.findViewById(R.id.iv_pic4);
			holder.iv_pic5 = (ImageView) convertView.findViewById(R.id.iv_pic5);
			
			holder.iv_menu1 = (ImageView) convertView.findViewById(R.id.iv_menu1);
			holder.iv_menu2 = (ImageView) convertView.findViewById(R.id.iv_menu2);
			holder.iv_menu3 = (ImageView) convertView.findViewById(R.id.iv_menu3);
			holder.iv_menu4 = (ImageView) convertView.findViewById(R.id.iv_menu4);
			
			holder.gv_product = (MyGridView) convertView.findViewById(R.id.gv_product);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ShufflingObj obj = mList.get(position);
		// Every module is hidden first because a recycled row may still show the module of the
		// item it displayed before; the switch then reveals at most one.
		holder.ll_product.setVisibility(View.GONE);
		holder.ll_img.setVisibility(View.GONE);
		holder.ll_img5.setVisibility(View.GONE);
		holder.ll_menu.setVisibility(View.GONE);
		holder.ll_hot.setVisibility(View.GONE);
		
		// The type string is parsed as a float and truncated by the int cast, so "3" and "3.9"
		// both select the five-image module; any value outside 1 to 5 reaches default and leaves
		// every module hidden.
		int vType = (int) StrParseUtil.parseFloat(obj.getType());
		switch (vType) {
		case 1:
			holder.ll_product.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.ll_img.setVisibility(View.VISIBLE);
			break;
		case 3:
			holder.ll_img5.setVisibility(View.VISIBLE);
			break;
		case 4:
			holder.ll_menu.setVisibility(View.VISIBLE);
			break;
		case 5:
			holder.ll_hot.setVisibility(View.VISIBLE);
			break;
		default:
			holder.ll_product.setVisibility(View.GONE);
			holder.ll_img.setVisibility(View.GONE);
			holder.ll_img5.setVisibility(View.GONE);
			holder.ll_menu.setVisibility(View.GONE);
			holder.ll_hot.setVisibility(View.GONE);
			break;
		}
		
		if (TextUtils.isEmpty(obj.getMore_url())) {
			// INVISIBLE rather than GONE keeps the link's space in the layout when there is no
			// more URL.
			holder.tv_more.setVisibility(View.INVISIBLE);
		} else {
			holder.tv_more.setVisibility(View.VISIBLE);
		}
		
		//商品模块
		adapter = new ProductAdapter(mContext, obj.getMobile_product_list());
		// A new ProductAdapter is built from this object's product list on every bind, recycled
		// rows included, so the grid never keeps another item's products.
		holder.gv_product.setAdapter(adapter);
		// position is the row and position1 the tapped grid cell; both reach the listener so the
		// receiver can find the product inside this row's list.
		holder.gv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position1, long id) {
				if (listener != null) {
					listener.onCustomerListener(view, position, position1);
				}
			}
		});
		//图片模块
		float _height = StrParseUtil.parseFloat(obj.getImage_height());
		float _width = StrParseUtil.parseFloat(obj.getImage_width());
		ViewGroup.LayoutParams params = holder.iv_img.getLayoutParams();
		// The poster keeps the server's aspect ratio scaled to AppSession.Wid: width 750, height
		// 300 and Wid 1080 give 1080*300/750 = 432 pixels of height.
		params.height = (int) (AppSession.Wid*_height/_width);
		holder.iv_img.setLayoutParams(params);
		ImageLoader.getInstance().displayImage(obj.getPoster_image(), holder.iv_img, options);
		
		holder.tv_product_type_name.setText(obj.getTitle());
		String _color = obj.getTitle_color();
		// Only a 7-character value, such as a #rrggbb string, is handed to Color.parseColor; null
		// or any other length falls back to the fixed default colour.
		if (_color == null || _color.length() != 7) {
			_color = "#e81a24";
		}
		holder.tv_product_type_name.setTextColor(Color.parseColor(_color));
		//五图模块
		if (obj.getFive_images().size() == 5) {
			// Cells are bound only when exactly five images arrive. Any other count clears them
			// and their listeners.
			setImgFive(holder.tv_title1, holder.tv_decription1, holder.iv_pic1, (Img5Obj) obj.getFive_images().get(0));
			setImgFive(holder.tv_title2, holder.tv_decription2, holder.iv_pic2, (Img5Obj) obj.getFive_images().get(1));
			setImgFive(holder.tv_title3, holder.tv_decription3, holder.iv_pic3, (Img5Obj) obj.getFive_images().get(2));
			setImgFive(holder.tv_title4, holder.tv_decription4, holder.iv_pic4, (Img5Obj) obj.getFive_images().get(3));
			setImgFive(holder.tv_title5, holder.tv_decription5, holder.iv_pic5, (Img5Obj) obj.getFive_images().get(4));
			
			// Each cell reports the row position, not its own index; the listener tells the cells
			// apart by the clicked view it receives.
			setOnclick(holder.ll_img5_1, position);
			setOnclick(holder.ll_img5_2, position);
			setOnclick(holder.ll_img5_3, position);
			setOnclick(holder.ll_img5_4, position);
			setOnclick(holder.ll_img5_5, position);
		} else {
			// Clearing also removes click listeners that an earlier bind of this recycled row may
			// have attached.
			clearCell(holder.ll_img5_1, holder.tv_title1, holder.tv_decription1, holder.iv_pic1);
			clearCell(holder.ll_img5_2, holder.tv_title2, holder.tv_decription2, holder.iv_pic2);
			clearCell(holder.ll_img5_3, holder.tv_title3, holder.tv_decription3, holder.iv_pic3);
			clearCell(holder.ll_img5_4, holder.tv_title4, holder.tv_decription4, holder.iv_pic4);
			clearCell(holder.ll_img5_5, holder.tv_title5, holder.tv_decription5, holder.iv_pic5);
		}
		
		//宫格模块
		if (obj.getMenus().size() == 4) {
			// Same rule as the five-image module: exactly four menus, or the cells are cleared.
			setMenus(holder.tv_menu1, holder.iv_menu1, (MenusObj) obj.getMenus().get(0));
			setMenus(holder.tv_menu2, holder.iv_menu2, (MenusObj) obj.getMenus().get(1));
			setMenus(holder.tv_menu3, holder.iv_menu3, (MenusObj) obj.getMenus().get(2));
			setMenus(holder.tv_menu4, holder.iv_menu4, (MenusObj) obj.getMenus().get(3));
			
			setOnclick(holder.ll_menu1, position);
			setOnclick(holder.ll_menu2, position);
			setOnclick(holder.ll_menu3, position);
			setOnclick(holder.ll_menu4, position);
		} else {
			// Menu cells have no description view, so null is passed for it and clearCell skips
			// that step.
			clearCell(holder.ll_menu1, holder.tv_menu1, null, holder.iv_menu1);
			clearCell(holder.ll_menu2, holder.tv_menu2, null, holder.iv_menu2);
			clearCell(holder.ll_menu3, holder.tv_menu3, null, holder.iv_menu3);
			clearCell(holder.ll_menu4, holder.tv_menu4, null, holder.iv_menu4);
		}
		
		//滚动文字模块
		holder.atv_wheel.setTextList(obj.getNotices());
		// These three listeners are attached on every bind regardless of the type, so they exist
		// even while their views are hidden.
		setOnclick(holder.atv_wheel, position);
		setOnclick(holder.tv_more, position);
		setOnclick(holder.iv_img, position);
		
		return convertView;
	}
	
	/**
	 * Fills one five-image cell; obj must be non-null because its getters are called directly.
	 */
	private void setImgFive(TextView tv_title, TextView tv_desc, ImageView iv_pic, Img5Obj obj) {
		tv_title.setText(obj.getImg_title());
		tv_desc.setText(obj.getImg_desc());
		ImageLoader.getInstance().displayImage(obj.getImg(), iv_pic, options);
	}
	/**
	 * Resets one cell of a recycled row: drops its click listener, blanks the texts and gives
	 * ImageLoader a null URI so the old picture is replaced according to options; tv_desc may be
	 * null for cells without a description.
	 */
	private void clearCell(View cell, TextView tv_title, TextView tv_desc, ImageView iv_pic) {
		cell.setOnClickListener(null);
		tv_title.setText("");
		if (tv_desc != null) {
			tv_desc.setText("");
		}
		ImageLoader.getInstance().displayImage(null, iv_pic, options);
	}
	/**
	 * Fills one menu cell with its title and icon; obj must be non-null.
	 */
	private void setMenus(TextView tv_menu, ImageView iv_pic, MenusObj obj) {
		tv_menu.setText(obj.getTitle());
		ImageLoader.getInstance().displayImage(obj.getImg(), iv_pic, options);
	}
	
	/**
	 * Captures the row position in a click listener that forwards the clicked view and that
	 * position; a tap does nothing while listener is null.
	 */
	private void setOnclick(View view, final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
	}
	
	/**
	 * Holds every child view looked up once when a row is inflated, so rebinding a recycled row
	 * needs no findViewById calls.
	 */
	private class ViewHolder {
		LinearLayout ll_product;
		LinearLayout ll_img;
		LinearLayout ll_img5;
		LinearLayout ll_menu;
		LinearLayout ll_hot;
		LinearLayout ll_img5_1;
		LinearLayout ll_img5_2;
		LinearLayout ll_img5_3;
		LinearLayout ll_img5_4;
		LinearLayout ll_img5_5;
		LinearLayout ll_menu1;
		LinearLayout ll_menu2;
		LinearLayout ll_menu3;
		LinearLayout ll_menu4;
		
		TextView tv_product_type_name;
		TextView tv_more;
		TextView tv_title1;
		TextView tv_decription1;
		TextView tv_title2;
		TextView tv_decription2;
		TextView tv_title3;
		TextView tv_decription3;
		TextView tv_title4;
		TextView tv_decription4;
		TextView tv_title5;
		TextView tv_decription5;
		TextView tv_menu1;
		TextView tv_menu2;
		TextView tv_menu3;
		TextView tv_menu4;
		
		AutoTextView atv_wheel;
		ImageView iv_img;
		ImageView iv_pic1;
		ImageView iv_pic2;
		ImageView iv_pic3;
		ImageView iv_pic4;
		ImageView iv_pic5;
		
		ImageView iv_menu1;
		ImageView iv_menu2;
		ImageView iv_menu3;
		ImageView iv_menu4;
		
		MyGridView gv_product;
		
	}
	
}
