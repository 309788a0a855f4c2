/*
 * Lists the video files in CommonVariable.DRAMENEX_VIDEO_FOLDER, sorted case-insensitively, and
 * opens an options popup for a tapped file unless VideoProcessingService is working on it.
 * refreshListViewData rebuilds the list and its click handling from disk. reloadRefreshImages
 * first tries to update only the row at AdapterFragSaved.refreshPosition and falls back to a full
 * refresh. The public static instance points at the fragment whose view was created most recently.
 */
package com.taldadex.dramenex.fragment;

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
import com.taldadex.dramenex.controller.CtrlHomeScreen;
import com.taldadex.dramenex.model.ModelVideoProcessing;
import com.taldadex.dramenex.service.VideoProcessingService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class FragSaved extends Fragment {
public static FragSaved instance;
	ListView listview;
	String videoArray[];
	/**
	 * Holds the names shown in the list after filtering and sorting; row positions in the click
	 * handler index into it.
	 */
	ArrayList<String> videoList;
	AdapterFragSaved adapter;
	TextView txtNoVideo;
	KcsProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instance  =this;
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
			// Falls back to the activity's view tree when the field is not yet set.
			if(listview == null)
			{
				listview = (ListView) getActivity()
						.findViewById(R.id.xml_fragsaved_listview);
			}
			File file = new File(CommonVariable.DRAMENEX_VIDEO_FOLDER);
			// File.list returns null when the folder is missing or unreadable, and that case is
			// shown like an empty folder.
			videoArray = file.list();

			if (null != videoArray) {
				if (videoArray.length <= 0) {
					listview.setVisibility(View.GONE);
					txtNoVideo.setVisibility(View.VISIBLE);
				} else {
					// Shown again: an earlier refresh may have found the folder empty.
					listview.setVisibility(View.VISIBLE);
					txtNoVideo.setVisibility(View.GONE);
					videoList = new ArrayList<String>(
							Arrays.asList(videoArray));
					if (videoList != null && videoList.size() > 0) {
						if (listview != null) {
							// hide the temporary and untitled working files
							videoList.remove("getnoticedtempvideo.mp4");
							videoList.remove("Untitled.mp4");
							// For example ["b.mp4", "Untitled.mp4", "A.mp4"] becomes ["A.mp4",
							// "b.mp4"].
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

			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						final int position, long id) {
					final File file = new File(
							CommonVariable.DRAMENEX_VIDEO_FOLDER + "/"
									+ videoList.get(position));
					// A null processing list ignores the tap, and a list of exactly one entry
					// guards that entry's files. Any other size opens the popup directly.
					if(VideoProcessingService.aryLst != null)
					{
						if(VideoProcessingService.aryLst.size() == 1){
							ModelVideoProcessing model = VideoProcessingService.aryLst.get(0);
							File processedfile = new File(VideoProcessingService.aryLst.get(0).saveFileName);
							String fileName = processedfile.getName();
							// the video currently being processed cannot be opened
							if(fileName != null && ! fileName.equalsIgnoreCase("") && fileName.equalsIgnoreCase(videoList.get(position)))
							{
								itemView.setSelected(false);
							}else 
							if(new File(model.fileName).getName().equalsIgnoreCase(file.getName()))
							{
								itemView.setSelected(false);
							}
							else{
								itemView.setSelected(true);
						Dialog dialogHandler = CommonMethod.showPopupVideoOption(
								getActivity(), file);
						// The row stays highlighted only while the returned dialog is showing.
						if(!dialogHandler.isShowing())
						{
							itemView.setSelected(false);
						}
							}
						}else{
							itemView.setSelected(true);
							CommonMethod.showPopupVideoOption(
									getActivity(), file);
						}
						
					}
					
				}
			});
		} catch (Exception e) {
		}
	}

	public void clearListViewSelection() {
			if (listview != null && adapter != null) {
				// getChildAt covers only the rows currently laid out, so indices past them return
				// null and are skipped.
				for (int i = 0; i < adapter.getCount(); i++) {
					View item = listview.getChildAt(i);
					if (item != null) {
						item.setSelected(false);
					}
				}
			}
	}

	private void showProgressDialog(Activity context) {
		mProgressDialog = new KcsProgressDialog(context, "", false);
		mProgressDialog.show();
	}

	/**
	 * Clearing the field makes a repeated dismiss do nothing.
	 */
	private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	public void reloadRefreshImages() {
		// At -1 there is no single row to update, so the whole list is rebuilt.
		if( AdapterFragSaved.refreshPosition != -1){
			if(listview == null)
			{
				listview = (ListView) getActivity()
						.findViewById(R.id.xml_fragsaved_listview);
			}
			// refreshPosition is an adapter position; the child index counts from the first visible row.
			View view = listview.getChildAt(AdapterFragSaved.refreshPosition - listview.getFirstVisiblePosition());
			// When changeImageview reports that the row was not updated, the full list is rebuilt
			// instead.
			boolean isRefresh = adapter.changeImageview(view);
			if(!isRefresh)
			{
				refreshListViewData();
			}
		}else{
			refreshListViewData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Rows highlighted by an earlier tap are unselected on return.
		clearListViewSelection();
		if (CtrlHomeScreen.isResultCancel) {
			if (CtrlHomeScreen.videoFile != null) {
				CommonMethod
						.showPopupEditVideo(getActivity(), CtrlHomeScreen.videoFile);
			}

		}

	}
}
