/*
 * Lets the user pick a default image setting and a price-add type, optionally enter an override
 * amount, and save them to the server. refreshView runs getForwardSet. onSuccess then stores the
 * returned ForwardSetObj and gives each ListView its own adapter and click listener, keyed by list
 * type. A click changes is_check on the shared list items, and redrawing the rows records the
 * checked items into selectPicItem and selectPriceItem. saveForwardSet sends the codes from those
 * two fields.
 */
package com.yk.banma.ui.forward;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.yk.banma.BaseInteractActivity;
import com.yk.banma.R;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.ForwardSetObj;
import com.yk.banma.util.DeviceUtil;

import java.util.HashMap;

public class ForwardSetActivity extends BaseInteractActivity {


    /**
     * getData checks this for null before setting the title.
     */
    @Bind(R.id.tv_title)
    TextView mTitleView;

    @Bind(R.id.lv_pic_set)
    ListView mPicSetListView;

    @Bind(R.id.lv_money_set)
    ListView mMoneyAddListView;

    /**
     * 加价对话框
     */
    private AddPriceDialog dialog;

    /**
     * 当前设置选择项
     */
    private ForwardSetObj forwardSetObj;

    /**
     * 当前选中的图片设置
     */
    private ForwardSetObj.ImageSetList selectPicItem;

    /**
     * 当前选中的加价类型
     */
    private ForwardSetObj.ImageSetList selectPriceItem;

    /**
     * Override amount entered in AddPriceDialog, where 0 means nothing was entered. It is not
     * reset when settings are reloaded, so a non-zero value keeps taking precedence over the
     * server's add_price.
     */
    private int addPrice;


    @Override
    protected void findView() {

    }

    @OnClick(R.id.iv_back)
    void backOnClick() {
        onBackPressed();
    }

    @OnClick(R.id.btn_save)
    void saveButtonClick() {
        saveForwardSet();
    }

    @Override
    protected void getData() {
        if (mTitleView != null) {
            mTitleView.setText("转发设置");
        }
    }

    public ForwardSetActivity() {
        super(R.layout.activity_forward_set);
    }

    @Override
    public void onSuccess(BaseModel baseModel) {
        // Branches on the interface code of the task that answered. These codes match the
        // InterfaceFinals values passed in getForwardSet and saveForwardSet.
        switch (baseModel.getInfCode()) {
            case GET_FORWARD_SET:
                // Both adapters read this object directly, so it is assigned before they are
                // created. One adapter class serves both lists through its listType.
                forwardSetObj = (ForwardSetObj) baseModel.getDatas();
                mPicSetListView.setAdapter(new ListBaseAdapter(ListBaseAdapter.PIC_SET));
                mPicSetListView.setOnItemClickListener(new ItemClickListener(ListBaseAdapter.PIC_SET));
                mMoneyAddListView.setAdapter(new ListBaseAdapter(ListBaseAdapter.ADD_PRICATE));
                mMoneyAddListView.setOnItemClickListener(new ItemClickListener(ListBaseAdapter.ADD_PRICATE));

                break;
            case SAVE_FORWARD_SET:

                // Only the exact string "1" counts as success. Any other value shows the failure
                // toast.
                String isSucc = baseModel.getIs_succ();
                if (isSucc.equals("1")) {
                    showToast("设置成功");
                }else{
                    showToast("保存设置失败");
                }

                break;
            default:break;

        }
    }

    @Override
    protected void refreshView() {
        // Each refresh rebuilds both lists from a fresh server response. Selections that were not
        // saved are replaced by the server's is_check flags.
        getForwardSet();
    }

    public void getForwardSet() {
        // Sends an empty parameter map and asks for the response as ForwardSetObj, with this
        // activity as the callback.
        BaseAsyncTask baseAsyncTask=new BaseAsyncTask(this,ForwardSetObj.class,InterfaceFinals.GET_FORWARD_SET);
        baseAsyncTask.execute(new HashMap[]{new HashMap()});
    }

    public void saveForwardSet(){
        // Only is_succ is read from the reply, so it is parsed as a plain Object. Each key is
        // added only when there is something to send, so the map can be empty.
        BaseAsyncTask baseAsyncTask=new BaseAsyncTask(this,Object.class,InterfaceFinals.SAVE_FORWARD_SET);
        HashMap hashMap=new HashMap();

        if (selectPriceItem != null) {
            hashMap.put("add_price_type", selectPriceItem.code);
        }

        if (selectPicItem != null) {
            hashMap.put("img_default_set_type", selectPicItem.code);
        }

        // add_price is sent only for OVERRIDE_PRICE. If no amount was entered, the displayed server
        // amount is sent, or "0" when there is none.
        if ( selectPriceItem != null && "OVERRIDE_PRICE".equals(selectPriceItem.code) ) {
            // Example: addPrice 15 sends "15". addPrice 0 with a server add_price of "8" sends
            // "8". addPrice 0 with an empty server value sends "0".
            hashMap.put("add_price", addPrice != 0 || TextUtils.isEmpty(forwardSetObj.add_price)
                    ? String.valueOf(addPrice) : forwardSetObj.add_price);
        }

        baseAsyncTask.execute(new HashMap[]{hashMap});
    }

