/*
 * Container fragment for the tomorrow tab: it inflates the tomorrow layout and, on its first lazy
 * init, loads a TomFragment into R.id.today_container.
 */
package com.yk.banma.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yk.banma.R;

public class BaseTomFragment extends BaseMainFragment {
  private static final String TAG ="BaseTodayFragment" ;
  /**
   * Factory that attaches an empty arguments Bundle.
   */
  public static BaseTomFragment newInstance(){
    Bundle args = new Bundle();
    BaseTomFragment fragment = new BaseTomFragment();
    fragment.setArguments(args);
    return fragment;
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Inflated with no parent, so the root's layout parameters are not applied from a container.
    return inflater.inflate(R.layout.fragment_tomorrow_layout,null);
  }

  @Override
  public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    super.onLazyInitView(savedInstanceState);


    // Looking up an existing child first keeps a single TomFragment in the container.
    TomFragment fragment = findChildFragment(TomFragment.class);
    if (fragment == null){
      loadRootFragment(R.id.today_container,TomFragment.newInstance());

    }
  }
}
