/*
 * Connects ForwardSetActivity's annotated fields and click methods for ButterKnife. bind finds
 * each required view by id, casts it into the target's field, and attaches debounced listeners
 * that call backOnClick and saveButtonClick. unbind clears only the three view fields.
 */
package com.yk.banma.ui.forward;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.yk.banma.R;

public class ForwardSetActivity$$ViewBinder<T extends ForwardSetActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source. The quoted field or method
    // description becomes part of that error message.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.tv_title, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.lv_pic_set, "field 'mPicSetListView'");
    target.mPicSetListView = finder.castView(view, R.id.lv_pic_set, "field 'mPicSetListView'");
    view = finder.findRequiredView(source, R.id.lv_money_set, "field 'mMoneyAddListView'");
    target.mMoneyAddListView = finder.castView(view, R.id.lv_money_set, "field 'mMoneyAddListView'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'backOnClick'");
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // re-enabled. This keeps a quick double tap from going back twice or saving twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.backOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_save, "method 'saveButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.saveButtonClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // The listeners set in bind stay on their views. Only the target's references are nulled.
    target.mTitleView = null;
    target.mPicSetListView = null;
    target.mMoneyAddListView = null;
  }
}
