/*
 * Edits a set of search filters (area, category, discount types and a number) and returns them to
 * the calling screen. getData reads the incoming FilterDataObj from the "data" extra and starts
 * the FILTER_LIST request. onSuccess builds the option arrays from the response and pre-selects
 * the entries that match the incoming values. The click handlers open dialogs that update the
 * selection fields. The OK button writes those fields back into the same object and finishes with
 * RESULT_OK. filter_data is read by refreshView, onSuccess and onClick, so it must be set before
 * any of them runs.
 */
package com.yk.banma.ui.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yk.banma.BaseInteractActivity;
import com.yk.banma.R;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.FilterChildObj;
import com.yk.banma.obj.FilterDataObj;
import com.yk.banma.obj.FilterObj;
import com.yk.banma.widget.CommonTitle;

import java.util.HashMap;

public class FilterActivity extends BaseInteractActivity implements View.OnClickListener {
	private TextView tv_area;
	private TextView tv_type;
	private TextView tv_discount;
	/**
	 * Holds the chosen area's name itself, not a separate id; an empty string means no
	 * restriction.
	 */
	protected String area_id;
	private LinearLayout ll_area;
	private LinearLayout ll_type;
	private LinearLayout ll_discount;
	private TextView tv_ok;
	private TextView tv_clear;
	private EditText et_num;
	private FilterDataObj filter_data;

	/**
	 * area and type start with a fixed "不限" entry meaning no restriction, so dialog index i maps
	 * to list entry i - 1; discount has no such entry and maps one to one.
	 */
	private String[] area;
	private String[] type;
	private String[] type_child;
	private String[] discount;
	private boolean[] discount_select;
	private FilterObj data;
	/**
	 * Holds either a child category's id or the id of a top-level category that has no children;
	 * an empty string means none.
	 */
	protected String type_child_id;
	/**
	 * Comma-joined ids of the selected discount types, in list order.
	 */
	protected String discount_ids;
	protected String nums;

	public FilterActivity() {
		super(R.layout.act_filter);
	}

