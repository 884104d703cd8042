/*
 * A photo-editing screen: the user picks a picture from the album or camera, shows it in a
 * zoomable view, turns it grey or into a sketch, lays a draggable frame or "plus one" sticker and
 * a draggable title over it, then captures the area under the frame to save and share.
 * onActivityResult stores the chosen image's path in currentImgPath, and the grey and sketch
 * actions reload from that path. Pre-draw listeners record the laid-out sizes of the two areas,
 * which become the drag bounds for OnTouchMove. Capture runs clickScreenshot, takeScreenShot,
 * showDialog, DialogSaveBmpClick and then showShare.
 */
package com.android.lzlj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lzlj.customview.TouchImageView;
import com.android.lzlj.utils.FileUtils;
import com.android.lzlj.utils.ImageProcess;
import com.android.lzlj.utils.ShareSdkHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Suppresses lint's NewApi check for calls such as View.setBackground and the holo dialog theme,
 * which need newer API levels.
 */
@SuppressLint("NewApi")
public class PlaceholderFragment extends Fragment {
	
	/**
	 * Shows the picked photo and any grey or sketch version made from it.
	 */
	private TouchImageView user_pic = null;
	private Button button_convert_grey = null;
	private Button button_convert_sketch = null;
	private Button button_add_text = null;
	private Button button_state_frame = null;
	private Button button_state_plus_one = null;
	private Button button_select = null;
	private Button color_white = null;
	private Button color_black = null;
	private Button color_red = null;
	private Button button_text_ok = null;
	private EditText text_edit = null;
	private ImageView drag_pic = null;
	private ImageView drag_plus_one = null;
	/**
	 * Empty until an album pick is accepted or a camera shot is saved. The grey and sketch buttons
	 * reload from this path, so the effects never stack: sketch after grey starts again from the
	 * stored file.
	 */
	private String currentImgPath = "";
	private GridView photo_frames = null;
	private GridView photo_plus_ones = null;
	private View rootView = null;
	/**
	 * Set once by the user_area pre-draw listener; these are the bounds for dragging drag_area and
	 * the plus-one sticker.
	 */
	private int user_area_Width = 0;
	private int user_area_Height = 0;
	/**
	 * Bounds for dragging the title. The drag_area pre-draw listener sets them, and picking a
	 * frame replaces them with the decoded frame bitmap's pixel size.
	 */
	private int drag_area_Width = 0;
	private int drag_area_Height = 0;
	/**
	 * Shared by every OnTouchMove instance: the finger-to-margin offset taken on ACTION_DOWN, so a
	 * new touch on any draggable view overwrites the offset used by the others.
	 */
	private int _xDelta = 0;
	private int _yDelta = 0;
	/**
	 * The grid cells that are highlighted now, so the next pick can clear the old border before
	 * drawing the new one.
	 */
	private LinearLayout currentLiner1 = null;
	private LinearLayout currentLiner2 = null;
	private RelativeLayout user_area = null;
	private RelativeLayout drag_area = null;
	private TextView pic_title = null;
	private PhotoFramesAdapter mPhotoFramesAdapter = null;
	private PhotoPlusOnesAdapter mPhotoPlusOnesAdapter = null;
	/**
	 * Request codes that onActivityResult uses to tell an album result from a camera result.
	 */
	private final int REQUEST_ALBUM = 2014;
	private final int REQUEST_CAMERA = 2015;
	private LinearLayout edit_area = null;
	/**
	 * The save dialog and its views are built on the first showDialog call and then reused.
	 */
	private Dialog mDialog=null; 
	private Button d_ok=null;
	private ImageView result=null; 
	private Button d_cancel=null;
	private FileUtils mFileUtils=null;
	
	/**
	 * The grid position is used directly as an index here by both the adapter and the click
	 * handler, so the order of this array sets which frame each cell shows and applies.
	 */
	private int[] photo_frame_ids = new int[]{
			R.drawable.photo_frames_1,
			R.drawable.photo_frames_2,
			R.drawable.photo_frames_3,
			R.drawable.photo_frames_4,
			R.drawable.photo_frames_5,
			R.drawable.photo_frames_7,
			R.drawable.photo_frames_8,
			R.drawable.photo_frames_9,
			R.drawable.photo_frames_10,
			R.drawable.photo_frames_11,
			R.drawable.photo_frames_12
	};
	