    /**
     * Builds plain TextView rows from one of forwardSetObj's two lists, chosen by listType.
     */
    private class ListBaseAdapter extends BaseAdapter {
        /**
         * 加价设置
         */
        public static final int ADD_PRICATE = 0;

        /**
         * 图片设置
         */
        public static final int PIC_SET = 1;

        private int listType;


        public ListBaseAdapter(int listType) {
            this.listType = listType;
        }

        @Override
        public int getCount() {
            // Any listType other than ADD_PRICATE reads the image list. A null list gives zero
            // rows.
            if (listType == ADD_PRICATE) {
                if (forwardSetObj.add_price_type_list != null) {
                    return forwardSetObj.add_price_type_list.size();
                }
            } else {
                if (forwardSetObj.img_default_set_list != null) {
                    return forwardSetObj.img_default_set_list.size();
                }
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Click handling works from the position alone, so no item or id is provided.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ForwardSetObj.ImageSetList imageSetList = null;
            if (listType == ADD_PRICATE) {
                imageSetList = forwardSetObj.add_price_type_list.get(position);
            } else {
                imageSetList = forwardSetObj.img_default_set_list.get(position);

            }

            if (imageSetList == null) {
                return null;
            }

            // A new TextView is built on every call and convertView is ignored. Each row's look
            // therefore depends only on its item's current state.
            TextView textView = new TextView(ForwardSetActivity.this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(ForwardSetActivity.this, 50));
            textView.setLayoutParams(layoutParams);
            textView.setText(imageSetList.name);
            textView.setTextColor(getResources().getColorStateList(R.color.forward_textcolor_selector));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(DeviceUtil.dip2px(ForwardSetActivity.this, 50), 0, DeviceUtil.dip2px(ForwardSetActivity.this, 50), 0);

            // Drawing a checked row also records it as the current selection. selectPriceItem and
            // selectPicItem change only here, so a click takes effect for saving once
            // notifyDataSetChanged has redrawn that row.
            if (imageSetList.is_check) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle, 0);
                textView.setSelected(true);
                if (listType == ADD_PRICATE) {
                    selectPriceItem = imageSetList;
                } else {
                    selectPicItem = imageSetList;
                }
                // The override row appends the amount after padding spaces. addPrice 15 shows
                // "15元". With addPrice 0, the server's add_price is shown, and nothing is appended
                // when both are missing.
                if ("OVERRIDE_PRICE".equals(imageSetList.code)) {
                    if (addPrice != 0) {
                        textView.append("                            " + addPrice + "元");

                    } else if (!TextUtils.isEmpty(forwardSetObj.add_price)) {
                        textView.append("                            " + forwardSetObj.add_price + "元");
                    }

                }
            } else {
                textView.setSelected(false);
            }


            return textView;
        }
    }

    /**
     * Makes the clicked row the only checked entry in its list by rewriting is_check on every
     * item. It then refreshes that list so getView can record the new selection.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        private int listType;


        public ItemClickListener(int listType) {
            this.listType = listType;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (listType == ListBaseAdapter.ADD_PRICATE) {
                for (int i = 0; i < forwardSetObj.add_price_type_list.size(); i++) {
                    ForwardSetObj.ImageSetList item = forwardSetObj.add_price_type_list.get(i);
                    if (i == position) {
                        item.is_check = true;
                        // Picking the override row opens a new AddPriceDialog each time and
                        // replaces the dialog field. The dialog's buttons are handled by
                        // clickListener.
                        if ("OVERRIDE_PRICE".equals(item.code)) {
                            dialog = new AddPriceDialog(ForwardSetActivity.this);
                            dialog.setOnClickListener(clickListener);
                            dialog.show();
                        }

                    } else {
                        item.is_check = false;
                    }
                }
                ((ListBaseAdapter) mMoneyAddListView.getAdapter()).notifyDataSetChanged();
            } else if (listType == ListBaseAdapter.PIC_SET) {
                for (int i = 0; i < forwardSetObj.img_default_set_list.size(); i++) {
                    ForwardSetObj.ImageSetList item = forwardSetObj.img_default_set_list.get(i);
                    if (i == position) {
                        item.is_check = true;
                    } else {
                        item.is_check = false;
                    }
                }

                ((ListBaseAdapter) mPicSetListView.getAdapter()).notifyDataSetChanged();
            }
        }
    }


    /**
     * Handles the AddPriceDialog buttons. Cancel only dismisses the dialog. Sure parses the input
     * and refreshes the price list so the override row shows the new amount; empty input keeps the
     * previous amount.
     */
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                   if(dialog!=null){
                       dialog.dismiss();
                   }
                    break;
                case R.id.btn_sure:


                    String s = dialog.getInputMoney().getText().toString();
                    if(!TextUtils.isEmpty(s)){
                        // Integer.valueOf takes a plain integer string, so "15" sets addPrice to
                        // 15. saveForwardSet sends the new amount only after the user presses
                        // save.
                        addPrice=Integer.valueOf(s);
                        ((ListBaseAdapter) mMoneyAddListView.getAdapter()).notifyDataSetChanged();
                    }

                    // Sure dismisses the dialog whether or not an amount was entered.
                    if(dialog!=null){
                        dialog.dismiss();
                    }
                    break;
            }
        }
    };

}
