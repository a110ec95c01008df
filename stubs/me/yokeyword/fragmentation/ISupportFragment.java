// Stand-in for Fragmentation (me.yokeyword.fragmentation): only the members this app calls.
package me.yokeyword.fragmentation;

/** Implemented by SupportFragment, which is a support Fragment. */
public interface ISupportFragment {
}
