/*
 * Lets the user choose how many units of a product to put in the cart, either one variant at a
 * time or several variants at once, and sends that choice as a JSON cart request. getData reads
 * the product from the intent, findView binds the views and the per-row quantity callbacks, and
 * refreshView builds the two attribute pickers and the stock figures through setList and
 * addBuyType, so refreshView needs both of the others to have run first. Single mode keeps its
 * count in buynum, its stock limit in last_num and its total in total_one. Multi mode keeps a
 * count on each ChildProductsObj row of list_num and a running total in total_two. Counts change
 * through the plus and minus buttons or through a shared popup built once in showEditPop, and
 * tv_ok serializes them with Gson and hands them to AddToCart.
 */
package com.yk.banma.ui.product;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.banma.BaseInteractActivity;
import com.yk.banma.R;
import com.yk.banma.adapter.BuyNumAdapter;
import com.yk.banma.adapter.OnCustomListener;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.CartObj;
import com.yk.banma.obj.ChildProductsObj;
import com.yk.banma.obj.MobileProductDetailObj;
import com.yk.banma.obj.UserObj;
import com.yk.banma.ui.WebActivity;
import com.yk.banma.util.DeviceUtil;
import com.yk.banma.util.PrefUtil;
import com.yk.banma.util.StrParseUtil;
import com.yk.banma.widget.CommonTitle;
import com.yk.banma.widget.FlowLayout;
import com.yk.banma.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description: 商品选购
 */
public class ProductBuyActivity extends BaseInteractActivity implements View.OnClickListener {

    /**
     * Product passed in the intent under the key "data"; its child rows, stock, prices and labels
     * drive every figure on the screen.
     */
    private MobileProductDetailObj data;
    /**
     * Parent product id, set as product_id on every cart row that tv_ok builds.
     */
    private String id;
    private TextView tv_buy_one, tv_buy_some, tv_ok, tv_num, tv_name, tv_price, tv_last_num,
            tv_need_pay, tv_type1_name, tv_type2_name, tv_dia_cancel, tv_dia_confirm;
    private LinearLayout ll_select, ll_some, ll_one;
    private View view_line_left, view_line_right;
    private FlowLayout fl_type_one, fl_type_two;
    private MyListView lv_num;
    /**
     * The adapter is given this same list object, so a change to a row's buy_num shows up after
     * notifyDataSetChanged.
     */
    private BuyNumAdapter numAdapter;
    private ArrayList<ChildProductsObj> list_num;
    /**
     * Distinct first and second attribute values in first-seen order, with one picker chip per
     * entry.
     */
    private ArrayList<String> list_typeone, list_typetwo;
    private ImageView iv_sub, iv_add, iv_pic, iv_dia_add, iv_dia_sub;
    private EditText et_dia_num;
    /**
     * True when the product has child rows; only then must a variant be picked in single mode, and
     * only then is multi mode offered.
     */
    private boolean hasChild = false;
    /**
     * check1 and check2 hold the picked attribute values and are empty when nothing is picked;
     * child_id is the row matched by checkLast, and products holds the last JSON built by tv_ok.
     */
    private String check1 = "", check2 = "", child_id, products;
    /**
     * buynum is the single-mode count, last_num is the stock that bounds it for the current
     * choice, and all_num is the summed stock of all child rows.
     */
    private int buynum = 0, last_num = 0, all_num = 0;
    /**
     * total_one is recomputed as item_price times buynum, while total_two is stepped by one row
     * price per accepted change; item_price stays 0 until a full variant is matched.
     */
    private float total_one = 0, total_two = 0, item_price = 0;
    /**
     * Current mode, "one" or "some"; tv_ok reads it to decide which counts to send.
     */
    private String type;
    private DisplayImageOptions options;
    /**
     * Created on the first showEditPop call and reused afterwards; its buttons get fresh listeners
     * every time it is shown.
     */
    private PopupWindow pop_edit;
    /**
     * Watcher currently attached to et_dia_num, kept so the next showEditPop can detach it before
     * adding its own.
     */
    private TextWatcher dia_watcher;
    /**
     * Each flag is true while a chip in the matching picker is selected; checkLast runs only when
     * both are true.
     */
    private boolean isSelect_one = false, isSelect_two = false;

