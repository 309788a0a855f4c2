/*
 * Shows the welcome screen with two buttons. Skip asks the parent container fragment to replace
 * this screen with FragBegin, and connect opens a full-screen popup of sign-in choices. In that
 * popup each service button first dismisses the popup. It then shows an offline message when there
 * is no connection, or an already-logged-in message when that service's shared-preference flag is
 * set. Otherwise it starts that service's login, either the YouTube login dialog or the
 * ViewFacebook activity. Cancel only dismisses the popup.
 */
package com.taldadex.dramenex.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.dramenex.R;
import com.dramenex.fragment.BaseContainerFragment;
import com.dramenex.common.CommonMethod;
import com.taldadex.dramenex.view.ViewFacebook;

public class FragWelcom extends BaseContainerFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	private String userName,password;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xml_frag_welcome, container, false);
		
		TextView txtDesc1 = (TextView) view.findViewById(R.id.xml_fragwelcome_txtDesc1);
		TextView txtWelcome = (TextView) view.findViewById(R.id.xml_fragwelcome_txtWelcome);
		CommonMethod.SetTypeface(getActivity(), txtDesc1,txtWelcome);
		
		Button btnConnect = (Button) view.findViewById(R.id.xml_fragwelcome_btnConnect);
		btnConnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showConnectDialog();
			}
		});
		
		Button btnSkip = (Button) view.findViewById(R.id.xml_fragwelcome_btnSkip);
		CommonMethod.SetButtonfontTypeface(getActivity(), btnConnect,btnSkip);
		
		// Requires that this fragment be hosted as a child of a BaseContainerFragment, because the
		// parent is cast to that type to swap in FragBegin.
		btnSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseContainerFragment)getParentFragment()).replaceFragment(new FragBegin(), true);
			}
		});

		Button btndummy = (Button) view.findViewById(R.id.xml_common_button_demo_btnDummy);
		CommonMethod.commonskipButtonSize(btndummy, btnSkip);
		CommonMethod.commonskipButtonSize(btndummy, btnConnect);
		return view;
	}

	private void showConnectDialog() {
		// The DialogSlideAnim style, a transparent background and a match-parent layout make the
		// popup cover the window, while xml_popup_connectnow supplies the visible content.
		final Dialog dialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialog.setContentView(R.layout.xml_popup_connectnow);
		TextView txtdesc1 = (TextView) dialog.findViewById(R.id.xml_popupconnectnow_txt_desc1);
		TextView txtdesc2 = (TextView) dialog.findViewById(R.id.xml_popupconnectnow_txt_desc2);
		CommonMethod.SetTypeface(getActivity(), txtdesc1,txtdesc2);
		Button btnCancel = (Button) dialog.findViewById(R.id.xml_popupconnectnow_btnCancel);
		Button btnYoutube = (Button) dialog.findViewById(R.id.xml_popupconnectnow_btnYoutube);
		Button btnFacebook = (Button) dialog.findViewById(R.id.xml_popupconnectnow_btnFacebook);
		Button btnTwitter = null;
		CommonMethod.SetButtonfontTypeface(getActivity(), btnCancel,btnYoutube,btnFacebook,btnTwitter);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnYoutube.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first means the popup is gone whichever message or login follows.
				dialog.dismiss();
				if(!CommonMethod.isInternetAvailable(getActivity()))
				{
					CommonMethod.showPopupValidation(getActivity(), "Internet appears to be offline. Please check your internet connection.");
				}else
				if(CommonMethod.getBooleanFromSharePrefrence(getActivity(), "youtubelogin"))
				{
					CommonMethod.showPopupValidation(getActivity(), "You have already logged in YouTube.");
				}else {
					CommonMethod.showYoutubeLoginDialog(getActivity()).show();
				}
			}
		});
		btnFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				if(!CommonMethod.isInternetAvailable(getActivity()))
				{
					CommonMethod.showPopupValidation(getActivity(), "Internet appears to be offline. Please check your internet connection.");
				}else
				if(CommonMethod.getBooleanFromSharePrefrence(getActivity(), "facebooklogin")) {
					CommonMethod.showPopupValidation(getActivity(), "You have already logged in Facebook.");
				}else {
					Intent intent = new Intent(getActivity(), ViewFacebook.class);
					getActivity().startActivity(intent);
				}
			}
		});
		
		dialog.show();
	}


}
