/*
 * Inflates the connect screen and applies the app typeface to its edit, YouTube and Facebook
 * labels. It keeps no other state and sets no listeners.
 */
package com.taldadex.dramenex.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramenex.R;
import com.dramenex.common.CommonMethod;

public class FragConnect extends Fragment {
TextView txtfragedit,txtFacebook,txtYoutube;
TextView txtTwitter;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.xml_frag_connect, container, false);
		txtfragedit = (TextView)view.findViewById(R.id.xml_fragedit_txt);
		txtFacebook = (TextView)view.findViewById(R.id.xml_fragconnect_txtFacebook);
		txtYoutube = (TextView)view.findViewById(R.id.xml_fragconnect_txtYoutube);

		CommonMethod.SetTypeface(getActivity(), txtfragedit,txtYoutube,txtFacebook,txtTwitter);
		
		return view;
	}
}
