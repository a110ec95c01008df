/*
 * A callback interface with one method that takes four int size values.
 */
package com.yk.banma.widget;

public   interface     OnSizeChangedListener {
      public   void     onSizeChanged ( int  w ,   int  h ,   int  ow , int  oh ) ;
  }
