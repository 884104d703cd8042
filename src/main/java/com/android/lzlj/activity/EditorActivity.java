/*
 * Runs a photo editor screen that loads one base picture, scales it to the screen width less 120dp
 * with its aspect ratio kept, and paints it as the background of the frame edit_decrator_fl. Three
 * modes then stack child views on that frame: stickers picked from a one-row thumbnail grid, a
 * freehand ScrawlView overlay, and movable text layers. Stickers and text layers are kept in two
 * maps whose keys are the counters label and labelText, counting up from 0. Saving hides the
 * borders and grows the frame to the bitmap's pixel size. It then grabs the window's drawing
 * cache, crops the frame's rectangle and shows it in a dialog whose OK button writes a PNG and
 * opens sharing. onCreate must set pics before initDecoratorFrame, because setData reads its
 * length, and initImage runs last.
 */
package com.android.lzlj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lzlj.R;
import com.android.lzlj.adapter.HotPicsAdapter;
import com.android.lzlj.customview.BorderTextTouchView;
import com.android.lzlj.customview.MyLayoutView;
import com.android.lzlj.customview.ScrawlView;
import com.android.lzlj.customview.SingleTouchView;
import com.android.lzlj.inject.InjectView;
import com.android.lzlj.utils.BitmapTool;
import com.android.lzlj.utils.FileUtils;
import com.android.lzlj.utils.ImageProcess;
import com.android.lzlj.utils.ShareSdkHolder;
import com.baidu.mobstat.StatService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class EditorActivity extends BaseActivity implements View.OnClickListener {
	// One-row strip of thumbnails; setData sets its width, column count and adapter each time the
	// image set changes.
	@InjectView(id = R.id.grid_editor_decorator)
	private GridView mGridView;
	// Mode codes: decrate and face choose the image array in initPics and getImagesIDs, while
	// decrate, scrawl and text choose the panel in initFrame, so the values must stay distinct.
	private final int decrate = 17, scrawl = 18, text = 19, face = 20;
	// Code of the image set now shown in the grid, written by setData; a grid tap resolves its
	// resource through getImagesIDs(index)[position].
	private int index = 0;
	private Dialog mDialog = null;
	private Button d_ok = null;
	// Status bar height in pixels, written by takeScreenShot and subtracted from the frame's
	// on-screen y when clickSavePic crops the capture.
	private static int statusBarHeight = 0;
	private ImageView result = null;
	private FileUtils mFileUtils = null;

	// Request codes that onActivityResult compares to tell an album pick from a camera shot.
	private final int REQUEST_ALBUM = 2014;
	private final int REQUEST_CAMERA = 2015;

	@InjectView(id = R.id.button_save)
	private Button button_save;
	@InjectView(id = R.id.button_return)
	private Button button_return;
	@InjectView(id = R.id.tv_decorator)
	private TextView tv_decorator;
	@InjectView(id = R.id.tv_face)
	private TextView tv_face;

	@InjectView(id = R.id.btn_decrate)
	private LinearLayout btn_decrate;
	@InjectView(id = R.id.btn_scrawl)
	private LinearLayout btn_scrawl;
	@InjectView(id = R.id.btn_edit_text)
	private LinearLayout btn_edit;

	@InjectView(id = R.id.edit_text_area)
	public EditText edit_text_area;
	@InjectView(id = R.id.edit_text_color_white)
	private Button edit_text_color_white;
	@InjectView(id = R.id.edit_text_color_red)
	private Button edit_text_color_red;
	@InjectView(id = R.id.edit_text_color_black)
	private Button edit_text_color_black;
	@InjectView(id = R.id.edit_text_ok)
	private Button edit_text_ok;

	@InjectView(id = R.id.edit_rubber_cancel)
	private Button edit_rubber_cancel = null;
	@InjectView(id = R.id.edit_scrawl_cancel)
	private Button edit_scrawl_cancel = null;
	@InjectView(id = R.id.edit_color_black)
	private Button edit_color_black = null;
	@InjectView(id = R.id.edit_color_red)
	private Button edit_color_red = null;
	@InjectView(id = R.id.edit_color_white)
	private Button edit_color_white = null;
	@InjectView(id = R.id.edit_color_blue)
	private Button edit_color_blue = null;

	@InjectView(id = R.id.edit_bottom)
	private RelativeLayout edit_bottom = null;

	@InjectView(id = R.id.edit_text_ll)
	private LinearLayout edit_text_ll;

	@InjectView(id = R.id.edit_decrator_content_ll)
	private LinearLayout edit_decrator_content_ll;
	@InjectView(id = R.id.edit_rr)
	private RelativeLayout edit_rr;

	@InjectView(id = R.id.edit_scrawl_ll)
	private RelativeLayout edit_scrawl_ll;
	/**
	 * 用来显示展示的画板
	 */
	@InjectView(id = R.id.edit_decrator_fl)
	private MyLayoutView edit_decrator_fl;

	// Drawable made from the base bitmap; it is rebuilt whenever the frame's background is reset.
	private BitmapDrawable bd = null;

	// Drawing overlay created by addCanvas the first time scrawl mode opens, and set back to null
	// and recreated by removeCanvas.
	private ScrawlView scrawv = null;
	private ViewGroup.LayoutParams layoutParams;
	/**
	 * dialog 中的【取消】按钮
	 */
	@InjectView(id = R.id.d_cancel)
	private Button d_cancel = null;

	private ScrawlView scrawvtemp = null;

	// Sticker keys run 0, 1, 2 … in the order added; the loops that call get(i) for i below size()
	// depend on the keys having no gaps.
	public Map<Integer, SingleTouchView> mTouchViewMap = new HashMap<Integer, SingleTouchView>();// 保存创建的控件(用于文字编辑时控制是否显示)

	// Text layer keys come from labelText, so the newest layer is at key labelText - 1.
	public Map<Integer, BorderTextTouchView> mTouchViewTextMap = new HashMap<Integer, BorderTextTouchView>();// 保存创建的控件(用于文字编辑时控制是否显示)

	// Grid cell tapped last; its blue border is cleared when another cell is tapped.
	private View clickView = null;

	private HotPicsAdapter mHotPicsAdapter = null;

	private int picId = 0; // 得到前一个页面调用时的图片id
	/**
	 * 壁纸Id
	 */
	private int photo_decorator[] = { R.drawable.photo_plus_ones_1,
			R.drawable.photo_plus_ones_10, R.drawable.photo_plus_ones_11,
			R.drawable.photo_plus_ones_12, R.drawable.photo_plus_ones_13,
			R.drawable.photo_plus_ones_14, R.drawable.photo_plus_ones_15,
			R.drawable.photo_plus_ones_16, R.drawable.photo_plus_ones_17,
			R.drawable.photo_plus_ones_18, R.drawable.photo_plus_ones_19,
			R.drawable.photo_plus_ones_2, R.drawable.photo_plus_ones_20,
			R.drawable.photo_plus_ones_21, R.drawable.photo_plus_ones_22,
			R.drawable.photo_plus_ones_23, R.drawable.photo_plus_ones_24,
			R.drawable.photo_plus_ones_25, R.drawable.photo_plus_ones_26,
			R.drawable.photo_plus_ones_27, R.drawable.photo_plus_ones_28,
			R.drawable.photo_plus_ones_29, R.drawable.photo_plus_ones_3,
			R.drawable.photo_plus_ones_30, R.drawable.photo_plus_ones_31,
			R.drawable.photo_plus_ones_32, R.drawable.photo_plus_ones_33,
			R.drawable.photo_plus_ones_34, R.drawable.photo_plus_ones_35,
			R.drawable.photo_plus_ones_36, R.drawable.photo_plus_ones_37,
			R.drawable.photo_plus_ones_38, R.drawable.photo_plus_ones_39,
			R.drawable.photo_plus_ones_4, R.drawable.photo_plus_ones_40,
			R.drawable.photo_plus_ones_41, R.drawable.photo_plus_ones_42,
			R.drawable.photo_plus_ones_43, R.drawable.photo_plus_ones_44,
			R.drawable.photo_plus_ones_45, R.drawable.photo_plus_ones_46,
			R.drawable.photo_plus_ones_47, R.drawable.photo_plus_ones_48,
			R.drawable.photo_plus_ones_49, R.drawable.photo_plus_ones_5,
			R.drawable.photo_plus_ones_50, R.drawable.photo_plus_ones_51,
			R.drawable.photo_plus_ones_52, R.drawable.photo_plus_ones_53,
			R.drawable.photo_plus_ones_54, R.drawable.photo_plus_ones_55,
			R.drawable.photo_plus_ones_56, R.drawable.photo_plus_ones_57,
			R.drawable.photo_plus_ones_58, R.drawable.photo_plus_ones_59,
			R.drawable.photo_plus_ones_6, R.drawable.photo_plus_ones_60,
			R.drawable.photo_plus_ones_61, R.drawable.photo_plus_ones_62,
			R.drawable.photo_plus_ones_63, R.drawable.photo_plus_ones_64,
			R.drawable.photo_plus_ones_65, R.drawable.photo_plus_ones_66,
			R.drawable.photo_plus_ones_67, R.drawable.photo_plus_ones_68,
			R.drawable.photo_plus_ones_69, R.drawable.photo_plus_ones_7,
			R.drawable.photo_plus_ones_70, R.drawable.photo_plus_ones_71,
			R.drawable.photo_plus_ones_72, R.drawable.photo_plus_ones_8,
			R.drawable.photo_plus_ones_9 };
	/**
	 * 贴图Id
	 */
	private int photo_decorator_Face[] = { R.drawable.decorator_0,
			R.drawable.decorator_1, R.drawable.decorator_10,
			R.drawable.decorator_11, R.drawable.decorator_12,
			R.drawable.decorator_13, R.drawable.decorator_14,
			R.drawable.decorator_15, R.drawable.decorator_16,
			R.drawable.decorator_17, R.drawable.decorator_18,
			R.drawable.decorator_19, R.drawable.decorator_2,
			R.drawable.decorator_20, R.drawable.decorator_21,
			R.drawable.decorator_22, R.drawable.decorator_23,
			R.drawable.decorator_24, R.drawable.decorator_25,
			R.drawable.decorator_26, R.drawable.decorator_27,
			R.drawable.decorator_28, R.drawable.decorator_29,
			R.drawable.decorator_3, R.drawable.decorator_30,
			R.drawable.decorator_31, R.drawable.decorator_32,
			R.drawable.decorator_33, R.drawable.decorator_34,
			R.drawable.decorator_35, R.drawable.decorator_36,
			R.drawable.decorator_37, R.drawable.decorator_38,
			R.drawable.decorator_39, R.drawable.decorator_4,
			R.drawable.decorator_40, R.drawable.decorator_41,
			R.drawable.decorator_42, R.drawable.decorator_43,
			R.drawable.decorator_44, R.drawable.decorator_45,
			R.drawable.decorator_46, R.drawable.decorator_47,
			R.drawable.decorator_48, R.drawable.decorator_49,
			R.drawable.decorator_5, R.drawable.decorator_50,
			R.drawable.decorator_51, R.drawable.decorator_52,
			R.drawable.decorator_53, R.drawable.decorator_6,
			R.drawable.decorator_7, R.drawable.decorator_8,
			R.drawable.decorator_9 };

	// Resource array now shown in the grid; onDestroy hands it to the adapter's ClearGroups.
	private int pics[] = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class overload takes the layout id along with the saved state.
		super.onCreate(savedInstanceState, R.layout.editor_main);
		// Must come before initDecoratorFrame, whose setData call reads pics.length.
		pics = photo_decorator;
		initDecoratorFrame();
		initImage();
	}

	// Stores the display's pixel width and height in screenWidth and screenHeigh for the sizing in
	// initImage.
	public void getDisplayMetrol() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;
	}

	// Wires every button to onClick and attaches the text listeners. It then loads the base image
	// from the "imagePath" extra if that is non-empty, or else from the drawable named by the
	// "picId" extra.
	public void initImage() {
		getDisplayMetrol();
		btn_decrate.setOnClickListener(this);
		btn_scrawl.setOnClickListener(this);
		btn_edit.setOnClickListener(this);
		tv_decorator.setOnClickListener(this);
		tv_face.setOnClickListener(this);
		button_save.setOnClickListener(this);
		button_return.setOnClickListener(this);
		edit_text_color_white.setOnClickListener(this);
		edit_text_color_red.setOnClickListener(this);
		edit_text_color_black.setOnClickListener(this);
		edit_text_ok.setOnClickListener(this);
		edit_text_area.addTextChangedListener(new InstantTextWatcher());
		edit_text_area.setOnEditorActionListener(new SearchEditListener());

		edit_rubber_cancel.setOnClickListener(this);
		edit_scrawl_cancel.setOnClickListener(this);
		edit_color_black.setOnClickListener(this);
		edit_color_red.setOnClickListener(this);
		edit_color_white.setOnClickListener(this);
		edit_color_blue.setOnClickListener(this);

		// Window gravity and keyboard mode are set before the frame is sized and filled.
		adjustLayoutParams();

		String imagePath = getIntent().getStringExtra("imagePath");
		// 从相册中选取的图片
		if (imagePath != null && !"".equals(imagePath)) {
			ImageProcess imgp = new ImageProcess();
			bitmap = imgp.getSmallBitmap(imagePath);
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			// 120dp converted to pixels and rounded. Example: width 1080 px at density 3 gives
			// 120*3+0.5 = 360.5, cut to 360, so newwidth = 720.
			newwidth = screenWidth
					- (int) (120.0f * getResources().getDisplayMetrics().density + 0.5);
			// Height keeps the aspect ratio. Example: a 1000x1500 bitmap at newwidth 720 gives
			// 720/1000*1500 = 1080.
			newheight = (int) (newwidth / (float) width * height);
			android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
					newwidth, newheight);
			bd = new BitmapDrawable(bitmap);
			edit_decrator_fl.setLayoutParams(params);
			edit_decrator_fl.setBackground(bd);
		} else {
			// 从本地中选取图片
			picId = getIntent().getIntExtra("picId", 0);
			bitmap = BitmapTool.drawableToBitmap(getResources().getDrawable(
					picId));
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			//宽度减120就是图片的 宽
			newwidth = screenWidth
					- (int) (120.0f * getResources().getDisplayMetrics().density + 0.5);
			newheight = (int) (newwidth / (float) width * height);
			android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
					newwidth, newheight);
			bd = new BitmapDrawable(bitmap);
			edit_decrator_fl.setLayoutParams(params);
			edit_decrator_fl.setBackground(bd);
			layoutParams = new ViewGroup.LayoutParams(
					edit_decrator_fl.getWidth(), edit_decrator_fl.getHeight());
		}
	}

	// Sets the frame color of every sticker: yellow with setVisible(false) when flag is true,
	// transparent with setVisible(true) when it is false.
	public void ShowBorder(boolean flag) {
		if (flag) {
			if (mTouchViewMap.size() > 0) {
				for (int i = 0; i < mTouchViewMap.size(); i++) {
					SingleTouchView stouchview = mTouchViewMap.get(i);
					stouchview.setFrameColor(Color.YELLOW);
					stouchview.setVisible(false, stouchview);
				}
			}
		} else {
			if (mTouchViewMap.size() > 0) {
				for (int i = 0; i < mTouchViewMap.size(); i++) {
					SingleTouchView stouchview = mTouchViewMap.get(i);
					stouchview.setFrameColor(Color.TRANSPARENT);
					stouchview.setVisible(true, stouchview);
				}
			}
		}
	}

	// Registers the grid tap handler, which creates one SingleTouchView sticker per tap. It then
	// selects the decorator tab and fills the grid with the decorator images.
	public void initDecoratorFrame() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Gives the existing stickers transparent frames before the new one is added.
				ShowBorder(false);
				// The sticker gets label as its id, the same number used as its map key.
				SingleTouchView sview = new SingleTouchView(EditorActivity.this,
						label);
				sview.setViewGroup(edit_decrator_fl);
				sview.setViewActivity(EditorActivity.this);
				sview.setVisible(true, sview);
				mTouchViewMap.put(label, sview);
				// position indexes the array now shown, e.g. index == face with position 3 reads
				// photo_decorator_Face[3].
				Bitmap bmp = BitmapTool.drawableToBitmap(getResources()
						.getDrawable(getImagesIDs(index)[position]));
				sview.setImageBitamp(bmp);
				// Lays the sticker out over the frame's bounds, taken in the frame parent's
				// coordinates.
				sview.layout(edit_decrator_fl.getLeft(),
                        edit_decrator_fl.getTop(), edit_decrator_fl.getRight(),
                        edit_decrator_fl.getBottom());
				edit_decrator_fl.addView(sview);
				sview.isadd = true;
				//label, 每添加一个都会加1, 作为下一个贴图的编号
				label++;
				if (clickView != null) {
				    //把上一次选中的View的背景设置成透明的
					clickView.setBackgroundResource(android.R.color.transparent);
				}
				clickView = view;
				clickView.setBackgroundResource(R.drawable.border_blue);
			}
		});
		// Decorator tab text in black and face tab in gray, the same pairing initPics(decrate)
		// sets.
		tv_decorator.setTextColor(getResources().getColor(R.color.black));
		tv_face.setTextColor(getResources().getColor(R.color.gray));
		index = decrate;
		setData(index, pics);

	}


	// Pixel size of the base bitmap; clickSavePic sizes the frame to it before capturing.
	int width = 0, height = 0;

	// Base image behind the frame; clickSavePic and the dialog's dismiss listener rebuild the
	// background from it.
	Bitmap bitmap = null;

	private int label = 0;// 下一个添加的贴图的编号

	private int labelText = 0;// 下一个添加的文字图层的编号

	// Set through setLaybelText; the text watcher and the dialog's cancel button act on the layer
	// with this key.
	private int labelTextPostion = 0;// 当前显示的文字图层的位置

	// Offset between the raw touch point and the view's margins, recorded on ACTION_DOWN in
	// OnTouchMove and used on each ACTION_MOVE; it is an activity field, so it is shared by every
	// OnTouchMove.
	private int _xDelta = 0;

	private int _yDelta = 0;

	private int screenWidth = 0;

	private int screenHeigh = 0;

	// Scaled display size from initImage, restored on the frame when the save dialog is dismissed.
	private int newwidth = 0;

	private int newheight = 0;

	// Records which text layer the watcher and the dialog cancel address.
	public void setLaybelText(int laybetText) {
		labelTextPostion = laybetText;
	}

	public void handleImageView(int position) {
	}

	/**
	 * 设置窗口位于底部并铺满屏幕，同时设置软键盘的显示模式
	 */
	public void adjustLayoutParams() {
		// Docks the window at the bottom and makes it fill the screen.
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(layoutParams);
		// Keeps the keyboard hidden when the screen opens, and resizes the window instead of
		// covering it when the keyboard appears.
		EditorActivity.this.getWindow().setSoftInputMode(
				android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onClick(View v) {
		// One handler for all buttons, switched on view id.
		switch (v.getId()) {
		case R.id.button_return:
			EditorActivity.this.finish();
			break;
		case R.id.button_save:
			clickSavePic();
			break;
		case R.id.tv_decorator:
			initPics(decrate);
			break;
		case R.id.tv_face:
			initPics(face);
			break;
		case R.id.edit_rubber_cancel:
			// Clears the drawing by dropping the overlay and building a fresh one.
			removeCanvas();
			break;
		case R.id.edit_scrawl_cancel:
			// Works only once scrawl mode has created scrawv; the button sits in the scrawl panel.
			scrawv.undo();
			break;
		case R.id.edit_color_black:
			// color is a static field shared by every ScrawlView, so the choice holds for all
			// drawing from then on.
			ScrawlView.color = getResources().getColor(R.color.black);
			break;
		case R.id.edit_color_red:
			ScrawlView.color = getResources().getColor(R.color.red);
			break;
		case R.id.edit_color_white:
			ScrawlView.color = getResources().getColor(R.color.white);
			break;
		case R.id.edit_color_blue:
			ScrawlView.color = getResources().getColor(R.color.ligh_blue);
			break;
		case R.id.edit_text_color_white:
			// Recolors the newest text layer, key labelText - 1. Example: after two adds labelText
			// is 2, so key 1 changes; with one add the only key is 0.
			if ((labelText - 1) == 0) {
				mTouchViewTextMap.get(0).setTextColor(Color.WHITE);
			} else {
				if (mTouchViewTextMap.size() > 0) {
					mTouchViewTextMap.get(labelText - 1)
							.setTextColor(Color.WHITE);
				}
			}
			break;
		case R.id.edit_text_color_black:
			if ((labelText - 1) == 0) {
				mTouchViewTextMap.get(0).setTextColor(Color.BLACK);
			} else {
				if (mTouchViewTextMap.size() > 0) {
					mTouchViewTextMap.get(labelText - 1)
							.setTextColor(Color.BLACK);
				}
			}
			break;
		case R.id.edit_text_color_red:
			if ((labelText - 1) == 0) {
				mTouchViewTextMap.get(0).setTextColor(Color.RED);
			} else {
				if (mTouchViewTextMap.size() > 0) {
					mTouchViewTextMap.get(labelText - 1)
							.setTextColor(Color.RED);
				}
			}
			break;
		case R.id.edit_text_ok:
			// Adds a new text layer, empties the input and hides the keyboard. setText("") reaches
			// afterTextChanged with an empty Editable, which the watcher skips, so the layer keeps
			// its text.
			addText();
			edit_text_area.setText("");
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit_text_area.getWindowToken(), 0);
			break;
		case R.id.btn_decrate:
			// The three bottom tabs switch the editing mode.
			initFrame(decrate);
			break;
		case R.id.btn_scrawl:
			initFrame(scrawl);
			break;
		case R.id.btn_edit_text:
			initFrame(text);
			break;
		}
	}

	/**
	 * 选择壁纸还是 贴图的类型
	 * 
	 * @param index
	 */
	public void initPics(int index) {
		// Selects the decorator or face array, swaps the tab text colors and rebuilds the grid;
		// any other code leaves pics null.
		if (pics != null) {
			pics = null;
		}
		switch (index) {
		case decrate:
			pics = photo_decorator;
			tv_decorator.setTextColor(getResources().getColor(R.color.black));
			tv_face.setTextColor(getResources().getColor(R.color.gray));
			break;
		case face:
			pics = photo_decorator_Face;
			tv_decorator.setTextColor(getResources().getColor(R.color.gray));
			tv_face.setTextColor(getResources().getColor(R.color.black));
			break;
		default:
			break;
		}
		setData(index, pics);

	}

	// Maps a set code to its resource array; any code other than decrate or face gives null.
	public int[] getImagesIDs(int index) {
		int[] pics = null;
		switch (index) {
		case decrate:
			pics = photo_decorator;
			break;
		case face:
			pics = photo_decorator_Face;
			break;
		default:
			break;
		}
		return pics;
	}

	/**
	 * 设置底部图片列表的数据
	 */
	public void setData(int index, int[] piscs) {
		// Builds a one-row grid of size columns, each 50dp wide, inside a strip that allows 54dp
		// per item. Example: 72 items at density 2 give a strip of 72*54*2 = 7776 px with columns
		// of 100 px.
		this.index = index;
		if (mHotPicsAdapter != null) {
			mHotPicsAdapter = null;
		}
		// piscs must not be null, since its length is read here.
		int size = piscs.length;
		int length = 50;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (size * (length + 4) * density);
		int itemWidth = (int) (length * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		mGridView.setLayoutParams(params);
		mGridView.setColumnWidth(itemWidth);
		mGridView.setHorizontalSpacing(2);
		mGridView.setStretchMode(GridView.NO_STRETCH);
		mGridView.setNumColumns(size);
		// A new adapter is made for every call, and the old one is dropped.
		mHotPicsAdapter = new HotPicsAdapter(this);
		mHotPicsAdapter.setGroups(piscs);
		mGridView.setAdapter(mHotPicsAdapter);

	}

	public void addCanvas() {
		// The first call creates a transparent overlay the size of the frame and adds it on top of
		// the current children; later calls only make drawing editable again.
		if (scrawv == null) {
			scrawv = new ScrawlView(this, edit_decrator_fl.getWidth(),
					edit_decrator_fl.getHeight());
			scrawv.setBackgroundColor(Color.TRANSPARENT);
			scrawv.setIsEditable(true);
			scrawv.setLayoutParams(new ViewGroup.LayoutParams(
					edit_decrator_fl.getWidth(), edit_decrator_fl.getHeight()));
			scrawv.layout(0, 0, edit_decrator_fl.getWidth(),
					edit_decrator_fl.getHeight());

			edit_decrator_fl.addView(scrawv);
		} else {
			scrawv.setIsEditable(true);
		}
	}

	// Does nothing until the overlay exists; after that it removes it and calls addCanvas, which
	// makes a blank one.
	public void removeCanvas() {
		if (scrawv != null) {
			edit_decrator_fl.removeView(scrawv);
			scrawv = null;
			addCanvas();
		}
	}

	// Turns drawing on or off on the overlay if it exists.
	public void setEditScraw(boolean isflag) {
		if (scrawv != null) {
			scrawv.setIsEditable(isflag);
		}
	}

	// Creates a text layer with a fixed placeholder text in red, keyed by labelText, adds it to
	// the frame and increments the counter.
	public void addText() {
		View view = edit_decrator_fl.getChildAt(1);
		BorderTextTouchView edit_text_show = new BorderTextTouchView(this,
				labelText);
		edit_text_show.setViewGroup(edit_decrator_fl, EditorActivity.this);
		edit_text_show.setText("添加文字");
		edit_text_show.setTextColor(Color.RED);
		// The second layout call below wins. Example: a 720x1080 frame gives the rectangle
		// (100,100)-(460,640).
		edit_text_show.layout(0, 0, edit_decrator_fl.getWidth(),
				edit_decrator_fl.getHeight());
		mTouchViewTextMap.put(labelText, edit_text_show); 
		edit_text_show.layout(100, 100,
				100 + edit_decrator_fl.getWidth() / 2,
				100 + edit_decrator_fl.getHeight() / 2);
		edit_decrator_fl.addView(edit_text_show);
		labelText++;
	}

	// Closes the text panel and makes every text layer non-editable; it walks the entries, so it
	// does not depend on the keys having no gaps.
	public void removeText() {
		edit_text_ll.setVisibility(View.GONE);
		for (Map.Entry<Integer, BorderTextTouchView> m : mTouchViewTextMap
				.entrySet()) {
			BorderTextTouchView sview = m.getValue();
			sview.setVisible(true, sview);
			sview.setEditable(false);
		}

	}

	// Copies the input box into a text layer as the user types.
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
			BorderTextTouchView edit_text_show = null;
			// With one layer its key is 0; otherwise the layer chosen through setLaybelText is
			// updated.
			if (mTouchViewTextMap.size() == 1) {
				edit_text_show = mTouchViewTextMap.get(0);
			} else {
				edit_text_show = mTouchViewTextMap.get(labelTextPostion);
			}
			// Empty input and hidden layers are skipped, so clearing the box never blanks a layer.
			if (edit_text_show != null && s.length() >= 1
					&& edit_text_show.getVisibility() == View.VISIBLE) {
				edit_text_show.setText(edit_text_area.getText().toString());
			}
		}
	}

	// Next or Enter closes the text panel; returning true for every action consumes it.
	class SearchEditListener implements TextView.OnEditorActionListener {
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_NEXT
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				edit_text_ll.setVisibility(View.GONE);
			}
			return true;
		}
	}

	/**
	 * 控件平移时的触摸监听
	 * 
	 */
	class OnTouchMove implements View.OnTouchListener {
		private int boundary_width = 0;
		private int boundary_height = 0;

		public OnTouchMove(int boundaryWidth, int boundaryHeight) {
			this.boundary_width = boundaryWidth;
			this.boundary_height = boundaryHeight;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int X = (int) event.getRawX();
			final int Y = (int) event.getRawY();
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) v
						.getLayoutParams();
				_xDelta = X - lParams.leftMargin;
				_yDelta = Y - lParams.topMargin;
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_MOVE: {
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v
						.getLayoutParams();
				// Example: a boundary of 720 and a view 200 wide with X - _xDelta = 600 gives
				// leftMargin 600, clamped to 520; -30 would be clamped to 0.
				layoutParams.leftMargin = X - _xDelta;
				layoutParams.topMargin = Y - _yDelta;
				if (layoutParams.leftMargin > boundary_width - v.getWidth()) {
					layoutParams.leftMargin = boundary_width - v.getWidth();
				}
				if (layoutParams.leftMargin < 0) {
					layoutParams.leftMargin = 0;
				}
				if (layoutParams.topMargin > boundary_height - v.getHeight()) {
					layoutParams.topMargin = boundary_height - v.getHeight();
				}
				if (layoutParams.topMargin < 0) {
					layoutParams.topMargin = 0;
				}

				layoutParams.rightMargin = -250;
				layoutParams.bottomMargin = -250;
				v.setLayoutParams(layoutParams);
				break;
			}
			default:
				break;
			}
			// Returning true keeps the MOVE and UP events coming to this listener.
			return true;
		}
	}

	// Freezes every sticker (not editable) and calls setVisible(true) on each; used while drawing
	// or editing text.
	public void lockDecroator() {
		if (mTouchViewMap.size() > 0) {
			for (int i = 0; i < mTouchViewMap.size(); i++) {
				SingleTouchView stouchview = mTouchViewMap.get(i);
				stouchview.setEditable(false);
				stouchview.setVisible(true, stouchview);
			}
		}
	}

	// Makes every sticker editable again for decorator mode.
	public void openDecroator() {
		if (mTouchViewMap.size() > 0) {
			for (int i = 0; i < mTouchViewMap.size(); i++) {
				SingleTouchView stouchview = mTouchViewMap.get(i);
				stouchview.setEditable(true);
			}
		}
	}

	// Shows the panel for the mode and turns off editing of the other layers. Entering text mode
	// adds a new text layer each time.
	public void initFrame(int index) {
		switch (index) {
		case decrate:
			edit_decrator_content_ll.setVisibility(View.VISIBLE);
			edit_scrawl_ll.setVisibility(View.GONE);
			openDecroator();
			removeText();
			setEditScraw(false);
			break;
		case scrawl:
			edit_decrator_content_ll.setVisibility(View.GONE);
			edit_scrawl_ll.setVisibility(View.VISIBLE);
			// Alpha 100 of 255 makes the panel background translucent.
			edit_scrawl_ll.getBackground().setAlpha(100);
			addCanvas();
			removeText();
			lockDecroator();
			break;
		case text:
			edit_decrator_content_ll.setVisibility(View.GONE);
			edit_scrawl_ll.setVisibility(View.GONE);
			edit_text_ll.setVisibility(View.VISIBLE);
			edit_text_ll.getBackground().setAlpha(100);
			addText();
			setEditScraw(false);
			lockDecroator();
			break;
		}

	}

	// Hides sticker and text frames, sizes the frame to the bitmap's pixel size and captures the
	// window. It crops the frame's rectangle and shows it in the save dialog.
	public void clickSavePic() {
		int i = 0;
		if (mTouchViewMap.size() > 0) {
			for (i = 0; i < mTouchViewMap.size(); i++) {
				SingleTouchView stouchview = mTouchViewMap.get(i);
				stouchview.setFrameColor(Color.TRANSPARENT);
				stouchview.setVisible(true, stouchview);
			}
		}
		if (mTouchViewTextMap.size() > 0) {
			for (i = 0; i < mTouchViewTextMap.size(); i++) {
				BorderTextTouchView stouchview = mTouchViewTextMap.get(i);
				stouchview.setFrameColor(Color.TRANSPARENT);
				stouchview.setVisible(true, stouchview);
			}
		}
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
				width, height);
		bd = new BitmapDrawable(bitmap);
		edit_decrator_fl.setLayoutParams(params);
		edit_decrator_fl.setBackground(bd);
		// Must run before the crop, since it sets statusBarHeight.
		Bitmap screenShort = takeScreenShot(this);
		if (screenShort != null) {
			final int[] location = new int[2];
			edit_decrator_fl.getLocationOnScreen(location);
			// Turns the frame's on-screen y into the capture's coordinates by subtracting the
			// status bar height.
			Bitmap resultBitmap = Bitmap.createBitmap(screenShort,
					location[0], location[1] - statusBarHeight,
					edit_decrator_fl.getWidth(), edit_decrator_fl.getHeight());
			showDialog(resultBitmap);
		}
	}

	/***
	 * 截图
	 */
	private Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();

		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay()
				.getHeight();
		if (width > b1.getWidth()) {
			width = b1.getWidth();
		}
		if ((height - statusBarHeight) > b1.getHeight()) {
			height = b1.getHeight();
		}
		// The copy is needed because destroyDrawingCache below releases the cache bitmap.
		Bitmap b = Bitmap.createBitmap(b1, 0, 0, b1.getWidth(), b1.getHeight());
		view.destroyDrawingCache();
		return b;
	}

	private void showDialog(Bitmap bmp) {
		// The dialog and its cancel handler are built once; later calls reuse them.
		if (mDialog == null) {
			View view = View.inflate(this, R.layout.dialog, null);
			mDialog = new Dialog(this, R.style.dialog);
			d_ok = (Button) view.findViewById(R.id.d_ok);
			result = (ImageView) view.findViewById(R.id.result);
			d_cancel = (Button) view.findViewById(R.id.d_cancel);
			mDialog.getWindow().setContentView(view);
			mDialog.getWindow().setType(

			WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			d_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancel puts the yellow frames back on the stickers and on the current text
					// layer so editing can go on.
					mDialog.dismiss();
					if (mTouchViewMap.size() > 0) {
						for (int i = 0; i < mTouchViewMap.size(); i++) {
							SingleTouchView stouchview = mTouchViewMap.get(i);
							stouchview.setFrameColor(Color.YELLOW);
							stouchview.setVisible(false, stouchview);
						}
					}
					BorderTextTouchView edit_text_show = mTouchViewTextMap
							.get(labelTextPostion);
					if (edit_text_show != null) {
						edit_text_show.setFrameColor(Color.YELLOW);
						edit_text_show.setVisible(false, edit_text_show);
					}

				}
			});
		}
		// The OK handler is replaced on each save so it writes the bitmap from this capture.
		d_ok.setOnClickListener(new DialogSaveBmpClick(bmp));
		result.setImageBitmap(bmp);

		mDialog.dismiss();
		mDialog.show();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenwidth = dm.widthPixels;

		mDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		
		mDialog.getWindow().setGravity(Gravity.CENTER);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The dialog is 60% of the screen width, e.g. 648 px on a 1080 px screen, with height set
		// by its content.
		lp.width = (int) (screenwidth * 0.6);
		mDialog.getWindow().setAttributes(lp);
		// Runs after both OK and cancel, and puts the frame back to its display size and
		// background.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
						newwidth, newheight);
				bd = new BitmapDrawable(bitmap);
				edit_decrator_fl.setLayoutParams(params);
				edit_decrator_fl.setBackground(bd);
			}
		});
	}

	private void showShare(String savePath) {
		ShareSdkHolder.showShare(EditorActivity.this, savePath);
	}

	// Writes the captured bitmap through FileUtils, closes the dialog and opens sharing with the
	// saved path.
	class DialogSaveBmpClick implements View.OnClickListener {
		private Bitmap mBmp = null;

		public DialogSaveBmpClick(Bitmap bmp) {
			mBmp = bmp;
		}

		@Override
		public void onClick(View v) {
			// Underscores in the time part keep colons out of the file name, giving names of the
			// form store_yyyy-MM-dd_HH_mm_ss.png.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
			String save_name = "store_" + df.format(new Date()) + ".png";
			mFileUtils = new FileUtils(EditorActivity.this);
			String savePath = mFileUtils.saveBitmap(mBmp, save_name);
			Log.i("test", "save fullsize img path is " + savePath);
			mDialog.dismiss();
			showShare(savePath);
		}
	}

	/**
	 * Activity 回调方法
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_ALBUM) {
				Uri uri = data.getData();
				Log.i("test", "uri = " + uri.toString());
				try {
					// Asks the media store for the DATA column, the file path behind the returned
					// uri.
					String[] projection = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(uri, projection, null, null, null);
					if (cursor != null) {
						int colunm_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(colunm_index);
						/****
						 * 这里加这样一个判断主要是为了第三方的软件选择，比如：使用第三方的文件管理器的话，你选择的文件就不一定是图片了，
						 * 这样的话，我们判断文件的后缀名 如果是图片格式的话，那么才可以 *
						 */
						if (path.endsWith("jpg") || path.endsWith("png")) {
							ImageProcess imgp = new ImageProcess();
							Bitmap bitmap = imgp.getSmallBitmap(path);
							BitmapDrawable bd = new BitmapDrawable(bitmap);
							edit_decrator_fl.setBackground(bd);
						} else {
							Log.i("test", "path not exist or not *.jpg *.png");
							Toast toast = Toast
									.makeText(
											getApplicationContext(),
											getString(R.string.pic_notAvailable),
											Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					} else {
						Log.i("test", "cursor is null");
						Toast toast = Toast.makeText(getApplicationContext(),
								getString(R.string.pic_notAvailable),
								Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == REQUEST_CAMERA) {
				// The camera returns its picture as a Bitmap in the "data" extra; it is saved
				// under a time-based name and then shown.
				Bundle extras = data.getExtras();
				Bitmap bitmap = (Bitmap) extras.get("data");
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
				String save_name = "store_" + df.format(new Date()) + ".png";
				mFileUtils = new FileUtils(this);
				mFileUtils.saveBitmap(bitmap, save_name);
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				edit_decrator_fl.setBackground(bd);
			}
		}
	}

	/**
	 * 上线统计
	 */
	public void onResume() {
		super.onResume();
		// Reports the screen as active to the statistics service; it pairs with onPause.
		StatService.onResume(this);
	}

	/**
	 * 下线统计
	 */
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the adapter's groups for the array now shown.
		mHotPicsAdapter.ClearGroups(pics);
	}
}
