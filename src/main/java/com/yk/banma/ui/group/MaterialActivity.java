/*
 * Hosts a two-tab material screen whose tabs are titled 综合 and 我的, each backed by its own fragment
 * swapped into material_content by a segmented tab bar. findView does all of the setup. It reads
 * the product id, asks for storage read and write permission when either is missing, builds the
 * tabs and wires the back and send buttons. The send button opens PublishActiveActivity for the
 * same product id, and getProductId exposes that id to other code.
 */
package com.yk.banma.ui.group;

import android.Manifest;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yk.banma.BaseInteractActivity;
import com.yk.banma.R;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.ui.fragment.ComprehensiveFragment;
import com.yk.banma.ui.fragment.MyCompreFragment;

import java.util.ArrayList;
import java.util.List;

public class MaterialActivity extends BaseInteractActivity {

    /**
     * The order must match mFragments, because the tab bar pairs each title with the fragment at
     * the same index.
     */
    private String[] mTitles = {"综合", "我的"};

    private ArrayList<Fragment> mFragments = new ArrayList<>();

    private SegmentTabLayout mSegmentTab;
    private TextView mSendBtn;
    private String productId;

    public String getProductId() {
        // Returns the "product_id" extra read in findView. It is null before findView runs or when
        // the intent has no such extra.
        return productId;
    }

    public MaterialActivity() {
        super(R.layout.activity_material);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {

        // The id is read here rather than in getData, so it is set before the tabs and buttons
        // that rely on it.
        productId = this.getIntent().getStringExtra("product_id");

        // A request is made only if at least one of the two permissions is not granted yet. On
        // denial the activity closes, and on success nothing else happens because the tabs are set
        // up below anyway.
        if (!AndPermission.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AndPermission.with(this)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int request, @NonNull List<String> grantPermissions) {
                        }

                        @Override
                        public void onFailed(int request, @NonNull List<String> deniedPermissions) {
                            finish();
                        }
                    }).start();
        }

        mSegmentTab = (SegmentTabLayout) findViewById(R.id.material_tab);
        mSendBtn = (TextView) findViewById(R.id.material_send_btn);

        mFragments.add(ComprehensiveFragment.getInstance("综合"));
        // Each tab gets a fresh fragment built from its title string, in the same order as
        // mTitles.
        mFragments.add(MyCompreFragment.getInstance("我的"));

        mSegmentTab.setTabData(mTitles);
        // This overload binds each title to its fragment and shows the fragments inside
        // material_content, replacing the titles-only call just above.
        mSegmentTab.setTabData(mTitles, this, R.id.material_content, mFragments);

        findViewById(R.id.detail_top_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MaterialActivity.this, PublishActiveActivity.class);
                // The product id is passed on unchanged, so a null id here reaches
                // PublishActiveActivity as null.
                intent.putExtra("product_id", productId);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel m) {

    }

}
