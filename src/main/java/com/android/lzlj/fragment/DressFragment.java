/*
 * Shows the pic_dress_main layout with a save button and places a PlaceholderFragment into
 * R.id.container, then forwards each save tap to that child's clickScreenshot. onCreateView wires
 * the button, and onActivityCreated, which runs after it, creates or finds the child. The two meet
 * only through the mPlaceholderFragment field, which the click listener reads at tap time rather
 * than capturing at setup.
 */
package com.android.lzlj.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.lzlj.PlaceholderFragment;
import com.android.lzlj.R;

/**
 *装扮界面
 * */
public class DressFragment extends Fragment {

    private static final String TAG = "PicFragment";
    private PlaceholderFragment mPlaceholderFragment=null;
	private Button button_save=null;
	/**
	 * Builds the fragment with an empty argument Bundle, so later code can add arguments without
	 * changing how callers create it.
	 */
	public static DressFragment newInstance() {
		DressFragment dressFragment = new DressFragment();
		Bundle bundle = new Bundle();
		dressFragment.setArguments(bundle);
		return dressFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.pic_dress_main, container, false);
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only on a fresh start; after a restore the fragment manager brings back the child
		// already in R.id.container, so no second one is added and that one is used.
		if (savedInstanceState == null) {
			mPlaceholderFragment=new PlaceholderFragment();
			getFragmentManager().beginTransaction()
					.replace(R.id.container, mPlaceholderFragment)
					.commit();
		} else {
			mPlaceholderFragment=(PlaceholderFragment) getFragmentManager().findFragmentById(R.id.container);
		}
	}

    private void initView(View v) {
    	button_save=(Button) v.findViewById(R.id.button_save);
    	// The listener looks up mPlaceholderFragment on every click, so it uses whichever instance
    	// onActivityCreated stored, whether new or restored.
    	button_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPlaceholderFragment.clickScreenshot();
			}
		});
    }
    
    
}
