package com.yk.banma.ui.fragment;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of the tab fragments of SecondsActivity: a Fragmentation SupportFragment, so each tab loads
 * its own root child lazily.
 */
public class BaseMainFragment extends SupportFragment {

    /**
     * Implemented by the host activity: going back from a tab returns to the first one.
     */
    public interface OnBackToFirstListener {
        void onBackToFirstFragment();
    }
}
