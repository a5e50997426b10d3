// Stand-in for the ConvenientBanner carousel library (holder interface), written for this app's calls.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/** Builds one carousel page and fills it with the data of its position. */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
