/* Stand-in for Google Play services maps: the fragment that shows a StreetViewPanorama. */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class StreetViewPanoramaFragment extends Fragment {
	private StreetViewPanorama panorama;

	/** Available once the fragment is attached, e.g. right after the activity's setContentView. */
	public final StreetViewPanorama getStreetViewPanorama() {
		if (panorama == null) {
			panorama = new StreetViewPanorama(getActivity());
		}
		return panorama;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = getStreetViewPanorama().view;
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}
}
