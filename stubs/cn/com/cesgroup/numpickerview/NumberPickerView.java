// Stand-in for NumberPickerView (cn.com.cesgroup.numpickerview): only the members this app calls. A
// minus button, a number box and a plus button; the count stays between the minimum and the smaller of
// the maximum and the inventory, and going past a bound tells the listener which one.
package cn.com.cesgroup.numpickerview;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberPickerView extends LinearLayout {

	public interface OnClickInputListener {
		void onWarningForInventory(int maxInventory);

		void onWarningMaxInput(int maxSelectNum);

		void onWarningMinInput(int minSelectNum);
	}

	private final EditText mNumText;
	private int mMinDefaultNum = 1;
	private int mMaxValue = Integer.MAX_VALUE;
	private int mCurrentInventory = Integer.MAX_VALUE;
	private OnClickInputListener mListener;

	public NumberPickerView(Context context) {
		this(context, null);
	}

	public NumberPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int dp = (int) (getResources().getDisplayMetrics().density + 0.5f);

		TextView minus = button("-", 8 * dp);
		mNumText = new EditText(context);
		mNumText.setInputType(InputType.TYPE_CLASS_NUMBER);
		mNumText.setGravity(Gravity.CENTER);
		mNumText.setMinWidth(50 * dp);
		mNumText.setText(String.valueOf(mMinDefaultNum));
		TextView plus = button("+", 8 * dp);
		addView(minus);
		addView(mNumText);
		addView(plus);

		minus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = getNumText();
				if (num > mMinDefaultNum) {
					setNum(num - 1);
				} else {
					setNum(mMinDefaultNum);
					warnMin();
				}
			}
		});
		plus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = getNumText();
				if (num < upperBound()) {
					setNum(num + 1);
				} else {
					setNum(Math.max(mMinDefaultNum, upperBound()));
					warnMax();
				}
			}
		});
		// A typed count above the bound is brought back to it; one below the minimum is raised to it.
		mNumText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					return;
				}
				long value;
				try {
					value = Long.parseLong(s.toString());
				} catch (NumberFormatException e) {
					value = Long.MAX_VALUE;
				}
				if (value > Math.max(mMinDefaultNum, upperBound())) {
					setNum(Math.max(mMinDefaultNum, upperBound()));
					warnMax();
				} else if (value < mMinDefaultNum) {
					setNum(mMinDefaultNum);
					warnMin();
				}
			}
		});
	}

	private TextView button(String text, int padding) {
		TextView button = new TextView(getContext());
		button.setText(text);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		button.setGravity(Gravity.CENTER);
		button.setPadding(padding * 2, padding, padding * 2, padding);
		return button;
	}

	private int upperBound() {
		return Math.min(mMaxValue, mCurrentInventory);
	}

	private void setNum(int num) {
		String text = String.valueOf(num);
		if (!text.equals(mNumText.getText().toString())) {
			mNumText.setText(text);
			mNumText.setSelection(text.length());
		}
	}

	private void warnMax() {
		if (mListener == null) {
			return;
		}
		if (mCurrentInventory <= mMaxValue) {
			mListener.onWarningForInventory(mCurrentInventory);
		} else {
			mListener.onWarningMaxInput(mMaxValue);
		}
	}

	private void warnMin() {
		if (mListener != null) {
			mListener.onWarningMinInput(mMinDefaultNum);
		}
	}

	public NumberPickerView setCurrentNum(int num) {
		setNum(num);
		return this;
	}

	public NumberPickerView setMaxValue(int maxValue) {
		mMaxValue = maxValue;
		return this;
	}

	public NumberPickerView setMinDefaultNum(int minDefaultNum) {
		mMinDefaultNum = minDefaultNum;
		return this;
	}

	public NumberPickerView setCurrentInventory(int inventory) {
		mCurrentInventory = inventory;
		return this;
	}

	public NumberPickerView setmOnClickInputListener(OnClickInputListener listener) {
		mListener = listener;
		return this;
	}

	/** The count shown; the minimum while the box is empty. */
	public int getNumText() {
		String text = mNumText.getText().toString();
		if (text.length() == 0) {
			return mMinDefaultNum;
		}
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return mMinDefaultNum;
		}
	}
}
