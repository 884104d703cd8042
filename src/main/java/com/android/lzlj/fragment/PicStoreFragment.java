/*
 * Shows picture folders as a column list beside a grid of the chosen folder's pictures, lets the
 * user select one picture to share and toggles a delete mode on long press. Android calls
 * onAttach, then onCreateView, then onActivityCreated. onAttach builds the FileUtils, onCreateView
 * finds the views, and onActivityCreated lists every folder into picStore before initData wires
 * the adapters. The cursor field maps through titles to a picStore key, and every grid tap and
 * delete reads that key's array. The cursorPath field carries the selected picture from the grid
 * tap to the share button and is reset by delete.
 */
package com.android.lzlj.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.lzlj.R;
import com.android.lzlj.adapter.PicStoreGridAdapter;
import com.android.lzlj.adapter.PicStoreListAdapter;
import com.android.lzlj.utils.FileUtils;
import com.android.lzlj.utils.ShareSdkHolder;

import java.io.File;
import java.util.HashMap;

public class PicStoreFragment extends Fragment {
	
	private ImageButton btn_send = null;
	private ListView mListView = null;
	private GridView mGridView = null;
	private FileUtils mFileUtils = null;

	/**
	 * Flipped by each long press and pushed to the grid adapter to show or hide its delete
	 * controls.
	 */
	public boolean isShowDelete = false;
	private boolean islongTouch = false;
	/**
	 * Index of the selected column, used for both img_list and titles; starts at 0, the store
	 * folder that initData first loads into the grid.
	 */
	private int cursor = 0;
	/**
	 * An empty string means no picture is selected, which the share button checks.
	 */
	private String cursorPath = "";
	/**
	 * The grid cell now highlighted, kept so its border can be cleared when another cell is
	 * chosen.
	 */
	private View cursorView = null;

	private PicStoreGridAdapter gridAdapter = null;
	private PicStoreListAdapter listAdapter = null;

	/**
	 * One icon per column in the same order as titles, because a list position indexes both
	 * arrays.
	 */
	private int[] img_list = { R.drawable.storepics_change_selector,
			R.drawable.icon_km, R.drawable.icon_dyj, R.drawable.icon_dmn,
			R.drawable.icon_pp, R.drawable.icon_wsm };

	private String[] store;
	private String[] hot;
	private String[] dyj;
	private String[] dmn;
	private String[] pp;
	private String[] wsm;

	private String[] FaceFont;
	
	private String[] titles = { "store", "hot", "dyj", "dmn", "pp", "wsm" };

	/**
	 * Folder name to the file paths last listed from it; refreshed on column change and after
	 * delete.
	 */
	private HashMap<String, String[]> picStore = new HashMap<String, String[]>();

