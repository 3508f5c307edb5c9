// Stand-in for MagicIndicator's IPagerIndicator: marks the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

public interface IPagerIndicator {
    /**
     * Receives the title view here, whereas MagicIndicator's indicator receives a position and the
     * titles' position data.
     */
    void onPageSelected(View title);
}
