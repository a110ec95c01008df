/*
 * Builds a two-pane category screen. The left column lists category names and the right ListView
 * shows the children of the selected category. getData requests the category list through
 * BaseAsyncTask. onSuccess collects the names, and addType inflates one selectable row per name
 * into ll_type, preselecting the first row and loading its children. Tapping a row swaps the
 * contents of list_type_child in place and refreshes the adapter. Taps inside a child set
 * type_name and pass a URL to opwnWeb, which opens a product detail, a category search or a web
 * page.
 */
package com.yk.banma.ui.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.internal.$Gson$Types;
import com.yk.banma.BaseInteractActivity;
import com.yk.banma.R;
import com.yk.banma.adapter.OnCustomListener;
import com.yk.banma.adapter.TypeChildAdapter;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.SearchObj;
import com.yk.banma.obj.TypeChildObj;
import com.yk.banma.obj.TypeObj;
import com.yk.banma.ui.WebActivity;
import com.yk.banma.ui.product.ProductDetailActivity;
import com.yk.banma.ui.search.SearchActivity;
import com.yk.banma.util.PrefUtil;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分类
 *
 */
public class TypeActivity extends BaseInteractActivity {
    private LinearLayout ll_title,ll_type;
    private ListView lv_type_detail;
    private TypeChildAdapter adapter_type_detail;
    private ArrayList<TypeObj> list_obj;
    private ArrayList<String> list_type;
    private ArrayList<TypeChildObj> list_type_child;

    private TextView tv_title;

    private ImageView im_line;

    /**
     * Label handed to SearchActivity as the category name; each click branch sets it just before
     * calling opwnWeb, so it always matches the URL being opened.
     */
    private String type_name = "";
    public TypeActivity() {
        super(R.layout.frag_type);
    }

    @Override
    protected void getData() {
        getTypeList();
    }

    @Override
    protected void findView() {
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        im_line  = (ImageView) findViewById(R.id.im_line);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Forces the title text to black and shows the divider image under the title bar.
        tv_title.setTextColor(Color.parseColor("#000000"));
        im_line.setVisibility(View.VISIBLE);
        list_type = new ArrayList<String>();

        lv_type_detail = (ListView) findViewById(R.id.lv_type_detail);
        list_type_child= new ArrayList<TypeChildObj>();
        // The adapter is built over list_type_child itself, so later clear/addAll on this same
        // list plus notifyDataSetChanged updates the rows; assigning a new list to the field would
        // leave the adapter showing the old one.
        adapter_type_detail = new TypeChildAdapter(TypeActivity.this,list_type_child);
        lv_type_detail.setAdapter(adapter_type_detail);
        adapter_type_detail.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int position) {
                int id = view.getId();
                switch (id){
                    case R.id.tv_label:
                        // tv_label opens more_url only when more_url is non-empty and title is
                        // empty, then using that empty title as type_name; every other case opens
                        // top_url labelled with top_label.
                        if(  !TextUtils.isEmpty(list_type_child.get(position).getMore_url()) && TextUtils.isEmpty(list_type_child.get(position).getTitle())) {
                            type_name = list_type_child.get(position).getTitle();
                            opwnWeb(list_type_child.get(position).getMore_url());
                        }else{
                            type_name = list_type_child.get(position).getTop_label();
                            opwnWeb(list_type_child.get(position).getTop_url());
                        }
                        break;
                    case R.id.tv_more:
                        // tv_more always uses the title / more_url pair.
                        type_name = list_type_child.get(position).getTitle();
                        opwnWeb(list_type_child.get(position).getMore_url());
                        break ;
                }
            }

