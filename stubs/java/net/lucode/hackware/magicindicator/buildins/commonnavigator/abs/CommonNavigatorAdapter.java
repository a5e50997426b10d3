// Stand-in for the MagicIndicator tab-indicator library (tab adapter), written for this app's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public abstract class CommonNavigatorAdapter {
    private CommonNavigator navigator;

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    /** Called by CommonNavigator.setAdapter. */
    public void attach(CommonNavigator navigator) {
        this.navigator = navigator;
    }

    /** Rebuilds the tabs of the navigator this adapter is set on. */
    public void notifyDataSetChanged() {
        if (navigator != null) navigator.rebuild();
    }
}
