// Stand-in for XanderPanel (com.xander.panel): only the members this app calls. A dialog that shows the
// given view across the full width at the side its gravity names (the bottom, as a sheet).
package com.xander.panel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class XanderPanel extends Dialog {

	private XanderPanel(Context context) {
		super(context);
	}

	public static class Builder {

		private final Context mContext;
		private boolean mCanceledOnTouchOutside = true;
		private int mGravity = Gravity.BOTTOM;
		private View mView;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setCanceledOnTouchOutside(boolean cancel) {
			mCanceledOnTouchOutside = cancel;
			return this;
		}

		public Builder setGravity(int gravity) {
			mGravity = gravity;
			return this;
		}

		public Builder setView(View view) {
			mView = view;
			return this;
		}

		public XanderPanel create() {
			XanderPanel panel = new XanderPanel(mContext);
			panel.requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (mView != null) {
				panel.setContentView(mView);
			}
			panel.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
			Window window = panel.getWindow();
			window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			window.setGravity(mGravity);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			return panel;
		}
	}
}
