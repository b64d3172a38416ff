// Stand-in for MagicIndicator's ClipPagerTitleView
// (net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView), which no
// registry serves: a centred tab title drawn in the text colour, or in the clip colour while selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Unlike MagicIndicator's class, a View sweeping the clip colour across text as pages scroll, this
 * stub TextView switches whole colours only on selection.
 */
public class ClipPagerTitleView extends TextView implements IPagerTitleView {

    private int normalColor = Color.BLACK;
    private int clipColor = Color.WHITE;
    private boolean selectedTab;

    public ClipPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        super.setTextColor(normalColor);
    }

    @Override
    public void setTextColor(int color) {
        normalColor = color;
        super.setTextColor(selectedTab ? clipColor : normalColor);
    }

    public void setClipColor(int color) {
        clipColor = color;
        super.setTextColor(selectedTab ? clipColor : normalColor);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        selectedTab = true;
        super.setTextColor(clipColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        selectedTab = false;
        super.setTextColor(normalColor);
    }
}
