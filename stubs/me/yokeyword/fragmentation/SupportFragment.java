// Stand-in for Fragmentation (me.yokeyword.fragmentation): only the members this app calls.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * A support Fragment that calls onLazyInitView once, the first time its view is visible: when it
 * is created shown, or else when it is first shown.
 */
public class SupportFragment extends Fragment implements ISupportFragment {

    private boolean mLazyInitDone;
    private Bundle mSavedInstanceState;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        dispatchLazyInit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchLazyInit();
    }

    private void dispatchLazyInit() {
        if (mLazyInitDone || getView() == null || !isVisibleInTree()) {
            return;
        }
        mLazyInitDone = true;
        onLazyInitView(mSavedInstanceState);
    }

    private boolean isVisibleInTree() {
        for (Fragment fragment = this; fragment != null; fragment = fragment.getParentFragment()) {
            if (fragment.isHidden()) {
                return false;
            }
        }
        return true;
    }

    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return (T) getChildFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        Fragment fragment = (Fragment) toFragment;
        Fragmentation.commit(getChildFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName()));
    }
}
