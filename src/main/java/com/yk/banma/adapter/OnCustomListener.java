/*
 * Reports a tap on a view with its row position, or with an extra index.
 */
package com.yk.banma.adapter;

import android.view.View;

public interface OnCustomListener {
     void onCustomerListener(View v,int position);

     void onCustomerListener(View v,int position,int p);
}
