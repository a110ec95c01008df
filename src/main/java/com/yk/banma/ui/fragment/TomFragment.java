package com.yk.banma.ui.fragment;

/**
 * Tomorrow's flash sales: TodayFragment over tomorrow's session times.
 */
public class TomFragment extends TodayFragment {

    public static TomFragment newInstance() {
        return new TomFragment();
    }

    @Override
    protected boolean isTomorrow() {
        return true;
    }
}
