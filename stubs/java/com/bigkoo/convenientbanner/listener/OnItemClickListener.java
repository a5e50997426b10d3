// Stand-in for the ConvenientBanner carousel library (page click listener), written for this app's calls.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
