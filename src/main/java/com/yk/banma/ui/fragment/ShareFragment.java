/*
 * Dialog that offers share targets, an optional copy entry and a cancel button. The host can pass
 * a label for the copy entry, which is kept in the arguments so onCreate can restore it.
 * onCreateView inflates the layout, binds each view and sizes the panel. A share or copy tap casts
 * the host activity to ShareListener, reports the tapped view through ReturnShare and closes the
 * dialog, while cancel only closes it.
 */
package com.yk.banma.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yk.banma.AppSession;
import com.yk.banma.BaseActivity;
import com.yk.banma.R;

public class ShareFragment extends DialogFragment implements View.OnClickListener {

    private BaseActivity mActivity;
    private View view;
    private TextView tv_wchat;
    private TextView tv_qzone;
    private TextView tv_sina;
    private TextView tv_copy_div;
    private TextView tv_copy;
    private TextView tv_cancle;
    private LinearLayout ll_share;

    /**
     * Label for the copy row, used when no copy argument is given.
     */
    private String copy = "复制";

    public static ShareFragment newInstance() {
        ShareFragment fragment = new ShareFragment();
        return fragment;
    }

    /**
     * The label is set on the field and also saved in the arguments. The field serves this fresh
     * instance, and the arguments let onCreate restore the label when the system recreates the
     * fragment.
     */
    public static ShareFragment newInstance(String copy) {
        ShareFragment fragment = new ShareFragment();
        fragment.copy = copy;
        Bundle args = new Bundle();
        args.putString("copy", copy);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("copy")) {
            copy = getArguments().getString("copy");
        }
        // Called in onCreate, before the dialog is built, so the no-title style and the
        // DialogStyles theme take effect.
        setStyle(STYLE_NO_TITLE, R.style.DialogStyles);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dia_share, container, false);
        findView();
        refreshView();
        return view;
    }

    private void findView() {
        tv_wchat = (TextView) view.findViewById(R.id.tv_wchat);
        tv_wchat.setOnClickListener(this);

        tv_qzone = (TextView) view.findViewById(R.id.tv_qzone);
        tv_qzone.setOnClickListener(this);

        tv_sina = (TextView) view.findViewById(R.id.tv_sina);
        tv_sina.setOnClickListener(this);

        tv_copy_div = (TextView) view.findViewById(R.id.tv_copy_div);
        tv_copy = (TextView) view.findViewById(R.id.tv_copy);
        tv_copy.setOnClickListener(this);
        tv_copy.setText(copy);
        // For this one label, the copy row and its divider are hidden, leaving only the share
        // targets and cancel. Any other label keeps the row visible with that text.
        if ("分享二维码".equals(copy)) {
            tv_copy_div.setVisibility(View.GONE);
            tv_copy.setVisibility(View.GONE);
        }

        tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(this);

        ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
    }

    private void refreshView() {

        ViewGroup.LayoutParams layoutParams = ll_share.getLayoutParams();
        // The panel width comes from AppSession.Wid rather than from the layout's own width.
        layoutParams.width = AppSession.Wid;
        ll_share.setLayoutParams(layoutParams);


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a BaseActivity; otherwise this cast throws when the dialog
        // attaches.
        mActivity = (BaseActivity) getActivity();
    }


    @Override
    public void onClick(View v) {
        // Share and copy taps require the host to also implement ShareListener, since mActivity is
        // cast on every tap. The tapped TextView is passed along, so the host can tell the chosen
        // target by its id.
        switch (v.getId()) {
            case R.id.tv_wchat:
                ((ShareListener) mActivity).ReturnShare(tv_wchat);
                dismiss();
                break;
            case R.id.tv_qzone:
                ((ShareListener) mActivity).ReturnShare(tv_qzone);
                dismiss();
                break;
            case R.id.tv_sina:
                ((ShareListener) mActivity).ReturnShare(tv_sina);
                dismiss();
                break;
            case R.id.tv_copy:
                ((ShareListener) mActivity).ReturnShare(tv_copy);
                dismiss();
                break;
            case R.id.tv_cancle:
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface ShareListener {
        void ReturnShare(View view);
    }
}
