/*
 * Each page is built through newInstance, which stores the position and image resource in the
 * fragment's arguments. onCreateView reads the image back from those arguments, so a page
 * recreated by the framework shows the same floor.
 */
package com.tordalia.xiaohongshan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tordalia.xiaohongshan.R;

/**
 * One page of the station map tabs: shows the floor image given at creation.
 */
public class StationImageFragment extends Fragment {

	public static StationImageFragment newInstance(int position, int imageResId) {
		StationImageFragment fragment = new StationImageFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putInt("imageResId", imageResId);
		// Arguments, not fields, because the framework keeps them when it recreates the fragment
		// through its empty constructor.
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.station_image, container, false);
		ImageView image = (ImageView) view.findViewById(R.id.station_image);
		image.setImageResource(getArguments().getInt("imageResId"));
		return view;
	}
}
