/*
 * Base fragment whose subclasses must supply a name string resource id.
 */
package com.dorronex.v3.frontend.views;

import androidx.fragment.app.Fragment;

public abstract class FragmentWithName extends Fragment {
	public abstract int getNameResId();
}
