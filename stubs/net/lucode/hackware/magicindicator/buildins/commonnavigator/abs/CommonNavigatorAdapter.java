// Stand-in for MagicIndicator's navigator adapter
// (net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter), which
// no registry serves.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    /** The returned object must be a View. */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** May return null (no indicator line); the plain strip draws none. */
    public abstract IPagerIndicator getIndicator(Context context);
}