	/**
	 * The plus-one grid indexes this array the same way the frame grid indexes photo_frame_ids.
	 */
	private int[] photo_plus_one_ids = new int[]{
			R.drawable.photo_plus_ones_1,R.drawable.photo_plus_ones_2,
			R.drawable.photo_plus_ones_3,R.drawable.photo_plus_ones_4,
			R.drawable.photo_plus_ones_5,R.drawable.photo_plus_ones_6,
			R.drawable.photo_plus_ones_7,R.drawable.photo_plus_ones_8,
			R.drawable.photo_plus_ones_9, R.drawable.photo_plus_ones_10,
			R.drawable.photo_plus_ones_11, R.drawable.photo_plus_ones_12,
			R.drawable.photo_plus_ones_13, R.drawable.photo_plus_ones_14,
			R.drawable.photo_plus_ones_15, R.drawable.photo_plus_ones_16,
			R.drawable.photo_plus_ones_17, R.drawable.photo_plus_ones_18,
			R.drawable.photo_plus_ones_19, R.drawable.photo_plus_ones_20,
			R.drawable.photo_plus_ones_21, R.drawable.photo_plus_ones_22,
			R.drawable.photo_plus_ones_23, R.drawable.photo_plus_ones_24,
			R.drawable.photo_plus_ones_25, R.drawable.photo_plus_ones_26,
			R.drawable.photo_plus_ones_27, R.drawable.photo_plus_ones_28,
			R.drawable.photo_plus_ones_29, R.drawable.photo_plus_ones_30,
			R.drawable.photo_plus_ones_31, R.drawable.photo_plus_ones_32,
			R.drawable.photo_plus_ones_33, R.drawable.photo_plus_ones_34,
			R.drawable.photo_plus_ones_35, R.drawable.photo_plus_ones_36,
			R.drawable.photo_plus_ones_37, R.drawable.photo_plus_ones_38,
			R.drawable.photo_plus_ones_39, R.drawable.photo_plus_ones_40,
			R.drawable.photo_plus_ones_41, R.drawable.photo_plus_ones_42,
			R.drawable.photo_plus_ones_43, R.drawable.photo_plus_ones_44,
			R.drawable.photo_plus_ones_45, R.drawable.photo_plus_ones_46,
			R.drawable.photo_plus_ones_47, R.drawable.photo_plus_ones_48,
			R.drawable.photo_plus_ones_49, R.drawable.photo_plus_ones_50
	};

	/**
	 * Android recreates fragments through a public no-argument constructor, so this must stay.
	 */
	public PlaceholderFragment() {
		
	}
	
