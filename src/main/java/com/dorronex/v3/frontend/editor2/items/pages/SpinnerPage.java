/*
 * RemotePage variant shown as a ButtonSelectFragment. createPage stores the fragment in the
 * inherited pageFragment field and then calls loadChoices, so choices are requested each time the
 * page is built.
 */
package com.dorronex.v3.frontend.editor2.items.pages;

import android.os.Bundle;

import com.dorronex.v3.frontend.editor2.items.Refreshable;
import com.dorronex.v3.frontend.editor2.wizard.ui.page.ButtonSelectFragment;

import androidx.fragment.app.Fragment;

public class SpinnerPage extends RemotePage
{
	public SpinnerPage(Bundle bundle, Refreshable navigator, String groupKey, String key, String hint, String url, String nameField, String valueField, boolean multi)
	{
        super(bundle, navigator, groupKey, key, hint, url, nameField, valueField, multi);
	}

	@Override
	public Fragment createPage()
	{
		pageFragment = ButtonSelectFragment.newInstance(getFullKey(), -2);
		loadChoices();
		return pageFragment;
	}
}
