// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner): only the members this app calls.
package com.bigkoo.convenientbanner.holder;

/** Makes one Holder for each banner page. */
public interface CBViewHolderCreator<H> {

    H createHolder();
}