	/**
	 * initView must run right after inflating, because setAction, the adapters and the layout
	 * listeners all use the views it looks up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_main, container, false);
		
		initView();
		setAction();
		
		//相框
		mPhotoFramesAdapter = new PhotoFramesAdapter(getActivity());
		photo_frames.setAdapter(mPhotoFramesAdapter);
		
		photo_frames.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Only one frame cell is highlighted at a time; the previous one goes back to a
				// transparent background.
				if (null != currentLiner1) {
					currentLiner1.setBackgroundResource(android.R.color.transparent);
				}
				
				currentLiner1 = (LinearLayout) view;
				currentLiner1.setBackgroundResource(R.drawable.border_red);
				drag_pic.setImageResource(photo_frame_ids[position]);
			
				// Decodes the frame only to read its pixel size at this device's density. That
				// size replaces the title's drag bounds, so the title stays inside the frame image
				// and not the whole drag_area.
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), photo_frame_ids[position]);
				drag_area_Width = bmp.getWidth();
				drag_area_Height = bmp.getHeight();
				
				//设置标题的拖动区域
	    		pic_title.setOnTouchListener(new OnTouchMove(drag_area_Width, drag_area_Height));
				
			}
			
		});
		
		mPhotoPlusOnesAdapter = new PhotoPlusOnesAdapter(getActivity());
		photo_plus_ones.setAdapter(mPhotoPlusOnesAdapter);
		
		// Picking a sticker only changes the image in drag_plus_one; its position and drag bounds
		// stay as they were.
		photo_plus_ones.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if (null != currentLiner2) {
					currentLiner2.setBackgroundResource(android.R.color.transparent);
				}
				
				currentLiner2 = (LinearLayout) view;
				currentLiner2.setBackgroundResource(R.drawable.border_blue);
				drag_plus_one.setImageResource(photo_plus_one_ids[position]);
				
			
			}
			
		});
		
		// Sizes read as zero before layout, so this waits for the first pre-draw pass with both
		// sizes nonzero. It then removes itself so the bounds and the sticker position are set
		// once. Returning true lets each drawing pass go ahead.
		ViewTreeObserver vto1 = user_area.getViewTreeObserver();
		vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw     (     )     {
                int height = user_area.getHeight();
                int width=user_area.getWidth();
                if(height>0 && width>0)
                {
                	user_area.getViewTreeObserver().removeOnPreDrawListener(this);  
                	
                    user_area_Width = width;
                    user_area_Height = height;

                    //设置拖动的表情区域
                    drag_area.setOnTouchListener(new OnTouchMove(user_area_Width, user_area_Height));
                    
                    // 设置＋１ 位置在右上角
            		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) drag_plus_one.getLayoutParams();
            		// Puts the sticker at the top-right corner: with an area 720 wide and a
            		// sticker 120 wide, leftMargin becomes 600.
            		params.leftMargin = user_area_Width-drag_plus_one.getWidth();
            		params.topMargin = 0;
					drag_plus_one.setLayoutParams(params);
                    
            		drag_plus_one.setOnTouchListener(new OnTouchMove(user_area_Width, user_area_Height));
                }
				return true;
            }
		});
		
		// The same one-time measuring for drag_area. Its size becomes the first drag bounds for
		// the title, until a frame pick replaces them.
		ViewTreeObserver vto2 = drag_area.getViewTreeObserver();
		vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw     (     )     { 
                int height = drag_area.getHeight(); 
                int width=drag_area.getWidth();
                if(height>0 && width>0)
                {
                	drag_area.getViewTreeObserver().removeOnPreDrawListener(this);  
                	
                    drag_area_Width = width;
                    drag_area_Height = height;

	    		    //设置标题的拖动区域
	    		    pic_title.setOnTouchListener(new OnTouchMove(drag_area_Width, drag_area_Height));

                }
				return true;
            }
		});
		
		return rootView;
	}
	
	/**
	 * Looks up every view from rootView and attaches the title-editing listeners, so typed text
	 * can reach pic_title.
	 */
	private void initView(){
		user_area = (RelativeLayout) rootView.findViewById(R.id.user_area);
		drag_area = (RelativeLayout) rootView.findViewById(R.id.drag_area);
		user_pic = (TouchImageView) rootView.findViewById(R.id.user_pic);
		drag_pic = (ImageView) rootView.findViewById(R.id.drag_pic);
		drag_plus_one = (ImageView) rootView.findViewById(R.id.drag_plus_one);
		photo_frames = (GridView)rootView.findViewById(R.id.photo_frames);
		photo_plus_ones = (GridView)rootView.findViewById(R.id.photo_plus_ones);
		pic_title = (TextView)rootView.findViewById(R.id.pic_title);
		pic_title.getPaint().setFakeBoldText(true);
		text_edit = (EditText)rootView.findViewById(R.id.text_edit);
		text_edit.addTextChangedListener(new InstantTextWatcher());
		text_edit.setOnEditorActionListener(new SearchEditListener());
		edit_area = (LinearLayout)rootView.findViewById(R.id.edit_area);
		
		button_select = (Button)rootView.findViewById(R.id.button_select);
		button_state_frame = (Button)rootView.findViewById(R.id.button_state_frame);
		button_state_plus_one = (Button)rootView.findViewById(R.id.button_state_plus_one);
		button_convert_grey = (Button)rootView.findViewById(R.id.button_convert_grey);
		button_convert_sketch = (Button)rootView.findViewById(R.id.button_convert_sketch);
		button_add_text = (Button)rootView.findViewById(R.id.button_add_text);
		button_text_ok = (Button)rootView.findViewById(R.id.button_text_ok);
		color_white = (Button)rootView.findViewById(R.id.color_white);
		color_black = (Button)rootView.findViewById(R.id.color_black);
		color_red = (Button)rootView.findViewById(R.id.color_red);
		
	}
	
	/**
	 * Resets the six mode buttons to the plain background. Each of their click handlers calls this
	 * and then highlights itself, so one mode button appears selected. The colour and OK buttons
	 * are not part of this group.
	 */
	private void clearButtonSelect() {

		button_convert_grey.setBackground(getResources().getDrawable(R.drawable.round_corner));
		button_convert_sketch.setBackground(getResources().getDrawable(R.drawable.round_corner));
		button_add_text.setBackground(getResources().getDrawable(R.drawable.round_corner));
		button_select.setBackground(getResources().getDrawable(R.drawable.round_corner));
		button_state_frame.setBackground(getResources().getDrawable(R.drawable.round_corner));
		button_state_plus_one.setBackground(getResources().getDrawable(R.drawable.round_corner));
	
	}
	
