/*
 * Shows a grid of built-in pictures in five groups, switched by five tab buttons, plus a photo
 * entry that takes an image from the gallery or the camera; every chosen picture opens
 * EditorActivity. The group on screen is kept in index as one of the codes 17 to 21. A tab tap
 * first clears the old group from the current adapter, then builds a fresh HotPicsAdapter for the
 * new group and highlights its tab. A grid tap maps the position back through getImagesIDs(index)
 * to a drawable id sent as "picId". Gallery and camera results send a file path as "imagePath"
 * instead. The cute group is loaded in onActivityCreated, after init has found the grid in
 * onCreateView.
 */
package com.android.lzlj.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.lzlj.R;
import com.android.lzlj.activity.EditorActivity;
import com.android.lzlj.adapter.HotPicsAdapter;
import com.android.lzlj.utils.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lint's NewApi check is turned off for the whole class; it would otherwise flag calls such as
 * View.setBackground, which exists from API level 16.
 */
@SuppressLint("NewApi")
public class PicFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "PicFragment";
	private Button btn_all;
	private Button btn_spoof;
	private Button btn_cute;
	private Button btn_pet;
	private Button btn_star;
	private ImageView img_photo;
	/**
	 * Group codes used as switch case labels in four methods, so they must stay distinct
	 * constants; index holds one of them.
	 */
	private final int all=17;
	private final int spoof=18;
	private final int cute=19;
	private final int pet=20;
	private final int star=21;
	/**
	 * Starts at 0, which matches no group code; onActivityCreated sets it to cute before any tap
	 * can happen.
	 */
	private int index=0;
	private Button button_return = null;
	private Button button_local = null;
	private GridView mGridView = null;
	private HotPicsAdapter mHotPicsAdapter = null;
	/**
	 * Request codes that let onActivityResult tell a gallery pick from a camera shot.
	 */
	private final int REQUEST_ALBUM = 2014;
	private final int REQUEST_CAMERA = 2015;
	private FileUtils mFileUtils=null;

	public PicFragment() {

	}

	public static PicFragment newInstance() {
		PicFragment picFragment = new PicFragment();
		Bundle bundle = new Bundle();
		picFragment.setArguments(bundle);
		return picFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pic_main, container, false);
		init(view);
		return view;
	}

	/**
	 * Must run before setData, because setData hands its adapter to mGridView, which is found
	 * here. The five tabs and the photo view share this fragment's onClick, while the grid gets
	 * its own item listener.
	 */
	public void init(View v) {
		btn_all = (Button) v.findViewById(R.id.btn_all);
		btn_spoof=(Button) v.findViewById(R.id.btn_spoof);
		btn_cute = (Button) v.findViewById(R.id.btn_cute);
		btn_pet=(Button) v.findViewById(R.id.btn_pet);
		btn_star=(Button) v.findViewById(R.id.btn_star);
		btn_cute.setOnClickListener(this);
		btn_all.setOnClickListener(this);
		btn_spoof.setOnClickListener(this);
		btn_pet.setOnClickListener(this);
		btn_star.setOnClickListener(this);
		img_photo = (ImageView) v.findViewById(R.id.img_photo);
		img_photo.setOnClickListener(this);

		mGridView = (GridView) v.findViewById(R.id.grid_hot_pics);
		mGridView.setOnItemClickListener(new PicsItemOnClick());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setData(cute, cuteIds);
	}

	/**
	 * Records the group code and builds a new adapter on every call instead of refilling the old
	 * one; the previous adapter is simply replaced on the grid.
	 */
	public void setData(int index,int[] piscs) {
		this.index=index;
		if (mHotPicsAdapter != null) {
			mHotPicsAdapter = null;
		}

		mHotPicsAdapter = new HotPicsAdapter(getActivity());
		mHotPicsAdapter.setGroups(piscs);
		mGridView.setAdapter(mHotPicsAdapter);
	}

	/**
	 * Each array lists a group's pictures in grid order; grid position p shows entry p. The groups
	 * hold 39 (spoof), 58 (cute), 52 (pet), 58 (star) and 55 (all) pictures.
	 */
	private int[] spoofIds = { R.drawable.zt_dyj_01, R.drawable.zt_dyj_02,
			R.drawable.zt_dyj_03, R.drawable.zt_dyj_04, R.drawable.zt_dyj_05,
			R.drawable.zt_dyj_06, R.drawable.zt_dyj_07, R.drawable.zt_dyj_08,
			R.drawable.zt_dyj_09, R.drawable.zt_dyj_10, R.drawable.zt_dyj_11,
			R.drawable.zt_dyj_12, R.drawable.zt_dyj_13, R.drawable.zt_dyj_14,
			R.drawable.zt_dyj_15, R.drawable.zt_dyj_16, R.drawable.zt_dyj_17,
			R.drawable.zt_dyj_18, R.drawable.zt_dyj_19, R.drawable.zt_dyj_20,
			R.drawable.zt_dyj_21, R.drawable.zt_dyj_22, R.drawable.zt_dyj_23,
			R.drawable.zt_dyj_24, R.drawable.zt_dyj_25, R.drawable.zt_dyj_26,
			R.drawable.zt_dyj_27, R.drawable.zt_dyj_28, R.drawable.zt_dyj_29,
			R.drawable.zt_dyj_30, R.drawable.zt_dyj_31, R.drawable.zt_dyj_32,
			R.drawable.zt_dyj_33, R.drawable.zt_dyj_34, R.drawable.zt_dyj_35,
			R.drawable.zt_dyj_36, R.drawable.zt_dyj_37, R.drawable.zt_dyj_38,
			R.drawable.zt_dyj_39 };

	private int[] cuteIds = { R.drawable.zt_ywz_01, R.drawable.zt_ywz_02,
			R.drawable.zt_ywz_03, R.drawable.zt_ywz_04, R.drawable.zt_ywz_05,
			R.drawable.zt_ywz_06, R.drawable.zt_ywz_07, R.drawable.zt_ywz_08,
			R.drawable.zt_ywz_09, R.drawable.zt_ywz_10, R.drawable.zt_ywz_11,
			R.drawable.zt_ywz_12, R.drawable.zt_ywz_13, R.drawable.zt_ywz_14,
			R.drawable.zt_ywz_15, R.drawable.zt_ywz_16, R.drawable.zt_ywz_17,
			R.drawable.zt_ywz_18, R.drawable.zt_ywz_19, R.drawable.zt_ywz_20,
			R.drawable.zt_ywz_21, R.drawable.zt_ywz_22, R.drawable.zt_ywz_23,
			R.drawable.zt_ywz_24, R.drawable.zt_ywz_25, R.drawable.zt_ywz_26,
			R.drawable.zt_ywz_27, R.drawable.zt_ywz_28, R.drawable.zt_ywz_29,
			R.drawable.zt_ywz_30, R.drawable.zt_ywz_31, R.drawable.zt_ywz_32,
			R.drawable.zt_ywz_33, R.drawable.zt_ywz_34, R.drawable.zt_ywz_35,
			R.drawable.zt_ywz_36, R.drawable.zt_ywz_37, R.drawable.zt_ywz_38,
			R.drawable.zt_ywz_39, R.drawable.zt_ywz_40, R.drawable.zt_ywz_41,
			R.drawable.zt_ywz_42, R.drawable.zt_ywz_43, R.drawable.zt_ywz_44,
			R.drawable.zt_ywz_45, R.drawable.zt_ywz_46, R.drawable.zt_ywz_47,
			R.drawable.zt_ywz_48, R.drawable.zt_ywz_49, R.drawable.zt_ywz_50,
			R.drawable.zt_ywz_51, R.drawable.zt_ywz_52, R.drawable.zt_ywz_53,
			R.drawable.zt_ywz_54, R.drawable.zt_ywz_55, R.drawable.zt_ywz_56,
			R.drawable.zt_ywz_57, R.drawable.zt_ywz_58 };

	private int[] petIds = { R.drawable.zt_pet_01, R.drawable.zt_pet_02,
			R.drawable.zt_pet_03, R.drawable.zt_pet_04, R.drawable.zt_pet_05,
			R.drawable.zt_pet_06, R.drawable.zt_pet_07, R.drawable.zt_pet_08,
			R.drawable.zt_pet_09, R.drawable.zt_pet_10, R.drawable.zt_pet_11,
			R.drawable.zt_pet_12, R.drawable.zt_pet_13, R.drawable.zt_pet_14,
			R.drawable.zt_pet_15, R.drawable.zt_pet_16, R.drawable.zt_pet_17,
			R.drawable.zt_pet_18, R.drawable.zt_pet_19, R.drawable.zt_pet_20,
			R.drawable.zt_pet_21, R.drawable.zt_pet_22, R.drawable.zt_pet_23,
			R.drawable.zt_pet_24, R.drawable.zt_pet_25, R.drawable.zt_pet_26,
			R.drawable.zt_pet_27, R.drawable.zt_pet_28, R.drawable.zt_pet_29,
			R.drawable.zt_pet_30, R.drawable.zt_pet_31, R.drawable.zt_pet_32,
			R.drawable.zt_pet_33, R.drawable.zt_pet_34, R.drawable.zt_pet_35,
			R.drawable.zt_pet_36, R.drawable.zt_pet_37, R.drawable.zt_pet_38,
			R.drawable.zt_pet_39, R.drawable.zt_pet_40, R.drawable.zt_pet_41,
			R.drawable.zt_pet_42, R.drawable.zt_pet_43, R.drawable.zt_pet_44,
			R.drawable.zt_pet_45, R.drawable.zt_pet_46, R.drawable.zt_pet_47,
			R.drawable.zt_pet_48, R.drawable.zt_pet_49, R.drawable.zt_pet_50,
			R.drawable.zt_pet_51, R.drawable.zt_pet_52 };

	private int[] starIds = { R.drawable.zt_star_01, R.drawable.zt_star_02,
			R.drawable.zt_star_03, R.drawable.zt_star_04, R.drawable.zt_star_05,
			R.drawable.zt_star_06, R.drawable.zt_star_07, R.drawable.zt_star_08,
			R.drawable.zt_star_09, R.drawable.zt_star_10, R.drawable.zt_star_11,
			R.drawable.zt_star_12, R.drawable.zt_star_13, R.drawable.zt_star_14,
			R.drawable.zt_star_15, R.drawable.zt_star_16, R.drawable.zt_star_17,
			R.drawable.zt_star_18, R.drawable.zt_star_19, R.drawable.zt_star_20,
			R.drawable.zt_star_21, R.drawable.zt_star_22, R.drawable.zt_star_23,
			R.drawable.zt_star_24, R.drawable.zt_star_25, R.drawable.zt_star_26,
			R.drawable.zt_star_27, R.drawable.zt_star_28, R.drawable.zt_star_29,
			R.drawable.zt_star_30, R.drawable.zt_star_31, R.drawable.zt_star_32,
			R.drawable.zt_star_33, R.drawable.zt_star_34, R.drawable.zt_star_35,
			R.drawable.zt_star_36, R.drawable.zt_star_37, R.drawable.zt_star_38,
			R.drawable.zt_star_39, R.drawable.zt_star_40, R.drawable.zt_star_41,
			R.drawable.zt_star_42, R.drawable.zt_star_43, R.drawable.zt_star_44,
			R.drawable.zt_star_45, R.drawable.zt_star_46, R.drawable.zt_star_47,
			R.drawable.zt_star_48, R.drawable.zt_star_49, R.drawable.zt_star_50,
			R.drawable.zt_star_51, R.drawable.zt_star_52, R.drawable.zt_star_53,
			R.drawable.zt_star_54, R.drawable.zt_star_55, R.drawable.zt_star_56,
			R.drawable.zt_star_57, R.drawable.zt_star_58 };

	/**
	 * Group shown for the all code (17).
	 */
	private int[] adapterPicsWithTextIds = { R.drawable.zt_jgz_01,
			R.drawable.zt_jgz_02, R.drawable.zt_jgz_03, R.drawable.zt_jgz_04,
			R.drawable.zt_jgz_05, R.drawable.zt_jgz_06, R.drawable.zt_jgz_07,
			R.drawable.zt_jgz_08, R.drawable.zt_jgz_09, R.drawable.zt_jgz_10,
			R.drawable.zt_jgz_11, R.drawable.zt_jgz_12, R.drawable.zt_jgz_13,
			R.drawable.zt_jgz_14, R.drawable.zt_jgz_15, R.drawable.zt_jgz_16,
			R.drawable.zt_jgz_17, R.drawable.zt_jgz_18, R.drawable.zt_jgz_19,
			R.drawable.zt_jgz_20, R.drawable.zt_jgz_21, R.drawable.zt_jgz_22,
			R.drawable.zt_jgz_23, R.drawable.zt_jgz_24, R.drawable.zt_jgz_25,
			R.drawable.zt_jgz_26, R.drawable.zt_jgz_27, R.drawable.zt_jgz_28,
			R.drawable.zt_jgz_29, R.drawable.zt_jgz_30, R.drawable.zt_jgz_31,
			R.drawable.zt_jgz_32, R.drawable.zt_jgz_33, R.drawable.zt_jgz_34,
			R.drawable.zt_jgz_35, R.drawable.zt_jgz_36, R.drawable.zt_jgz_37,
			R.drawable.zt_jgz_38, R.drawable.zt_jgz_39, R.drawable.zt_jgz_40,
			R.drawable.zt_jgz_41, R.drawable.zt_jgz_42, R.drawable.zt_jgz_43,
			R.drawable.zt_jgz_44, R.drawable.zt_jgz_45, R.drawable.zt_jgz_46,
			R.drawable.zt_jgz_47, R.drawable.zt_jgz_48, R.drawable.zt_jgz_49,
			R.drawable.zt_jgz_50, R.drawable.zt_jgz_51, R.drawable.zt_jgz_52,
			R.drawable.zt_jgz_53, R.drawable.zt_jgz_54, R.drawable.zt_jgz_55 };
	
	/**
	 * Holds the array that getImages last passed to setData.
	 */
	private int []imags=null;
	/**
	 * Maps a group code to its array and loads it through setData. For example, 20 (pet) picks
	 * petIds, so the grid shows 52 pictures. A code outside 17 to 21 passes null to setGroups.
	 */
	public void getImages(int index){
		if(imags!=null){
			imags=null;
		}
		
		switch (index) {
        case all:
        	imags=adapterPicsWithTextIds;
			break;
        case spoof:
        	imags=spoofIds;
			break;
        case cute:
			imags=cuteIds;
			break;
        case pet:
        	imags=petIds;
			break;
        case star:
        	imags=starIds;
			break;

		default:
			break;
		}
		setData(index,imags);
	}
	/**
	 * Same mapping as getImages, but it only returns the array and changes no state. The grid's
	 * item listener calls it to turn a position into a drawable id; an unknown code gives null.
	 */
	public int[] getImagesIDs(int index){
		int []imags=null;
		switch (index) {
        case all:
        	imags=adapterPicsWithTextIds;
			break;
        case spoof:
        	imags=spoofIds;
			break;
        case cute:
			imags=cuteIds;
			break;
        case pet:
        	imags=petIds;
			break;
        case star:
        	imags=starIds;
			break;

		default:
			break;
		}
		return imags;
	}
	/**
	 * 释放图片
	 * */
	public void fressImags(int index){
		 // Asks the current adapter to clear the array of the given group, so it must be called
		 // with the group that adapter was built from, before index or the adapter changes.
		 switch (index) {
	        case all:
	        	mHotPicsAdapter.ClearGroups(adapterPicsWithTextIds);
				break;
	        case spoof:
	        	mHotPicsAdapter.ClearGroups(spoofIds);
				break;
	        case cute:
				mHotPicsAdapter.ClearGroups(cuteIds);
				break;
	        case pet:
	        	mHotPicsAdapter.ClearGroups(petIds);
				break;
	        case star:
	        	mHotPicsAdapter.ClearGroups(starIds);
				break;

			default:
				break;
			}
		 				
		 // Runs even when the code matched no group, so the grid always redraws after this call.
		 mHotPicsAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the current group's pictures when the view is torn down, using the index the
		// fragment was last showing.
		fressImags(index);
	}	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	@Override
	public void onClick(View v) {
		// The order in each tab case matters. fressImags runs while index and mHotPicsAdapter
		// still belong to the old group, and only then does getImages replace the adapter. For
		// example, tapping pet while cute is shown calls fressImags(19), which clears cuteIds on
		// the old adapter. index then becomes 20, getImages(20) builds an adapter from petIds, and
		// setBackGroudFinger(20) highlights the pet tab.
		switch (v.getId()) {
		case R.id.img_photo:
			takePhoto();
			break;
		case R.id.btn_cute:
			fressImags(index);
			index=cute;
			getImages(index);
			setBackGroudFinger(index);
			break;
		case R.id.btn_all:
			fressImags(index);
			index=all;
			getImages(index);
			setBackGroudFinger(index);
			break;
		case R.id.btn_spoof:
			fressImags(index);
			index=spoof;
			getImages(index);
			setBackGroudFinger(index);
			break;
		case R.id.btn_pet:
			fressImags(index);
			index=pet;
			getImages(index);
			setBackGroudFinger(index);
			break;
		case R.id.btn_star:
			fressImags(index);
			index=star;
			getImages(index);
			setBackGroudFinger(index);
			break;
		default:
			break;
		}
	}

	/**
	 * Clears all five tab backgrounds first, then sets pic_r4_c4 on the tab for index. A code from
	 * 17 to 21 leaves exactly one tab highlighted; any other code leaves none.
	 */
	public void setBackGroudFinger(int index) {
		btn_all.setBackgroundDrawable(null);
		btn_spoof.setBackgroundDrawable(null);
		btn_cute.setBackgroundDrawable(null);
		btn_pet.setBackgroundDrawable(null);
		btn_star.setBackgroundDrawable(null);
		switch (index) {
		case all:
			btn_all.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pic_r4_c4));
			break;
		case spoof:
			btn_spoof.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pic_r4_c4));
			break;
		case cute:
			btn_cute.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pic_r4_c4));
			break;
		case pet:
			btn_pet.setBackground(getResources().getDrawable(
					R.drawable.pic_r4_c4));
			break;
		case star:
			btn_star.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pic_r4_c4));
			break;
		default:
			break;
		}
	}

	/** 从相册或相机获取图片 */

	public void takePhoto() {
		// The dialog's item positions follow this array: 0 is the gallery and 1 is the camera.
		final CharSequence[] items = { getString(R.string.album),
				getString(R.string.camera) };
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(getString(R.string.take_photo))
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// Only position 1 opens the camera; any other position goes to the
						// gallery.
						if (item == 1) {
							// 调用相机获取
							Intent getImageByCamera = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// No output location is given, so the camera app returns a small
							// bitmap in the "data" extra, which the REQUEST_CAMERA branch reads.
							startActivityForResult(getImageByCamera,
									REQUEST_CAMERA);
						} else {
							// 调用相册获取
							Intent getImage = new Intent(
									Intent.ACTION_GET_CONTENT);
							// Limits the picker to images that can be opened as a stream.
							getImage.addCategory(Intent.CATEGORY_OPENABLE);
							getImage.setType("image/*");
							startActivityForResult(getImage, REQUEST_ALBUM);
						}
					}
				}).create();
		builder.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results return early, so neither branch below sees a result that was
		// not OK.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		if (requestCode == REQUEST_ALBUM) {
			// The gallery returns a content URI; the query below turns it into a file path through
			// the DATA column.
			Uri uri = data.getData();
			Log.i("test", "uri = " + uri.toString());
			// Any exception from the query or the launch is printed and swallowed, so a bad pick
			// shows nothing further.
			try {
				String[] projection = { MediaStore.Images.Media.DATA };
				Cursor cursor = getActivity().managedQuery(uri, projection, null,
						null, null);
				// Only the first row is read; a cursor with no rows gets the toast.
				if (cursor != null && cursor.moveToFirst()) {
					int colunm_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					String path = cursor.getString(colunm_index);
					// The check is case-sensitive on the suffix: "a.png" passes, while "a.PNG",
					// "a.jpeg" and a missing path fall through to the toast.
					if (path != null && (path.endsWith("jpg") || path.endsWith("png"))) {
						Intent intent = new Intent();
						intent.putExtra("imagePath", path);
						intent.setClass(getActivity(), EditorActivity.class);
						startActivity(intent);
					} else {
						Log.i("test", "path not exist or not *.jpg *.png");
						Toast toast = Toast.makeText(getActivity()
								.getApplicationContext(),
								getString(R.string.pic_notAvailable),
								Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				} else {
					Log.i("test", "cursor is null");
					Toast toast = Toast.makeText(getActivity()
							.getApplicationContext(),
							getString(R.string.pic_notAvailable),
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == REQUEST_CAMERA) {
			// The camera result carries the picture itself rather than a path, so it is saved to a
			// file first and that file's path is passed on.
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
			// The name has one-second resolution, as in store_YYYY-MM-DD_HH_mm_ss.png, so two
			// shots in the same second get the same name.
			String save_name = "store_" + df.format(new Date()) + ".png";
			// A FileUtils is created for each result with the current activity, and the path
			// returned by saveBitmap becomes imagePath.
			mFileUtils=new FileUtils(getActivity());
			String savePath = mFileUtils.saveBitmap(bitmap, save_name);
			Log.i("test", "save fullsize img path is " + savePath);
			Intent intent = new Intent();
			intent.putExtra("imagePath", savePath);
			intent.setClass(getActivity(), EditorActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Turns a tapped grid cell into a drawable id and opens EditorActivity with it.
	 */
	class PicsItemOnClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reads the id from getImagesIDs(index), not from the adapter, which relies on index
			// matching the array last given to the adapter. For example, position 0 in the star
			// group gives R.drawable.zt_star_01.
			int picId=getImagesIDs(index)[position];
			Intent mIntent = new Intent();
			mIntent.setClass(getActivity(), EditorActivity.class);
			mIntent.putExtra("picId", picId);
			// Starts the editor with the new-task flag, unlike the gallery and camera launches
			// above.
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mIntent);
		}
	}
}
