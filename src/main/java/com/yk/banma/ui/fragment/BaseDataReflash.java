/*
 * Callback the activity list fires on pull-down to request a base-data reload.
 */
package com.yk.banma.ui.fragment;

public interface BaseDataReflash {
   public void  reflashBaseDate();
}