	/**
	 * Wires the mode buttons, the text OK button and the three title colours.
	 */
	private void setAction(){
		button_convert_grey.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				clearButtonSelect();
				
				button_convert_grey.setBackground(getResources().getDrawable(R.drawable.button_shapers_select));
				
				clickGrey_pic();
				
			}
		});
		
		button_convert_sketch.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				clearButtonSelect();
				
				button_convert_sketch.setBackground(getResources().getDrawable(R.drawable.button_shapers_select));
				
				clickSketch_pic();
				
			}
		});
		
		button_add_text.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				clearButtonSelect();
				
				button_add_text.setBackground(getResources().getDrawable(R.drawable.button_shapers_select));
				
				clickPic_add_text();
			}
		});
		
		button_select.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				clearButtonSelect();
				
				button_select.setBackground(getResources().getDrawable(R.drawable.button_shapers_select));
				
				clickSelect_pic();
				
			}
		});
		
		button_state_frame.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				clearButtonSelect();
				
				button_state_frame.setBackground(getResources().getDrawable(R.drawable.button_shapers_select));
				
				// Frame mode shows the frame grid, hides the sticker and its grid, and lets
				// drag_area be dragged again within user_area.
				photo_frames.setVisibility(View.VISIBLE);
				photo_plus_ones.setVisibility(View.GONE);
				
				drag_plus_one.setVisibility(View.GONE);
				
				drag_area.setOnTouchListener(new OnTouchMove(user_area_Width, user_area_Height));
			
			}
		});
		
		button_state_plus_one.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				clearButtonSelect();
				
				button_state_plus_one.setBackground(getResources().getDrawable(R.drawable.button_shapers_select));
				
				photo_frames.setVisibility(View.GONE);
				photo_plus_ones.setVisibility(View.VISIBLE);
				
				drag_plus_one.setVisibility(View.VISIBLE);
				
				// Sticker mode swaps in EmptyTouch, which consumes nothing, so drag_area stops
				// moving while the sticker can be dragged.
				drag_area.setOnTouchListener(new EmptyTouch());
			}
		});
		
		button_text_ok.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Hides the soft keyboard through the button's window token before closing the
				// edit area.
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
				edit_area.setVisibility(View.GONE);
			}
		});
		
		color_white.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				pic_title.setTextColor(Color.WHITE);
			}
		});
		
		color_black.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				pic_title.setTextColor(Color.BLACK);
			}
		});
		
		color_red.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				pic_title.setTextColor(Color.RED);
			}
		});
		
	}
	
	public void clickSelect_pic() {
		takePhoto();
	}
	
	/**
	 * Reloads the stored image and shows a grey copy; the file itself is not changed.
	 */
	public void clickGrey_pic() {
		ImageProcess imgp = new ImageProcess();
		Bitmap user_bmp = imgp.getSmallBitmap(currentImgPath);
		
		user_bmp = imgp.convertGreyImg(user_bmp);
		
		user_pic.setImageBitmap(user_bmp);
	}
	
	public void clickSketch_pic() {
		
		ImageProcess imgp = new ImageProcess();
		Bitmap user_bmp = imgp.getSmallBitmap(currentImgPath);
		
		user_bmp = imgp.createPencli(user_bmp);
		
		user_pic.setImageBitmap(user_bmp);
	}
	
	/**
	 * Makes the title visible first, because InstantTextWatcher copies typed text only while the
	 * title is visible.
	 */
	public void clickPic_add_text() {
		//所有的添加文字都在这个方法显示
		pic_title.setVisibility(View.VISIBLE);
		edit_area.setVisibility(View.VISIBLE);
	}
	
	public void clickScreenshot() {
    	// takeScreenShot clears the title's border before capturing, so the border is left out of
    	// the image; the next line puts the blue border back.
    	Bitmap screenShort = takeScreenShot(getActivity());
    	
    	pic_title.setBackgroundResource(R.drawable.border_blue);
    	
    	if (null != screenShort) {
    		
    		int[] location = new int[2];
    		// drag_pic's top-left corner in screen pixels is used as the crop origin in the window
    		// bitmap. For example, a 600×600 frame at (40, 300) crops columns 40 to 639 and rows
    		// 300 to 899. If that rectangle goes past the captured bitmap, createBitmap throws.
    		drag_pic.getLocationOnScreen(location);
    		Bitmap resultBitmap = Bitmap.createBitmap(screenShort,location[0],location[1],drag_pic.getWidth(),drag_pic.getHeight());
    		
    		showDialog(resultBitmap);
		}
    	
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Only RESULT_OK is handled, so a cancelled pick leaves the current image and path
    	// unchanged.
    	if (resultCode == Activity.RESULT_OK) {
    		if (requestCode == REQUEST_ALBUM) {
				
    			Uri uri = data.getData();
    			
    			Log.i("test", "uri = " + uri.toString());
    			
    			try {
    				String[] projection = { MediaStore.Images.Media.DATA };
    				
    				// Queries the DATA column to turn the content URI into a file path. A null or
    				// empty cursor shows the "not available" toast.
    				Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
    				
    				if (cursor != null && cursor.moveToFirst()) {
    					
    					int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    					
    					String path = cursor.getString(colunm_index);
    					// 第三方文件管理器选择的文件不一定是图片，这里只接受 jpg、png 后缀（区分大小写）
    					if (path != null && (path.endsWith("jpg") || path.endsWith("png"))) {
    						//用path得到bitmap
    						
    						ImageProcess imgp = new ImageProcess();
    						
    						// The path is stored only after it passes the suffix check, so a
    						// rejected pick leaves the old image in place.
    						currentImgPath = path;
    						
    						Bitmap bitmap = imgp.getSmallBitmap(path);
    						
    						user_pic.setImageBitmap(bitmap);
							
    					}else {
    						Log.i("test", "path not exist or not *.jpg *.png");
    						Toast toast = Toast.makeText(getActivity().getApplicationContext(), getString(R.string.pic_notAvailable), Toast.LENGTH_LONG);
    						toast.setGravity(Gravity.CENTER, 0, 0);
    						toast.show();
						}
    				}else {
    					Log.i("test", "cursor is null");
    					Toast toast = Toast.makeText(getActivity().getApplicationContext(), getString(R.string.pic_notAvailable), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
    				}
    				
    				
    			} catch (Exception e) {
    				// Any failure in the lookup is only printed; the previous image and path stay.
    				e.printStackTrace();
    			}
    			
    		}else if (requestCode == REQUEST_CAMERA) {
    			// Without EXTRA_OUTPUT the camera returns only a small bitmap in the "data" extra.
    			// It is saved to a file so that currentImgPath has a path the grey and sketch
    			// actions can reload.
    			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
    			
    			// 文件名称加时间，避免覆盖之前拍照的结果
    			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
    			// The name is "store_" followed by the date and time down to the second, then
    			// ".png", so two saves in the same second get the same name.
    			String save_name = "store_"+df.format(new Date())+".png";
    			
    			mFileUtils = new FileUtils(getActivity());
    			String savePath = mFileUtils.saveBitmap(bitmap, save_name);
    			
    			Log.i("test", "save fullsize img path is " + savePath);
    			
    			currentImgPath = savePath;
    			
    			user_pic.setImageBitmap(bitmap);
    			
			}
    	}
    	
    }
    
	
	/**
	 * Offers album or camera. Item 1 starts the camera; any other index, in practice item 0, opens
	 * the content picker.
	 */
	public void takePhoto() {
		CharSequence[] items = {getString(R.string.album),getString(R.string.camera)}; 
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);

		builder.setTitle(getString(R.string.take_photo)).setItems(items,  
				new DialogInterface.OnClickListener() {  
      public void onClick(DialogInterface dialog, int item) {  
          if (item == 1) {  
              Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
              startActivityForResult(getImageByCamera, REQUEST_CAMERA);  
          } else {  
        	  // GET_CONTENT with the openable category and the image type limits the picker to
        	  // images that can be opened as streams; the result comes back with REQUEST_ALBUM.
        	  Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
        	  getImage.addCategory(Intent.CATEGORY_OPENABLE);
        	  getImage.setType("image/*");
        	  startActivityForResult(getImage, REQUEST_ALBUM);
          }  
      }  
  }).create();  
		builder.show();	

	  }
	
	 /**
     * 获取指定Activity的截屏
     */
    @SuppressLint("ResourceAsColor") 
	private Bitmap takeScreenShot(Activity activity){
    	// Clears the title border so it is not in the capture. clickScreenshot restores it
    	// afterwards.
    	pic_title.setBackgroundResource(android.R.color.transparent);
    	
    	View view = activity.getWindow().getDecorView();
    	
    	// The decor view covers the whole window, status bar included, so the cached bitmap
    	// matches screen coordinates from the top-left.
    	view.setDrawingCacheEnabled(true);
    	
    	view.buildDrawingCache();
    	
    	Bitmap b1 = view.getDrawingCache();
    	
    	//获取状态栏高度
    	Rect frame = new Rect();
    	activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    	// The top of the visible display frame is taken as the status bar's height.
    	int statusBarHeight = frame.top;
    	
    	//获取屏幕长和高
    	int width = activity.getWindowManager().getDefaultDisplay().getWidth();
    	int height = activity.getWindowManager().getDefaultDisplay().getHeight();
    	
    	final int bitmap_width = width>b1.getWidth()?b1.getWidth():width;
    	final int bitmap_height = height-statusBarHeight>b1.getHeight()?b1.getHeight():height-statusBarHeight;
    	// Builds the result from the full cache, starting at (0,0) and using the cache's own width
    	// and height.
    	Bitmap b = Bitmap.createBitmap(b1, 0, 0, b1.getWidth(), b1.getHeight());
    	
    	view.destroyDrawingCache();
    	
    	return b;
    }
    
    /**
     * Builds the dialog once. Only the OK listener is replaced on each call, so it saves the
     * bitmap passed most recently, while the cancel listener just dismisses and is set once.
     */
    private void showDialog(final Bitmap bmp){
    	if (mDialog == null) {
    		//加载布局
			View view = View.inflate(getActivity(), R.layout.dialog, null); 
			//获取布局元素对象
			mDialog = new Dialog(getActivity(), R.style.dialog);   
			d_ok=(Button)view.findViewById(R.id.d_ok);
			result=(ImageView)view.findViewById(R.id.result);
			d_cancel=(Button)view.findViewById(R.id.d_cancel);
			
			
			mDialog.getWindow().setContentView(view);
			// TYPE_SYSTEM_ALERT windows can be shown only by apps that hold the
			// system-alert-window permission.
			mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			
			d_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				    mDialog.dismiss();
				}
			});
			
			
		}
    	d_ok.setOnClickListener(new DialogSaveBmpClick(bmp));
    	
		result.setImageBitmap(bmp);	
			
		mDialog.show();
			
		//宽度为屏幕宽度的0.6
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenwidth = dm.widthPixels;
		//设置dialog背景透明色
		mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); 
		android.view.WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		mDialog.getWindow().setGravity(Gravity.CENTER);  
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = (int) (screenwidth*0.6);
		mDialog.getWindow().setAttributes(lp);
    }
    
    /**
     * Keeps the bitmap that was current when the dialog opened. OK saves it as a timestamped PNG,
     * closes the dialog and passes the saved path to the share sheet.
     */
    class DialogSaveBmpClick implements OnClickListener {

    	private Bitmap mBmp = null;
		public DialogSaveBmpClick(Bitmap __mBmp) {
			this.mBmp = __mBmp;
		}

		@Override
		public void onClick(View v) {
			
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
			String save_name = "store_"+df.format(new Date())+".png";
			
			mFileUtils = new FileUtils(getActivity());
			String savePath = mFileUtils.saveBitmap(mBmp, save_name);
			
			Log.i("test", "save fullsize img path is " + savePath);
			
			mDialog.dismiss();
			showShare(savePath);
			
		}
    	
    }
    
	private void showShare(String savePath) {
    	ShareSdkHolder.showShare(getActivity(), savePath);
    }
	
	
	/**
	 * Drags a view inside a RelativeLayout by changing its left and top margins, clamped to the
	 * bounds given at construction.
	 */
	class OnTouchMove implements View.OnTouchListener {
		
		private int boundary_width = 0;
		private int boundary_height = 0;
		
		public OnTouchMove(int __boundary_width, int __boundary_height) {
			this.boundary_width = __boundary_width;
			this.boundary_height = __boundary_height;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
				final int X = (int) event.getRawX();
            	final int Y = (int) event.getRawY();
            	switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Records the finger's offset from the view's margins, for example rawX 300
                    // with leftMargin 100 gives _xDelta 200.
                    RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    _xDelta = X - lParams.leftMargin;
                    _yDelta = Y - lParams.topMargin;
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    // Continuing the example with bounds 720 and a view 200 wide, rawX 750 gives
                    // 550, which is clamped to 520. If the view is wider than the bounds, the
                    // upper limit is negative and the lower clamp that follows sets 0.
                    layoutParams.leftMargin = X - _xDelta;
                    layoutParams.topMargin = Y - _yDelta;
                    
                    //限制边界
                    if(layoutParams.leftMargin > this.boundary_width - v.getWidth())
                    {
                    	layoutParams.leftMargin = this.boundary_width - v.getWidth();
                    }
                    if(layoutParams.leftMargin < 0)
                    {
                    	layoutParams.leftMargin = 0;
                    }
                    if(layoutParams.topMargin > this.boundary_height - v.getHeight())
                    {
                    	layoutParams.topMargin = this.boundary_height - v.getHeight();
                    }
                    if(layoutParams.topMargin < 0)
                    {
                    	layoutParams.topMargin = 0;
                    }
                    
                    // Negative right and bottom margins give the view room past the parent's edge,
                    // so RelativeLayout does not shrink it as its left or top margin grows.
                    layoutParams.rightMargin = -250;
                    layoutParams.bottomMargin = -250;
                    v.setLayoutParams(layoutParams);
                    break;
            }
			
            // Consumes every event so that MOVE events keep arriving after DOWN.
            return true;
            
		}

	}
	
	/**
	 * Caches a cell's ImageView in the view's tag, so a recycled cell skips findViewById; both
	 * grid adapters use it.
	 */
	class FramesItemHolder{
		public ImageView item = null;
	}
	
	/**
	 * getItem and getItemId return placeholders; the click handlers work only from the position.
	 */
	public class PhotoFramesAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public PhotoFramesAdapter(Context context) {
			
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return photo_frame_ids.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        FramesItemHolder cHolder;

	        // Inflates a cell only when there is no recycled view to reuse; a reused cell gets
	        // only its image replaced.
	        if (convertView == null) {
	        	
	        	cHolder = new FramesItemHolder();
	        	
	        	convertView = mInflater.inflate(R.layout.photo_frame_item, null);
	        	
	            cHolder.item = (ImageView)convertView.findViewById(R.id.pic_item);
	            
	            convertView.setTag(cHolder);
	            
	        } else {

	        	cHolder = (FramesItemHolder)convertView.getTag();
	            
	        }
	        
	        cHolder.item.setImageResource(photo_frame_ids[position]);

	        return convertView;
		}
		
	}
	
	/**
	 * Uses the same cell layout and holder as the frame grid, but reads from the plus-one array.
	 */
	public class PhotoPlusOnesAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public PhotoPlusOnesAdapter(Context context) {
			
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return photo_plus_one_ids.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        FramesItemHolder cHolder;

	        if (convertView == null) {
	        	
	        	cHolder = new FramesItemHolder();
	        	
	        	convertView = mInflater.inflate(R.layout.photo_frame_item, null);
	        	
	            cHolder.item = (ImageView)convertView.findViewById(R.id.pic_item);
	            
	            convertView.setTag(cHolder);
	            
	        } else {

	        	cHolder = (FramesItemHolder)convertView.getTag();
	            
	        }
	        
	        cHolder.item.setImageResource(photo_plus_one_ids[position]);

	        return convertView;
		}
		
	}
	
	/**
	 * Only afterTextChanged does anything.
	 */
	class InstantTextWatcher implements TextWatcher {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
			// Copies the text only when it is not empty and the title is visible, so clearing the
			// field keeps the last title.
			if (s.length() >= 1 && pic_title.getVisibility() == View.VISIBLE) {
				
				pic_title.setText(s.toString());
				
			}
			
		}
	}
	
	/**
	 * Next or Enter closes the edit area but leaves the keyboard open, while the OK button also
	 * hides it. Returning true consumes every editor action.
	 */
	class SearchEditListener implements TextView.OnEditorActionListener{

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			//隐藏编辑区
			edit_area.setVisibility(View.GONE);
		}
		return true;
		}
	}
	
	/**
	 * Returns false so touches on drag_area are not consumed and the view stays where it is.
	 */
	class EmptyTouch implements View.OnTouchListener {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			return false;
            
		}

	}
	
	/**
	 * These lifecycle overrides only pass the call to the superclass.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