            @Override
            public void onCustomerListener(View view, int position, int childPosition) {

            }
        });
        // Kept in the same order as list_type, so row index i in ll_type maps to list_obj.get(i)
        // and its children.
        list_obj = new ArrayList<TypeObj>();
    }


    public void getTypeList() {
        // Describes ArrayList<TypeObj> so the response datas deserialize into TypeObj entries; the
        // raw cast in onSuccess depends on this.
        ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, TypeObj.class);
        BaseAsyncTask<BaseModel> baseAsyncTask = new BaseAsyncTask<BaseModel>(this, type, InterfaceFinals.TYPE);
        HashMap<String, String> paramMap = new HashMap<String, String>();
        baseAsyncTask.execute(paramMap);
    }




    @Override
    public void refreshView() {
        // Background colour comes from the stored "title_color" string, which Color.parseColor
        // needs in a form such as #RRGGBB.
        String title = PrefUtil.getStringPreferences(TypeActivity.this, "title_color");
        ll_title.setBackgroundColor(Color.parseColor(title));
    }

    @Override
    public void onSuccess(BaseModel baseModel) {
        switch (baseModel.getInfCode()) {
            case TYPE:
                // Names are appended in list_obj order, keeping list_type index equal to list_obj
                // index for addType.
                list_obj.addAll((ArrayList)baseModel.getDatas());
                for(int i = 0;i<list_obj.size();i++){
                    list_type.add(list_obj.get(i).getName());
                }
                addType(list_type);
                break;
            default:
                break;
        }
    }

    private void addType(ArrayList<String> list) {
        for (int i = 0; i < list.size(); i++) {
            final int index = i;
            // One inflated lv_item_type row per name; index is copied into a final local so each
            // click listener remembers its own row.
            View view = LayoutInflater.from(TypeActivity.this).inflate(R.layout.lv_item_type,null);
            final TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
            // Only the first row starts selected and its children fill the right pane at once, so
            // the detail list is not empty before any tap.
            if(i == 0 ){
                tv_type.setSelected(true);
                list_type_child.addAll(list_obj.get(i).getChildren());
                adapter_type_detail.notifyDataSetChanged();
            } else  tv_type.setSelected(false);
            tv_type.setText(list.get(i));
            tv_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Every row in ll_type is deselected first, so the toggle below always leaves
                    // the tapped row as the single selected one.
                    for(int j = 0;j<ll_type.getChildCount();j++) {
                        View view = ll_type.getChildAt(j);
                        TextView textView = (TextView) view.findViewById(R.id.tv_type);
                        textView.setSelected(false);
                    }
                    tv_type.setSelected(!tv_type.isSelected());
                    list_type_child.clear();
                    Log.e("test","index="+index);
                    // Replaces the right-pane contents with the children of the tapped category,
                    // found by the captured index.
                    list_type_child.addAll(list_obj.get(index).getChildren());
                    adapter_type_detail.notifyDataSetChanged();
                }
            });
            ll_type.addView(view);
        }
    }
    /**
     * Routes a URL by substring. Example: "/product/detail/226/" splits on "/" into "", "product",
     * "detail", "226" (split drops the trailing empty piece), so ProductDetailActivity receives
     * "226".
     */
    private void opwnWeb(String url) {//url示例：/product/detail/226/
        if(TextUtils.isEmpty(url)){
            return;
        }
        if(url.indexOf("/detail/")!= -1){
            String[] strings = url.split("/");
            if (strings.length > 0) {
                startActivity(ProductDetailActivity.class, strings[strings.length - 1]);//点每个产品
            }
        }else if(url.indexOf("search_product/?global_category_id=")!=-1){//二级类别
            String[] strings = url.split("=");
            if(strings.length > 0){
                SearchObj obj = new SearchObj();
                obj.setSearch_type("product");
                obj.setSearch_name("");
                obj.setGlobal_catefory_name(type_name);
                obj.setGlobal_category_id(strings[strings.length - 1]);
                startActivity(SearchActivity.class,obj);
            }
        }else {
            // Any other non-empty URL opens in WebActivity with request code 1.
            startActivityForResult(WebActivity.class, url, 1);
        }
    }
}