    public ProductBuyActivity() {
        super(R.layout.act_product_select);
    }

    @Override
    protected void getData() {
        // A missing extra gives null here, and data.getId() then throws.
        data = (MobileProductDetailObj) getIntent().getSerializableExtra("data");
        id = data.getId();
    }

    @Override
    protected void refreshView() {
        CommonTitle title_layout=new CommonTitle(this);
        title_layout.setTitle(data.getTitle());
        title_layout.setTitleColor(PrefUtil.getStringPreferences(this,"title_color"));
        // Runs the single-mode tab handler so the screen opens in single mode with type set to
        // "one"; on first show hasChild still holds its false default at this point, so the child
        // areas are set later by setList.
        onClick(tv_buy_one);
        ImageLoader.getInstance().displayImage(data.getCover_img(),iv_pic,options);
        tv_name.setText(data.getProduct_name());
        tv_price.setText(data.getPrice_range());
        // Must run before the chips are built, because it fills list_typeone and list_typetwo.
        setList();
        tv_num.setSelected(true);
        fl_type_one.removeAllViews();
        fl_type_two.removeAllViews();
        // Each chip captures its index and picker name; addBuyType reads the chip label from the
        // list at that index.
        for (int i = 0; i < list_typeone.size(); i++) {
            addBuyType(fl_type_one, i, "one");
        }
        for (int i = 0; i < list_typetwo.size(); i++) {
            addBuyType(fl_type_two, i, "two");
        }
    }


    /**
     * Sends the JSON built by tv_ok under the key "products" as an ADD_CART request; the ADD_CART
     * case in onSuccess reacts to this request's code.
     */
    private void AddToCart() {
        BaseAsyncTask task = new BaseAsyncTask<UserObj>(this,
                UserObj.class, InterfaceFinals.ADD_CART);
        HashMap<String, String> map = new HashMap<>();
        map.put("products", products);
        task.execute(map);
    }
    @Override
    protected void findView() {
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        iv_sub = (ImageView) findViewById(R.id.iv_sub);
        // iv_sub, iv_add, tv_num and the tab and ok views all route to onClick, which tells them
        // apart by view id.
        iv_sub.setOnClickListener(this);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_add.setOnClickListener(this);
        tv_buy_one = (TextView) findViewById(R.id.tv_buy_one);
        tv_buy_one.setOnClickListener(this);
        tv_buy_some = (TextView) findViewById(R.id.tv_buy_some);
        tv_buy_some.setOnClickListener(this);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);

        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_last_num = (TextView) findViewById(R.id.tv_last_num);
        tv_type1_name = (TextView) findViewById(R.id.tv_type1_name);
        tv_type2_name = (TextView) findViewById(R.id.tv_type2_name);
        tv_need_pay = (TextView) findViewById(R.id.tv_need_pay);

        view_line_left = (View) findViewById(R.id.view_line_left);
        view_line_right = (View) findViewById(R.id.view_line_right);

        ll_one = (LinearLayout) findViewById(R.id.ll_one);
        ll_some = (LinearLayout) findViewById(R.id.ll_some);
        ll_select = (LinearLayout) findViewById(R.id.ll_select);

        fl_type_one = (FlowLayout) findViewById(R.id.fl_type_one);
        // The picker value lists start empty here and are filled later by setList.
        list_typeone = new ArrayList<>();

        fl_type_two = (FlowLayout) findViewById(R.id.fl_type_two);
        list_typetwo = new ArrayList<>();

