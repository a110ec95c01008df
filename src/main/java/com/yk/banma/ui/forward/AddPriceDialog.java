/*
 * Shows a dialog with a numeric field and confirm and cancel buttons, both sending clicks to one
 * listener the caller supplies.
 */
package com.yk.banma.ui.forward;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.yk.banma.R;

public class AddPriceDialog extends Dialog
{
  private Context mContext;
  private View.OnClickListener onClickListener;
  private EditText mInputMoney;

  public AddPriceDialog(@NonNull Context context)
  {
    this(context, R.style.AttentionDialogStyle);
  }

  public AddPriceDialog(@NonNull Context context, int themeResId)
  {
    super(context, themeResId);
    this.mContext = context;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_add_price);
    mInputMoney = (EditText) findViewById(R.id.et_add_price);
    // The plain number class has no decimal or signed flags, so only digits can be typed.
    mInputMoney.setInputType(InputType.TYPE_CLASS_NUMBER);

    Button sureBtn = (Button) findViewById(R.id.btn_sure);
    Button cancelBtn = (Button) findViewById(R.id.btn_cancel);
    // The listener is read only here, when the dialog is created, so setOnClickListener must be
    // called before the dialog is first shown; both buttons share it, so it must tell them apart
    // by view id.
    sureBtn.setOnClickListener(onClickListener);
    cancelBtn.setOnClickListener(onClickListener);
  }


  public void setOnClickListener(View.OnClickListener onClickListener)
  {
    this.onClickListener = onClickListener;
  }


  /**
   * Returns null until onCreate has run.
   */
  public EditText getInputMoney()
  {
    return mInputMoney;
  }


}