	public static PicStoreFragment newInstance() {
		PicStoreFragment fragment = new PicStoreFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Built here so that initPics, run later in onActivityCreated, has it ready.
		mFileUtils = new FileUtils(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.pic_store_main, container, false);
		initView(v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// picStore must be filled before a grid tap reads picStore.get(titles[cursor]) for the
		// starting column.
		initPics();
		initData();
	}

	private void initPics() {
		store = mFileUtils.ListPics("store");
		hot = mFileUtils.ListPics("hot");
		dyj = mFileUtils.ListPics("dyj");
		dmn = mFileUtils.ListPics("dmn");
		pp = mFileUtils.ListPics("pp");
		wsm = mFileUtils.ListPics("wsm");
		picStore.put("store", store);
		picStore.put("hot", hot);
		picStore.put("dyj", dyj);
		picStore.put("dmn", dmn);
		picStore.put("pp", pp);
		picStore.put("wsm", wsm);
	}

	private void initView(View v) {
		mListView = (ListView) v.findViewById(R.id.column_list);
		mGridView = (GridView) v.findViewById(R.id.store_grid);
		btn_send = (ImageButton) v.findViewById(R.id.share);
	}

	public void initData() {
		listAdapter = new PicStoreListAdapter(getActivity());
		listAdapter.setGroups(img_list);
		mListView.setAdapter(listAdapter);
		mListView.setLayoutAnimation(getAnimationController());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Tapping the column already shown does nothing; otherwise the old adapter is
				// emptied and replaced, and the folder is re-listed from disk so the grid shows
				// its current files.
				if (cursor != position) {
					listAdapter.changeSelected(position);
					gridAdapter.clearGroups();
					gridAdapter.notifyDataSetChanged();
					gridAdapter = null;
					gridAdapter = new PicStoreGridAdapter(getActivity(),
							PicStoreFragment.this);
					picStore.put(titles[position], mFileUtils.ListPics(titles[position]));
					gridAdapter.setGroups(picStore.get(titles[position]));
					mGridView.setAdapter(gridAdapter);

					// Updated last so that later grid taps and delete calls index the newly shown
					// folder.
					cursor = position;
				}

			}
		});

		store = mFileUtils.ListPics("store");
		gridAdapter = new PicStoreGridAdapter(getActivity(), this);
		gridAdapter.setGroups(store);
		mGridView.setAdapter(gridAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A tap right after a long press turns delete mode off and clears the long-press
				// flag. For example, a long press sets isShowDelete true, and the next tap sets it
				// false before selecting the tapped picture.
				if (islongTouch) {

					if (isShowDelete) {
						isShowDelete = false;
					}
					gridAdapter.setIsShowDelete(isShowDelete);
				}
				islongTouch = false;
				// position indexes the current folder's array, so grid order must match picStore.
				cursorPath = picStore.get(titles[cursor])[position];
				// Clears the previous highlight first, so that only one cell shows the blue
				// border.
				if (null != cursorView) {
					cursorView.setBackgroundResource(android.R.color.transparent);
				}

				// Grid item views must be LinearLayouts or this cast throws.
				cursorView = (LinearLayout) view;
				cursorView.setBackgroundResource(R.drawable.border_blue);

			}
		});
		
		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView,
					View view, int i, long l) {
				// Returning true consumes the long press, so the grid does not also deliver a
				// click for it.
				islongTouch = true;
				if (isShowDelete) {
					isShowDelete = false;
				} else {
					isShowDelete = true;
				}
				gridAdapter.setIsShowDelete(isShowDelete);

				return true;
			}
		});

		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shares only when a picture is selected; otherwise a toast asks the user to pick
				// one.
				if (null != cursorPath && !"".equals(cursorPath)) {
					ShareSdkHolder.showShare(getActivity(), cursorPath);
				} else {
					Toast.makeText(getActivity(), "请选择要分享的图片",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * Each list row fades in while sliding down from one row height above its place, over 300 ms.
	 * A delay of 0.5 starts each row 0.5 × 300 = 150 ms after the one before it, in list order.
	 */
	protected LayoutAnimationController getAnimationController() {

		int duration = 300;
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return controller;

	}

	// 获取手机屏幕宽度
	@SuppressWarnings("deprecation")
	public int getScreenWidth(Context context) {
		// Reads the width in pixels from the hosting activity's default display, so the fragment
		// must be attached.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;

		return screenWidth;
	}

	/**
	 * Deletes the file at this grid position in the current folder, clears the selection if it
	 * pointed at that file, asks the adapter to free bitmaps, then re-lists the folder and
	 * refreshes the grid. Position indexes picStore's array for titles[cursor].
	 */
	public void delete(int position) {
		if (position == 0) {
			File file = new File(picStore.get(titles[cursor])[position]);
			FileUtils.delete(file);
			// Compared before re-listing, while the array still holds the deleted path.
			if (picStore.get(titles[cursor])[position].equals(cursorPath)) {
				cursorPath = "";
			}
			gridAdapter.freeBitmapFromIndex(position - 1);
			// The fresh listing replaces the stale array, so later positions line up with the
			// redrawn grid.
			picStore.put(titles[cursor], mFileUtils.ListPics(titles[cursor]));
			gridAdapter.setGroups(picStore.get(titles[cursor]));
			gridAdapter.notifyDataSetChanged();
		} else {
			File file = new File(picStore.get(titles[cursor])[position]);
			FileUtils.delete(file);
			if (picStore.get(titles[cursor])[position].equals(cursorPath)) {
				cursorPath = "";
			}
			gridAdapter.freeBitmapFromIndex(position - 1);
			picStore.put(titles[cursor], mFileUtils.ListPics(titles[cursor]));
			gridAdapter.setGroups(picStore.get(titles[cursor]));
			gridAdapter.notifyDataSetChanged();
		}
	}

}
