package com.br.zallenia.bannerview;

/**
 * Declare interface which all flow indicators should implement.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Supply an instance of the active ViewFlow.
	 */
    public void setViewFlow (ViewFlow view);

    public void onScrolled (int h, int v, int oldh, int oldv);
    
}
