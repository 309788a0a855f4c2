package com.dramenex.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.dramenex.R;

/**
 * A tab's fragment that holds the tab's screens as child fragments in its container_framelayout.
 */
public class BaseContainerFragment extends Fragment {

	/**
	 * Shows the given fragment in this fragment's container in place of the current one.
	 */
	public void replaceFragment(Fragment fragment, boolean addToBackStack) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		transaction.replace(R.id.container_framelayout, fragment);
		transaction.commit();
	}
}
