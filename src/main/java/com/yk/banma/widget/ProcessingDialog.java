/*
 * A loading dialog whose message may be set before or after it is shown, and whose cancel
 * behaviour is fixed at construction.
 */
package com.yk.banma.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.yk.banma.R;

/**ProcessingDialog
 * 显示加载数据时的对话框
 */
public class ProcessingDialog extends BaseStyleDialog {

    private TextView mMessageView;
    private String mMessage;
    private boolean isCancelable;


    public ProcessingDialog(@NonNull Context context,boolean isCancelable) {
        super(context);
        this.isCancelable=isCancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_processing);
        // One flag controls both the back key and touches outside the dialog.
        setCancelable(isCancelable);
        setCanceledOnTouchOutside(isCancelable);
        // The message view is looked up only if a message was set before onCreate. Otherwise
        // mMessageView stays null, and later setMessage calls only store the text.
        if(mMessage!=null){
            mMessageView = (TextView) findViewById(R.id.process_dialog_message);
            mMessageView.setText(mMessage);
        }

    }

     public void setMessage(String message){
         this.mMessage = message;
         if(mMessageView!=null){
             mMessageView.setText(message);

         }
     }
}
