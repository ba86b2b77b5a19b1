/*
 * AbsLoadMoreHelper neither sets its scroll listener on these views nor scrolls them back after a
 * failed load.
 */
package com.torsalix.intelligentpatrol.ui.widget.listview;

import android.widget.ScrollView;

public interface IPtrMeasuredView {
	void addScrollView(ScrollView scrollView);
}
