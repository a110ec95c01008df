/*
 * ButterKnife view binder for AnnounceActivity: bind looks up iv_back and tv_title as required
 * views and assigns them straight to the activity's non-private fields mbackView and mTitle, and
 * unbind clears both fields. AnnounceActivity.findView dereferences both, so binding has to happen
 * before it.
 */
package com.yk.banma.ui.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.yk.banma.R;

public class AnnounceActivity$$ViewBinder<T extends AnnounceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mbackView'");
    target.mbackView = finder.castView(view, R.id.iv_back, "field 'mbackView'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
  }

  @Override public void unbind(T target) {
    target.mbackView = null;
    target.mTitle = null;
  }
}
