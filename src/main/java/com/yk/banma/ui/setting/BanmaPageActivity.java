/*
 * A landing screen that offers two ways out: opening the paid-membership web page, or going
 * straight to the home screen. Both paths finish this activity, and back presses are ignored. It
 * also has a call link and a line of text that opens an about page.
 */
package com.yk.banma.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yk.banma.BaseActivity;
import com.yk.banma.R;
import com.yk.banma.ui.HomeActivity;
import com.yk.banma.ui.WebActivity;
import com.yk.banma.widget.RichText;

public class BanmaPageActivity extends BaseActivity{
    private Button mUpdateBanma;
    private Button mEnterMainPage;
    private TextView mContactView;
    private TextView mUnderstandBanmaView;

    public BanmaPageActivity() {
        super(R.layout.activity_banma_page);
    }

    @Override
    protected void findView() {
        mUpdateBanma = findViewById(R.id.btn_update_main_page);
        mEnterMainPage = findViewById(R.id.btn_to_main_page);
        mEnterMainPage.setOnClickListener(onClickListener);
        mUpdateBanma.setOnClickListener(onClickListener);
        mContactView = findViewById(R.id.tv_contact);
        mContactView.setOnClickListener(onClickListener);
        mUnderstandBanmaView = findViewById(R.id.tv_unstand_banma);
        String str = getResString(R.string.understand_banma);
        // The clickable span covers the whole string, from index 0 to its length, so any tap on
        // the text opens the about page in WebActivity. updateDrawState calls super first so the
        // default link styling is kept, and only the colour is then forced to white.
        new RichText.Builder(str)
                .setClickSpan(0,str.length(),new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(getResources().getColor(R.color.white));}

                    @Override
                    public void onClick(View widget) {
                        startActivity(WebActivity.class,"https://shop.example/m/about_banma");
                    }
                })
                .create()
                .show(mUnderstandBanmaView);

    }

    @Override
    protected void getData() {

    }

    @Override
    protected void refreshView() {

    }

    /**
     * One listener is shared by both buttons and the contact text and dispatches on view id. The
     * membership and home branches call finish() after starting the next screen so this page is
     * not left on the stack. The call branch keeps it open.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_update_main_page:
                    startActivity(WebActivity.class,"https://shop.example/m/payment_member/");
                    finish();
                    break;
                case R.id.btn_to_main_page://直接使用
                    startActivity(HomeActivity.class);
                    finish();
                    break;
                case R.id.tv_contact:
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:10000000000"));
                    startActivity(intent);
                    break;
                default:
            }
        }
    };

    /**
     * The body is empty and super is never called, so the back key does nothing here and the user
     * must pick one of the two buttons.
     */
    @Override
    public void onBackPressed() {
    }
}
