/*
 * Turns taps on the step strip into pager moves, never past the last page the adapter exposes.
 */
package com.dorronex.v3.frontend.editor2;

import com.dorronex.v3.frontend.editor2.wizard.ui.StepPagerStrip;

class StepPagerListener implements StepPagerStrip.OnPageSelectedListener {
	final Editor2URIWizardActivity activity;

	StepPagerListener(Editor2URIWizardActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// Example: tapping page 5 while the adapter exposes 3 pages goes to page 2.
		position = Math.min(activity.adapter.getCount() - 1, position);
		if (activity.pager.getCurrentItem() != position) {
			activity.pager.setCurrentItem(position);
		}
	}
}
