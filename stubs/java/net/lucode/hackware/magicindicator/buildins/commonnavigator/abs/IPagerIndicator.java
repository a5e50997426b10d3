// Stand-in for the MagicIndicator tab-indicator library (indicator contract), written for this app's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** Marks the selected tab; implementations are Views laid over the tab row. */
public interface IPagerIndicator {
    /** The selected tab's index and its left/right edges in the tab row, in pixels. */
    void onTabSelected(int index, int left, int right);
}
