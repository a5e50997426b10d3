// Stand-in for the ConvenientBanner carousel library (holder factory), written for this app's calls.
package com.bigkoo.convenientbanner.holder;

/** Makes a fresh Holder for each carousel page. */
public interface CBViewHolderCreator<H extends Holder<?>> {
    H createHolder();
}