        lv_num = (MyListView) findViewById(R.id.lv_num);
        list_num = new ArrayList<>();
        // The adapter shares list_num, so rows that setList adds appear once the adapter is
        // notified.
        numAdapter = new BuyNumAdapter(this, list_num);
        lv_num.setAdapter(numAdapter);
        tv_num.setOnClickListener(this);

        // Only the position form of the row callback does work; the form that also takes a type is
        // left empty.
        numAdapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int postion, int type) {
            }

            @Override
            public void onCustomerListener(View view, int position) {
                // Works on a local copy of the row count and writes it back only when a step is
                // allowed, so total_two moves by exactly one row price per accepted step. Example:
                // price "12.5" and count 0, two taps on add give count 2 and add 25.0 to
                // total_two, provided inventory is at least 2.
                int clickinnum = list_num.get(position).getBuy_num();
                switch (view.getId()) {
                    case R.id.iv_add:
                        // Inventory is a string parsed as a float and truncated, so "3.0" allows a
                        // count of up to 3.
                        if (clickinnum < (int) StrParseUtil.parseFloat(list_num.get(position).getInventory())) {
                            clickinnum++;
                            list_num.get(position).setBuy_num(clickinnum);
                            total_two += StrParseUtil.parseFloat(list_num.get(position).getPrice());
                        } else {
                            showToast("数量超出范围～");
                        }
                        break;
                    case R.id.iv_sub:
                        // The only floor is 0 and there is no toast; at 0 a tap does nothing.
                        if (clickinnum > 0) {
                            clickinnum--;
                            list_num.get(position).setBuy_num(clickinnum);
                            total_two -= StrParseUtil.parseFloat(list_num.get(position).getPrice());
                        }
                        break;
                    // Tapping the row's count opens the shared popup for that row.
                    case R.id.tv_item_num:
                        showEditPop(lv_num, position);
                        break;
                }
                // Runs after every branch, so the list and the multi total refresh even when a
                // step was refused.
                numAdapter.notifyDataSetChanged();
                tv_need_pay.setText("￥" + total_two);
            }
        });
        // Image options for iv_pic: cached in memory and on disk, decoded as RGB_565, with the
        // default image shown while loading, on failure and for an empty URI.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.ic_default_img)
                .showImageOnFail(R.drawable.ic_default_img)
                .showImageOnLoading(R.drawable.ic_default_img)
                .build();
    }

    /**
     * set flowlayout data
     */
    private void setList() {
        // Fills the picker value lists, the row list and the stock text from the product; which
        // branch runs depends on whether the product has child rows.
        ArrayList<ChildProductsObj> lists = data.getChildProducts();
        if (null != lists && !lists.isEmpty()) {
            hasChild = true;
            ll_one.setVisibility(View.VISIBLE);
            tv_type1_name.setText(data.getColor_exp());
            tv_type2_name.setText(data.getSize_exp());
            ArrayList<String> type1 = new ArrayList<>();
            ArrayList<String> type2 = new ArrayList<>();
            for (int i = 0; i < lists.size(); i++) {
                // Every row starts at a count of 0, so multi mode begins with nothing chosen.
                lists.get(i).setBuy_num(0);
                type1.add(lists.get(i).getColor_val());
                type2.add(lists.get(i).getSize_val());
            }
            // Keeps only the first occurrence of each value by comparing it with all earlier
            // entries; for values A, B, A the list becomes A, B.
            for (int i = 0; i < type1.size(); i++) {
                if (i > 0) {
                    int check = 0;
                    for (int j = 0; j < i; j++) {
                        if (type1.get(i).equals(type1.get(j))) {
                            check++;
                        }
                    }
                    if (check == 0) {
                        list_typeone.add(type1.get(i));
                    }
                } else {
                    list_typeone.add(type1.get(i));
                }
            }
            // Same first-seen filter, applied to the second attribute.
            for (int i = 0; i < type2.size(); i++) {
                if (i > 0) {
                    int check = 0;
                    for (int j = 0; j < i; j++) {
                        if (type2.get(i).equals(type2.get(j))) {
                            check++;
                        }
                    }
                    if (check == 0) {
                        list_typetwo.add(type2.get(i));
                    }
                } else {
                    list_typetwo.add(type2.get(i));
                }
            }
            list_num.addAll(lists);
            numAdapter.notifyDataSetChanged();
            // all_num adds up the truncated inventory of every row, so inventories "3" and "5"
            // give 8; this is the stock shown while no full variant is picked.
            for (int i = 0; i < list_num.size(); i++) {
                all_num += (int) StrParseUtil.parseFloat(list_num.get(i).getInventory());
            }
            last_num = all_num;
            // The price stays 0 until checkLast finds the picked variant, so the single total
            // reads 0 before then.
            item_price = 0;
            if (last_num > 0) {
                tv_last_num.setText("剩余库存" + last_num + "件");
                // Only the text shows 1; buynum is not changed in this branch and is set when a
                // chip is tapped.
                tv_num.setText("1");
            } else {
                tv_last_num.setText("剩余库存0件");
                tv_num.setText("0");
            }
        } else {
            hasChild = false;
            ll_one.setVisibility(View.GONE);
            ll_some.setVisibility(View.GONE);
            // Without child rows, the product's own inventory and price bound and price the single
            // count, which starts at 1 when there is stock and at 0 otherwise. Example: price
            // "9.9" and stock 4 give buynum 1 and a total of 9.9.
            last_num = (int) StrParseUtil.parseFloat(data.getInventory());
            if (last_num > 0) {
                tv_num.setText("1");
                buynum = 1;
            } else {
                tv_num.setText("0");
                buynum = 0;
            }
            item_price = StrParseUtil.parseFloat(data.getPrice());
            total_one = buynum * item_price;
            tv_need_pay.setText("￥" + total_one);
            tv_last_num.setText("剩余库存" + last_num + "件");
        }
    }

    /**
     * flowlayout add childview
     */
    private void addBuyType(final FlowLayout layout, final int postion, final String type) {
        // Inflates one chip without attaching it, labels it from the picker's list, and appends it
        // to layout at the end of the method.
        View view_child = LayoutInflater.from(this).inflate(R.layout.gv_item_buy_type, layout, false);
        final TextView tv_name = (TextView) view_child.findViewById(R.id.tv_name);
        final ImageView iv_check = (ImageView) view_child.findViewById(R.id.iv_check);
        if ("one".equals(type)) {
            tv_name.setText(list_typeone.get(postion));
        } else {
            tv_name.setText(list_typetwo.get(postion));
        }
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a selected chip clears that picker. A tap on any other chip first
                // deselects every chip in the same picker through reset, so each picker has at
                // most one selection.
                if (tv_name.isSelected()) {
                    tv_name.setSelected(false);
                    iv_check.setVisibility(View.INVISIBLE);
                    if ("one".equals(type)) {
                        check1 = "";
                        isSelect_one = false;
                    } else {
                        check2 = "";
                        isSelect_two = false;
                    }
                } else {
                    reset(layout);
                    tv_name.setSelected(true);
                    iv_check.setVisibility(View.VISIBLE);
                    if ("one".equals(type)) {
                        check1 = list_typeone.get(postion);
                        isSelect_one = true;
                    } else {
                        check2 = list_typetwo.get(postion);
                        isSelect_two = true;
                    }
                }
                // A single variant can be looked up only when both values are picked. Otherwise
                // the count falls back to 1 against all_num stock with price 0, so the total shows
                // 0.
                if (isSelect_one && isSelect_two) {
                    checkLast();
                } else {
                    item_price = 0;
                    total_one = 0;
                    if (all_num > 0) {
                        tv_last_num.setText("剩余库存" + all_num + "件");
                        tv_num.setText("1");
                        buynum = 1;
                    } else {
                        tv_last_num.setText("剩余库存0件");
                        tv_num.setText("0");
                        buynum = 0;
                    }
                    tv_need_pay.setText("￥" + total_one);
                }
            }
        });
        layout.addView(view_child);
    }

    /**
     * check the product last num
     */
    private void checkLast() {
        // Scans every row for one whose two attribute values equal check1 and check2; j counts the
        // matches and temp keeps the index of the last match.
        int i, j = 0, temp = 0;
        for (i = 0; i < list_num.size(); i++) {
            if (check1.equals(list_num.get(i).getColor_val()) && check2.equals(list_num.get(i).getSize_val())) {
                j++;
                temp = i;
            }
        }
        // When no row has this pair, the count, stock and total drop to 0 and child_id is left as
        // it was.
        if (j == 0) {
            last_num = 0;
            tv_last_num.setText("剩余库存0件");
            tv_num.setText("0");
            buynum = 0;
            total_one = 0;
            tv_need_pay.setText("￥" + total_one);
        } else {
            // A match sets child_id for the cart row and makes that row's stock and price the
            // single-mode limits. Example: inventory "2" and price "30" give last_num 2, buynum 1
            // and a total of 30.0.
            child_id = list_num.get(temp).getId();
            last_num = (int) StrParseUtil.parseFloat(list_num.get(temp).getInventory());
            tv_last_num.setText("剩余库存" + last_num + "件");
            if (last_num > 0) {
                tv_num.setText("1");
                buynum = 1;
                total_one = StrParseUtil.parseFloat(list_num.get(temp).getPrice());
                item_price = total_one;
                tv_need_pay.setText("￥" + total_one);
            } else {
                tv_num.setText("0");
                buynum = 0;
                total_one = 0;
                item_price = total_one;
                tv_need_pay.setText("￥" + total_one);
            }
        }
    }

    /**
     * Shows the quantity edit popup; postion -1 edits the single-buy count,
     * otherwise the count of the child product at that position.
     */
    private void showEditPop(View view, final int postion) {
        // The popup and its views are built once and kept in fields, and later calls reuse them.
        if (null == pop_edit) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_edit_num, null);
            // Full-screen and focusable so the EditText can take keyboard input, with a
            // translucent backdrop and outside touches allowed to dismiss it.
            pop_edit = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            pop_edit.setFocusable(true);
            pop_edit.setOutsideTouchable(true);
            ColorDrawable dw = new ColorDrawable(Color.parseColor("#80000000"));
            pop_edit.setBackgroundDrawable(dw);
            iv_dia_add = (ImageView) contentView.findViewById(R.id.iv_dia_add);
            iv_dia_sub = (ImageView) contentView.findViewById(R.id.iv_dia_sub);
            et_dia_num = (EditText) contentView.findViewById(R.id.et_dia_num);
            tv_dia_cancel = (TextView) contentView.findViewById(R.id.tv_dia_cancel);
            tv_dia_confirm = (TextView) contentView.findViewById(R.id.tv_dia_confirm);
        }
        // The EditText is shared across calls, so the previous watcher has to be removed;
        // otherwise it would keep writing into its old target, either buynum or a previous row.
        if (null != dia_watcher) {
            et_dia_num.removeTextChangedListener(dia_watcher);
        }
        if (postion == -1) {
            // The count to restore on cancel or invalid input; it is parsed from tv_num, so tv_num
            // must hold an integer.
            final int old_num = Integer.valueOf(tv_num.getText().toString().trim());
            et_dia_num.setSelected(true);
            // The text is set before the new watcher is attached, so this change does not trigger
            // it.
            et_dia_num.setText(tv_num.getText().toString().trim());
            et_dia_num.addTextChangedListener(dia_watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Live edits go straight into buynum; text that is not an integer is
                        // ignored, and buynum keeps its last value.
                        int num = Integer.valueOf(et_dia_num.getText().toString().trim());
                        buynum = num;
                    } catch (Exception e) {
                    }
                }
            });
            iv_dia_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same upper bound as the screen's iv_add, which is the stock for the
                    // current choice.
                    if (buynum < last_num) {
                        buynum++;
                    } else {
                        showToast("数量超出范围～");
                    }
                    et_dia_num.setText("" + buynum);
                    et_dia_num.setSelection(et_dia_num.getText().toString().length());
                }
            });
            iv_dia_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The floor is 1 when there is stock and 0 when there is none, the same rule
                    // as iv_sub in onClick.
                    int least_num = 0;
                    if (last_num > 0) {
                        least_num = 1;
                    }
                    if (buynum > least_num) {
                        buynum--;
                    }
                    et_dia_num.setText("" + buynum);
                    et_dia_num.setSelection(et_dia_num.getText().toString().length());
                }
            });
            tv_dia_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int least_num = 0;
                        if (last_num > 0) {
                            least_num = 1;
                        }
                        // Accepts only a whole number from least_num to last_num, and only then
                        // updates buynum, tv_num and total_one and closes the popup. Example: with
                        // stock 5, an input of 7 is rejected and the field goes back to old_num.
                        int dia_num = Integer.valueOf(et_dia_num.getText().toString().toString());
                        if (dia_num <= last_num && dia_num >= least_num) {
                            buynum = Integer.valueOf(et_dia_num.getText().toString().toString());
                            tv_num.setText("" + buynum);
                            total_one = item_price * buynum;
                            tv_need_pay.setText("￥" + total_one);
                            DeviceUtil.hideKeyboard(ProductBuyActivity.this, et_dia_num);
                            pop_edit.dismiss();
                        } else {
                            buynum = old_num;
                            et_dia_num.setText("" + old_num);
                            et_dia_num.setSelection(et_dia_num.getText().toString().length());
                            showToast("数量不合法");
                        }
                    } catch (Exception e) {
                        buynum = old_num;
                        et_dia_num.setText("" + old_num);
                        et_dia_num.setSelection(et_dia_num.getText().toString().length());
                        showToast("数量不合法");
                    }
                }
            });
            tv_dia_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restores buynum to its value when the popup opened and closes without
                    // touching tv_num.
                    if (pop_edit.isShowing()) {
                        buynum = old_num;
                        et_dia_num.setText("" + old_num);
                        et_dia_num.setSelection(et_dia_num.getText().toString().length());
                        DeviceUtil.hideKeyboard(ProductBuyActivity.this, et_dia_num);
                        pop_edit.dismiss();
                    }
                }
            });
            pop_edit.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Every close, including an outside touch, resyncs buynum with tv_num, so
                    // typing or steps that were not confirmed do not outlive the popup.
                    buynum = Integer.valueOf(tv_num.getText().toString().trim());
                }
            });
        } else {
            // In row mode the row's buy_num itself is edited live, so old_num and confirmed_num
            // are needed to undo changes that are not confirmed.
            et_dia_num.setText("" + list_num.get(postion).getBuy_num());
            final int old_num = list_num.get(postion).getBuy_num();
            // A one-element array lets the confirm listener update the value that the dismiss
            // listener restores; it starts at old_num.
            final int[] confirmed_num = {old_num};
            et_dia_num.addTextChangedListener(dia_watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        int num = Integer.valueOf(et_dia_num.getText().toString().trim());
                        // Writes the typed count straight into the row while the popup is open.
                        list_num.get(postion).setBuy_num(num);
                    } catch (Exception e) {
                    }
                }
            });
            iv_dia_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps the row's live count only; total_two is not touched here and is
                    // adjusted only on confirm.
                    int num = list_num.get(postion).getBuy_num();
                    if (num > 0) {
                        num--;
                        list_num.get(postion).setBuy_num(num);
                        et_dia_num.setText("" + num);
                        et_dia_num.setSelection(et_dia_num.getText().toString().length());
                    }
                }
            });
            iv_dia_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int num = list_num.get(postion).getBuy_num();
                    if (num < (int) StrParseUtil.parseFloat(list_num.get(postion).getInventory())) {
                        num++;
                        list_num.get(postion).setBuy_num(num);
                        et_dia_num.setText("" + num);
                        et_dia_num.setSelection(et_dia_num.getText().toString().length());
                    } else {
                        showToast("数量超出范围～");
                    }
                }
            });
            tv_dia_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int dia_num = Integer.valueOf(et_dia_num.getText().toString().toString());
                        // The valid range is 0 to the row's truncated inventory. On success,
                        // total_two moves by the change times the row price; for example, old_num
                        // 2, a new count of 5 and price "10" add 30.0.
                        if (dia_num <= (int) StrParseUtil.parseFloat(list_num.get(postion).getInventory()) && dia_num >= 0) {
                            list_num.get(postion).setBuy_num(dia_num);
                            confirmed_num[0] = dia_num;
                            total_two += (dia_num - old_num) * StrParseUtil.parseFloat(list_num.get(postion).getPrice());
                            numAdapter.notifyDataSetChanged();
                            tv_need_pay.setText("￥" + total_two);
                            DeviceUtil.hideKeyboard(ProductBuyActivity.this, et_dia_num);
                            pop_edit.dismiss();
                        } else {
                            list_num.get(postion).setBuy_num(old_num);
                            et_dia_num.setText("" + old_num);
                            et_dia_num.setSelection(et_dia_num.getText().toString().length());
                            showToast("数量不合法");
                        }
                    } catch (Exception e) {
                        list_num.get(postion).setBuy_num(old_num);
                        et_dia_num.setText("" + old_num);
                        et_dia_num.setSelection(et_dia_num.getText().toString().length());
                        showToast("数量不合法");
                    }
                }
            });
            tv_dia_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pop_edit.isShowing()) {
                        list_num.get(postion).setBuy_num(old_num);
                        et_dia_num.setText("" + old_num);
                        et_dia_num.setSelection(et_dia_num.getText().toString().length());
                        DeviceUtil.hideKeyboard(ProductBuyActivity.this, et_dia_num);
                        pop_edit.dismiss();
                    }
                }
            });
            pop_edit.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Runs on every close. After a confirm the row keeps the new count; after a
                    // cancel or an outside touch it returns to the last confirmed count, which is
                    // old_num when nothing was confirmed.
                    list_num.get(postion).setBuy_num(confirmed_num[0]);
                }
            });
        }
        // Shown centered in the window that the anchor view belongs to.
        pop_edit.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Clears the selection and hides the check mark on every chip in layout, so that a newly
     * tapped chip becomes the picker's only selection.
     */
    private void reset(FlowLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView tv_name = (TextView) layout.getChildAt(i).findViewById(R.id.tv_name);
            ImageView iv_check = (ImageView) layout.getChildAt(i).findViewById(R.id.iv_check);
            tv_name.setSelected(false);
            iv_check.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void onSuccess(BaseModel data) {
        switch (data.getInfCode()) {
            case ADD_CART:
                    // this.data is needed here because the parameter named data hides the field.
                    if ("加入购物车".equals(this.data.getTitle())) {
                        showToast("添加成功，在购物车等亲～");
                    } else {
                        if(getHomeData().getshop_cart_url()!=null) {
                            String url = getHomeData().getshop_cart_url();
                            startActivity(WebActivity.class, "https://shop.example" + url);
                        }
                    }

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sub:
                // In single mode the count cannot go below 1 while there is stock; with no stock
                // it stays at 0.
                int least_num = 0;
                if (last_num > 0) {
                    least_num = 1;
                }
                if (buynum > least_num) {
                    buynum--;
                }
                tv_num.setText("" + buynum);
                // The total is recomputed from the unit price instead of being stepped, so it
                // always equals item_price times buynum.
                total_one = item_price * buynum;
                tv_need_pay.setText("￥" + total_one);
                break;
            case R.id.iv_add:
                // The count stops at last_num: the stock of the picked variant, of the plain
                // product, or of all rows while the variant is incomplete.
                if (buynum < last_num) {
                    buynum++;
                } else {
                    showToast("数量超出范围～");
                }
                tv_num.setText("" + buynum);
                total_one = item_price * buynum;
                tv_need_pay.setText("￥" + total_one);
                break;
            // The -1 position tells showEditPop to edit buynum rather than a row.
            case R.id.tv_num:
                showEditPop(tv_num, -1);
                break;
            // Shows the single-mode area; the variant pickers appear only when the product has
            // child rows.
            case R.id.tv_buy_one:
                ll_select.setVisibility(View.VISIBLE);
                tv_buy_one.setSelected(true);
                tv_buy_some.setSelected(false);
                view_line_left.setVisibility(View.VISIBLE);
                view_line_right.setVisibility(View.INVISIBLE);
                if (hasChild) {
                    ll_one.setVisibility(View.VISIBLE);
                    ll_some.setVisibility(View.GONE);
                }
                type = "one";
                tv_need_pay.setText("￥" + total_one);
                break;
            // Without child rows, multi mode is not offered: the tab highlight moves, but type and
            // the total stay as they were and the method returns.
            case R.id.tv_buy_some:
                if (hasChild) {
                    ll_select.setVisibility(View.GONE);
                } else {
                    ll_select.setVisibility(View.VISIBLE);
                }
                tv_buy_one.setSelected(false);
                tv_buy_some.setSelected(true);
                view_line_left.setVisibility(View.INVISIBLE);
                view_line_right.setVisibility(View.VISIBLE);
                if (hasChild) {
                    ll_one.setVisibility(View.GONE);
                    ll_some.setVisibility(View.VISIBLE);
                    type = "some";
                    tv_need_pay.setText("￥" + total_two);
                } else {
                    return;
                }
                break;
            case R.id.tv_ok:
                // Builds the cart rows before any checks run: one row with child_id and buynum in
                // single mode, or one row per child with a count above 0 in multi mode.
                ArrayList<CartObj> list = new ArrayList<>();
                if ("one".equals(type)) {
                    CartObj objs = new CartObj();
                    objs.setProduct_id(id);
                    objs.setProduct_item_id(child_id);
                    objs.setNum("" + buynum);
                    list.add(objs);
                } else {
                    for (int i = 0; i < list_num.size(); i++) {
                        CartObj objs = new CartObj();
                        ChildProductsObj products = list_num.get(i);
                        if (products.getBuy_num() > 0) {
                            objs.setProduct_id(id);
                            objs.setProduct_item_id(products.getId());
                            objs.setNum("" + products.getBuy_num());
                            list.add(objs);
                        }
                    }
                }
                // products is overwritten with the JSON array of CartObj, and AddToCart sends this
                // field.
                products = "";
                Gson gson = new Gson();
                products = gson.toJson(list);
                // Each mode has its own precondition: both attributes picked with a quantity of at
                // least 1, at least one nonzero row, or stock of at least 1 for a plain product.
                if (hasChild) {
                    if ("one".equals(type)) {
                        if (!isSelect_one || !isSelect_two) {
                            showToast("请选择  " + data.getColor_exp() + " " + data.getSize_exp());
                            return;
                        }
                        if (buynum < 1) {
                            showToast("库存不足");
                            return;
                        }
                    } else if (list.isEmpty()) {
                        showToast("请选择采购数量");
                        return;
                    }
                } else {
                    if ((int) StrParseUtil.parseFloat(data.getInventory()) < 1) {
                        showToast("库存不足");
                        return;
                    }
                }
                // Reached only when the checks for the current mode pass.
                AddToCart();
                break;
        }

    }
}
