package com.dramenex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dramenex.R;

/**
 * The Record tab: a container that starts with FragWelcom, whose Skip moves on to FragBegin.
 */
public class FragRecord extends BaseContainerFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.xml_frag_record, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only when the container is empty; coming back to the tab keeps the screen it showed.
		if (getChildFragmentManager().findFragmentById(R.id.container_framelayout) == null) {
			replaceFragment(new FragWelcom(), false);
		}
	}
}
