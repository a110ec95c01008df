/*
 * Generated binder that connects six views of ConnectCenterFragment's layout to its click methods.
 * bind finds each view by id in source through the finder, then installs a
 * DebouncingOnClickListener whose doClick calls the matching package-private method on target.
 * unbind is empty because the target keeps no view references.
 */
package com.yk.banma.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.yk.banma.R;

public class ConnectCenterFragment$$ViewBinder<T extends ConnectCenterFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the id is absent from the layout, findRequiredView raises an error that names the quoted
    // description, so a renamed id or method surfaces at bind time.
    view = finder.findRequiredView(source, R.id.fl_shouhou_kefu, "method 'shouHouKefu'");
    // The debouncing listener ignores a click that arrives while an earlier click is still being
    // handled, so a double tap triggers the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.shouHouKefu();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_kefu, "method 'kefuView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.kefuView();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_gonggao, "method 'gongGao'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.gongGao();
      }
    });
    view = finder.findRequiredView(source, R.id.fl_kefu_rexian, "method 'kefuRexian'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.kefuRexian();
      }
    });
    view = finder.findRequiredView(source, R.id.fl_xinshou_guide, "method 'xinShouGuide'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.xinShouGuide();
      }
    });
    view = finder.findRequiredView(source, R.id.fl_gongzhonghao, "method 'gongzhonghao'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.gongzhonghao();
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
