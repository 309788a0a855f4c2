/*
 * Shows the "ready" screen with a tap icon that launches the ViewVideoRecorder activity to record
 * a video. The launch goes through the hosting activity's startActivityForResult, so the result
 * for REQUEST_CAPTURE_VIDEO is delivered to that activity's onActivityResult rather than to this
 * fragment.
 */
package com.taldadex.dramenex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramenex.R;
import com.dramenex.fragment.BaseContainerFragment;
import com.dramenex.common.CommonMethod;
import com.dramenex.view.ViewVideoRecorder;

public class FragBegin extends BaseContainerFragment {
/**
 * Request code the host activity can match to recognise the recorder's result.
 */
public static final int REQUEST_CAPTURE_VIDEO = 111;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xml_frag_begin, container, false);
		
		TextView txtruReady = (TextView) view.findViewById(R.id.xml_fragbegin_txt_areuready);
		TextView txttaptobegin = (TextView) view.findViewById(R.id.xml_fragbegin_txt_taptobegin);
		CommonMethod.SetTypeface(getActivity(), txtruReady,txttaptobegin);
		ImageView imgTap = (ImageView)view.findViewById(R.id.xml_fragbegin_imgTapicon);
		imgTap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =  new Intent(getActivity(),ViewVideoRecorder.class);
				// Calling on the activity rather than on the fragment keeps the request code at
				// 111 as the activity sees it.
				getActivity().startActivityForResult(intent, REQUEST_CAPTURE_VIDEO);
			}
		});
		return view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