	@Override
	public void onSuccess(BaseModel model) {
		switch (model.getInfCode()) {
		case FILTER_LIST:
			data = (FilterObj) model.getDatas();
			// Example: areas [A, B] give area = ["不限", A, B], and a saved area of B sets area_id
			// to B.
			area = new String[data.getAreas().size() + 1];
			area[0] = "不限";
			for (int i = 1; i < data.getAreas().size() + 1; i++) {
				area[i] = data.getAreas().get(i - 1);
				if (data.getAreas().get(i - 1).equals(filter_data.getArea())) {
					tv_area.setText(filter_data.getArea());
					area_id = data.getAreas().get(i - 1);
				}
			}

			type = new String[data.getCategories().size() + 1];
			type[0] = "不限";
			for (int i = 1; i < data.getCategories().size() + 1; i++) {
				type[i] = data.getCategories().get(i - 1).getName();
				// A childless top-level category is matched by its own id, the others by child ids.
				if (data.getCategories().get(i - 1).getChildren().isEmpty()
						&& data.getCategories().get(i - 1).getId().equals(filter_data.getGlobal_category_id())) {
					tv_type.setText(type[i]);
					type_child_id = data.getCategories().get(i - 1).getId();
				}
				for (int j = 0; j < data.getCategories().get(i - 1).getChildren().size(); j++) {
					if (data.getCategories().get(i - 1).getChildren().get(j).getId()
							.equals(filter_data.getGlobal_category_id())) {
						tv_type.setText(data.getCategories().get(i - 1).getChildren().get(j).getName());
						type_child_id = data.getCategories().get(i - 1).getChildren().get(j).getId();
					}
				}
			}

			// discount_select runs parallel to discount and serves as the checked-state array of
			// the multi-choice dialog.
			discount = new String[data.getDiscount_types().size()];
			discount_select = new boolean[data.getDiscount_types().size()];
			for (int i = 0; i < data.getDiscount_types().size(); i++) {
				discount[i] = data.getDiscount_types().get(i).getName();
				discount_select[i] = false;
			}

			// Rebuilds the selection from the saved comma list. Ids absent from the server list
			// are dropped, and names follow the order of the saved ids. Example: "7,3" against
			// types with ids 3 and 7 checks both and yields "7,3". If the saved value is null,
			// discount_ids stays unset and the label is left as it is.
			if (filter_data.getDiscount_ids() != null) {
				String[] ids = filter_data.getDiscount_ids().split(",");
				if (ids.length > 0) {
					StringBuffer sb = new StringBuffer(100);
					StringBuffer sb_id = new StringBuffer(100);
					for (int i = 0; i < ids.length; i++) {
						for (int j = 0; j < data.getDiscount_types().size(); j++) {
							if (ids[i].equals(data.getDiscount_types().get(j).getId())) {
								discount_select[j] = true;
								// An empty sb_id marks the first match, so the separator is placed
								// only between entries.
								if (TextUtils.isEmpty(sb_id.toString())) {
									sb.append(data.getDiscount_types().get(j).getName());
									sb_id.append(data.getDiscount_types().get(j).getId());
								} else {
									sb.append("," + data.getDiscount_types().get(j).getName());
									sb_id.append("," + data.getDiscount_types().get(j).getId());
								}
							}
						}
					}

					// The label falls back to "不限" when no saved id matched.
					if (TextUtils.isEmpty(sb_id.toString())) {
						discount_ids = "";
						tv_discount.setText("不限");
					} else {
						discount_ids = sb_id.toString();
						tv_discount.setText(sb.toString());
					}
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void getData() {
		// Every later step dereferences filter_data without a null check.
		filter_data = (FilterDataObj) getIntent().getSerializableExtra("data");
		getFilter();
	}

	@Override
	protected void findView() {
		ll_area = (LinearLayout) findViewById(R.id.ll_area);
		ll_area.setOnClickListener(this);
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_type.setOnClickListener(this);
		ll_discount = (LinearLayout) findViewById(R.id.ll_discount);
		ll_discount.setOnClickListener(this);

		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_discount = (TextView) findViewById(R.id.tv_discount);
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		tv_clear.setOnClickListener(this);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(this);
		et_num = (EditText) findViewById(R.id.et_num);
	}

	@Override
	protected void refreshView() {
		new CommonTitle(this).setTitle("筛选");
		// Both null and empty counts are treated as "0".
		if (TextUtils.isEmpty(filter_data.getNums())) {
			nums = "0";
			et_num.setText("0");
		} else {
			nums = filter_data.getNums();
			et_num.setText(nums);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_area:
			new AlertDialog.Builder(FilterActivity.this).setTitle("选择地区").setItems(area, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Choosing the leading entry clears the area instead of storing the label
					// text.
					if (which == 0) {
						area_id = "";
					} else {
						area_id = area[which];
					}
					tv_area.setText(area[which]);
				}
			}).show();
			break;
		case R.id.ll_type:
			new AlertDialog.Builder(this).setTitle("选择类目").setItems(type, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, final int arg1) {
					// pos converts the dialog index to a categories index by skipping the leading
					// entry.
					final int pos = arg1 - 1;
					if (arg1 == 0) {
						if (arg1 == 0) {
							type_child_id = "";
						}
						tv_type.setText(type[arg1]);
						return;
					}
					// A category without children is chosen directly; otherwise a second dialog
					// lists its children.
					if (data.getCategories().get(pos).getChildren().isEmpty()) {
						type_child_id = data.getCategories().get(pos).getId();
						tv_type.setText(type[arg1]);
						return;
					}

					type_child = null;
					type_child = new String[data.getCategories().get(pos).getChildren().size()];
					for (int i = 0; i < data.getCategories().get(pos).getChildren().size(); i++) {
						type_child[i] = data.getCategories().get(pos).getChildren().get(i).getName();
					}
					// The nested listener uses the captured pos to look up the child's id by the
					// index picked in this second list.
					new AlertDialog.Builder(FilterActivity.this).setTitle("选择类目").setItems(type_child, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							tv_type.setText(type_child[which]);
							type_child_id = data.getCategories().get(pos).getChildren().get(which).getId();
						}
					}).show();
				}
			}).show();
			break;
		case R.id.ll_discount:
			// The dialog shares the discount_select array, so it opens with the current checks.
			new AlertDialog.Builder(this).setTitle("优惠类型").setMultiChoiceItems(discount, discount_select, new DialogInterface.OnMultiChoiceClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1, boolean arg2) {
					if (arg2) {
						discount_select[arg1] = true;
					} else {
						discount_select[arg1] = false;
					}
				}
			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Only the confirm button rebuilds discount_ids. Example: checks at indices 0
					// and 2 with ids 5 and 9 give "5,9" and a label joining both names.
					StringBuffer sb = new StringBuffer(100);
					StringBuffer sb_id = new StringBuffer(100);
					for (int i = 0; i < discount_select.length; i++) {
						if (discount_select[i]) {
							if (TextUtils.isEmpty(sb_id.toString())) {
								sb.append(discount[i]);
								sb_id.append(data.getDiscount_types().get(i).getId());
							} else {
								sb.append("," + discount[i]);
								sb_id.append("," + data.getDiscount_types().get(i).getId());
							}
						}
					}

					if (TextUtils.isEmpty(sb_id.toString())) {
						discount_ids = "";
						tv_discount.setText("不限");
					} else {
						discount_ids = sb_id.toString();
						tv_discount.setText(sb.toString());
					}
				}
			}).setNegativeButton("取消", null).show();
			break;
		case R.id.tv_clear:
			area_id = "";
			tv_area.setText("不限");
			type_child_id = "";
			tv_type.setText("不限");
			discount_ids = "";
			tv_discount.setText("不限");
			// discount_select is null until the filter list has loaded, hence the guard.
			if (discount_select != null) {
				for (int i = 0; i < discount_select.length; i++) {
					discount_select[i] = false;
				}
			}
			nums = "0";
			et_num.setText("0");
			break;
		case R.id.tv_ok:
			// Whatever is typed is taken as-is; an empty field becomes "0".
			nums = et_num.getText().toString();
			if (TextUtils.isEmpty(nums)) {
				nums = "0";
			}

			// Empty strings written here tell the caller a filter is unrestricted.
			filter_data.setArea(area_id);
			filter_data.setGlobal_category_id(type_child_id);
			filter_data.setDiscount_ids(discount_ids);
			filter_data.setNums(nums);

			// The edited object goes back under the same "data" key it arrived with.
			Intent intent = new Intent();
			intent.putExtra("data", filter_data);
			this.setResult(RESULT_OK, intent);
			this.finish();
			break;
		default:
			break;
		}
	}

	private void getFilter() {
		// Sends the FILTER_LIST request with no parameters; onSuccess handles results tagged
		// FILTER_LIST.
		new BaseAsyncTask<FilterObj>(this, FilterObj.class, InterfaceFinals.FILTER_LIST).execute(new HashMap<String, String>());
	}
}
