// Stand-in for MagicIndicator's tab title interface
// (net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView), which no registry serves.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
