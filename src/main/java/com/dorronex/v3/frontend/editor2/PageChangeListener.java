/*
 * Keeps the step strip on the pager's page and ends review mode when the user changes page. The
 * one page change caused by selectStep is exempt.
 */
package com.dorronex.v3.frontend.editor2;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final Editor2URIWizardActivity activity;

	PageChangeListener(Editor2URIWizardActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.pagerStrip.setCurrentPage(position);
		if (activity.pendingSelect) {
			activity.pendingSelect = false;
		} else {
			activity.reviewMode = false;
			activity.updateNavButtons();
		}
	}
}
