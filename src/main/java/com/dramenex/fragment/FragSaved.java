/*
 * Lists the videos in CommonVariable.DRAMENEX_VIDEO_FOLDER, sorted case-insensitively, without two
 * reserved file names, and shows a "no video" text when the folder is empty or cannot be listed.
 * onCreateView publishes the fragment in the static instance, through which refreshListViewData
 * and reloadRefreshImages can be called later. Tapping an item opens the video options popup,
 * except for a video that VideoProcessingService.aryLst reports as being processed. onResume
 * clears row highlights and may show the edit popup again.
 */
package com.dramenex.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dramenex.R;
import com.dramenex.adapter.AdapterFragSaved;
import com.dramenex.common.CommonMethod;
import com.dramenex.common.CommonVariable;
import com.dramenex.common.KcsProgressDialog;
import com.dramenex.controller.CtrlHomeScreen;
import com.dramenex.model.ModelVideoProcessing;
import com.dramenex.service.VideoProcessingService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Holds saved videos.
 */
public class FragSaved extends Fragment {

	KcsProgressDialog mProgressDialog;
	/**
	 * Set to the latest fragment whenever its view is created.
	 */
	public static FragSaved instance;
	ListView listview;
	AdapterFragSaved adapter;
	String[] videoArray;
	/**
	 * Backs the adapter, and click positions index into it, so it must hold the same list the
	 * adapter was given.
	 */
	ArrayList<String> videoList;
	TextView txtNoVideo;

	public FragSaved() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instance = this;
		View view = inflater.inflate(R.layout.xml_frag_saved, container, false);
		listview = (ListView) view.findViewById(R.id.xml_fragsaved_listview);
		txtNoVideo = (TextView) view
				.findViewById(R.id.xml_fragsaved_textview);

		CommonMethod.SetTypeface(getActivity(), txtNoVideo);
		refreshListViewData();
		return view;
	}

	public void refreshListViewData() {
		try {
			// Looks the list up through the activity when this is called before onCreateView has
			// set the field.
			if (listview == null) {
				listview = (ListView) getActivity().findViewById(
						R.id.xml_fragsaved_listview);
			}
			final File file = new File(CommonVariable.DRAMENEX_VIDEO_FOLDER);
			// list() returns null when the folder is missing or cannot be read; that takes the
			// same empty path as a folder with no files.
			videoArray = file.list();
			if (videoArray != null) {
				if (videoArray.length <= 0) {
					listview.setVisibility(View.GONE);
					txtNoVideo.setVisibility(View.VISIBLE);
				} else {
					// Shown again: an earlier refresh may have found the folder empty.
					listview.setVisibility(View.VISIBLE);
					txtNoVideo.setVisibility(View.GONE);
					videoList = new ArrayList<String>(Arrays.asList(videoArray));
					if (videoList != null && videoList.size() > 0) {
						if (listview != null) {
							// Removal happens after the emptiness check. A folder holding only
							// these two files therefore leaves the list visible with an empty
							// adapter.
							videoList.remove("getnoticedtempvideo.mp4");
							videoList.remove("Untitled.mp4");
							Collections.sort(videoList,
									String.CASE_INSENSITIVE_ORDER);
							adapter = new AdapterFragSaved(getActivity(),
									videoList);
							listview.setAdapter(adapter);
						}
					}
				}
			} else {
				listview.setVisibility(View.GONE);
				txtNoVideo.setVisibility(View.VISIBLE);
			}

			// The listener reads videoList when the user clicks, so it always uses the list from
			// the latest refresh.
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					File videoFile = new File(CommonVariable.DRAMENEX_VIDEO_FOLDER
							+ "/" + videoList.get(position));
					final Dialog dialog;
					if (VideoProcessingService.aryLst != null) {
						// Don't open the options for the video that is still being processed
						if (VideoProcessingService.aryLst.size() == 1) {
							ModelVideoProcessing model = VideoProcessingService.aryLst
									.get(0);
							File processedFile = new File(
									VideoProcessingService.aryLst.get(0).saveFileName);
							if (processedFile != null
									&& !processedFile.getName().equalsIgnoreCase("")
									&& processedFile.getName().equalsIgnoreCase(
											videoList.get(position))) {
								itemView.setSelected(false);
							} else {
								if (!new File(model.fileName).getName().equalsIgnoreCase(videoFile.getName())) {
									itemView.setSelected(true);
									dialog = CommonMethod.showPopupVideoOption(
											getActivity(), videoFile);
									// If the popup failed to show, the highlight is removed again.
									if (!dialog.isShowing()) {
										itemView.setSelected(false);
									}
								} else {
									itemView.setSelected(false);
								}
							}
						} else {
							itemView.setSelected(true);
							dialog = CommonMethod.showPopupVideoOption(
									getActivity(), videoFile);
						}
					}

				}
			});
		} catch (Exception e) {
		}

	}

	public void clearListViewSelection() {
		if (listview != null && adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// getChildAt counts only visible rows and returns null past them, so extra loop
				// steps are skipped.
				View v = listview.getChildAt(i);
				if (v != null) {
					v.setSelected(false);
				}
			}
		}
	}

	private void showProgressDialog(Activity activity) {

		mProgressDialog = new KcsProgressDialog(activity, "", false);
		mProgressDialog.show();
	}

	private void dismissProgressDialog() {
		// Setting the field to null makes a second dismiss do nothing.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	public void reloadRefreshImages() {
		// A value of -1 means no specific row to update, so the whole list is rebuilt.
		if (AdapterFragSaved.refreshPosition != -1) {
			if (listview == null) {
				listview = (ListView) getActivity().findViewById(
						R.id.xml_fragsaved_listview);
			}
			// Converts the adapter position to a child index. For example, refreshPosition 7 with
			// first visible 5 gives child 2. If changeImageview cannot update that view, the list
			// is rebuilt.
			View view = listview.getChildAt(AdapterFragSaved.refreshPosition - listview.getFirstVisiblePosition());
			boolean isRefreshView = adapter.changeImageview(view);
			if (!isRefreshView) {
				refreshListViewData();
			}
		} else {
			refreshListViewData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		clearListViewSelection();
		// Same check as in FragEdit: shows the edit popup again for a video that was cancelled.
		if (CtrlHomeScreen.isResultCancel && CtrlHomeScreen.videoFile != null) {
			CommonMethod.showPopupEditVideo(getActivity(), CtrlHomeScreen.videoFile);
		}
	}

}
