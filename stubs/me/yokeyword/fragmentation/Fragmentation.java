// Stand-in for Fragmentation (me.yokeyword.fragmentation): only the members this app calls.
package me.yokeyword.fragmentation;

import android.support.v4.app.FragmentTransaction;

import me.yokeyword.fragmentation.helper.ExceptionHandler;

/**
 * Holds the installed settings: the exception handler receives the fragment transactions that
 * fail because the state was already saved.
 */
public class Fragmentation {

    public static final int BUBBLE = 2;

    private static Fragmentation sInstance = new Fragmentation(new FragmentationBuilder());

    private final ExceptionHandler mHandler;

    private Fragmentation(FragmentationBuilder builder) {
        mHandler = builder.mHandler;
    }

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    static void commit(FragmentTransaction transaction) {
        try {
            transaction.commit();
        } catch (IllegalStateException e) {
            if (sInstance.mHandler == null) {
                throw e;
            }
            sInstance.mHandler.onException(e);
        }
    }

    public static class FragmentationBuilder {

        private ExceptionHandler mHandler;

        /** The stack view is a debugging aid that this host never draws. */
        public FragmentationBuilder stackViewMode(int mode) {
            return this;
        }

        public FragmentationBuilder debug(boolean debug) {
            return this;
        }

        public FragmentationBuilder handleException(ExceptionHandler handler) {
            mHandler = handler;
            return this;
        }

        public Fragmentation install() {
            sInstance = new Fragmentation(this);
            return sInstance;
        }
    }
}
