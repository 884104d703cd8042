/*
 * Robolectric tests that drive the dress-changing page of PicActivity: each test opens the page
 * through btn_change_dress, then clicks buttons, answers album and camera requests, drags views,
 * and reads back image matrices, layout margins, pixels, dialogs and saved files. The helpers all
 * work on the activity and the user_pic and user_area views captured in setUp. Every helper click
 * is followed by AppDriver.frames before anything is read. Test photos are built in code from
 * known colours, so the pixel checks have exact expected values.
 */
package com.android.lzlj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Native graphics mode makes bitmaps and canvases hold real pixels, which every getPixel assertion
 * here needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceholderFragmentTest {

	/**
	 * A fresh activity is started before each test, so no state carries over between tests.
	 */
	private PicActivity pic;
	/**
	 * The view that shows the chosen photo; its drawable and image matrix are what most assertions
	 * read.
	 */
	private ImageView userPic;
	/**
	 * The container whose size sets the limits for the drags and where the sticker starts.
	 */
	private View userArea;

	@Before
	public void openTheDressPage() throws Exception {
		// Storage is mounted before the activity starts, and the page is opened before the views
		// below are looked up.
		AppDriver.mountStorage();
		pic = AppDriver.startPicActivity();
		pic.findViewById(R.id.btn_change_dress).performClick();
		AppDriver.frames(pic);
		userPic = (ImageView) pic.findViewById(R.id.user_pic);
		userArea = pic.findViewById(R.id.user_area);
	}

	/**
	 * Clicks and then runs frames, so a click made through this helper is settled before the next
	 * step.
	 */
	private void click(int id) {
		pic.findViewById(id).performClick();
		AppDriver.frames(pic);
	}

	/**
	 * Opens the source dialog from button_select and picks a row; the tests answer row 0 with
	 * answerAlbum and row 1 with answerCamera.
	 */
	private void choose(int item) {
		click(R.id.button_select);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
	}

	/** A photo whose left half is red and right half blue, in the album. */
	private String albumPhoto(int width) throws Exception {
		// The height is half the width, so albumPhoto(200) gives a 200 by 100 picture: red for x
		// below 100, blue from x 100 on.
		Bitmap photo = Bitmap.createBitmap(width, width / 2, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// Only the right half is repainted, starting at column width / 2.
		for (int x = width / 2; x < width; x++) {
			for (int y = 0; y < width / 2; y++) {
				photo.setPixel(x, y, Color.BLUE);
			}
		}
		// The returned string is what the tests pass to answerAlbum as the album's answer.
		return AppDriver.savePhoto("photo.png", photo);
	}

	private Bitmap shown() {
		// Assumes the page shows a BitmapDrawable; any other drawable fails the cast.
		return ((BitmapDrawable) userPic.getDrawable()).getBitmap();
	}

	/**
	 * Each float pair in at is one finger's x and y, and finger i gets pointer id i, so the same
	 * finger keeps its id across events built with the same order.
	 */
	private MotionEvent fingers(long down, int action, float[]... at) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[at.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[at.length];
		for (int i = 0; i < at.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = at[i][0];
			coords[i].y = at[i][1];
		}
		// All events of one gesture share the down time; the trailing arguments leave meta state,
		// buttons, device, edge flags, source and flags at 0, with a precision of 1.
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at.length, props, coords,
				0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void anAlbumPhotoOrACameraShotIsShownMovedAndZoomed() throws Exception {
		choose(0);
		AppDriver.answerAlbum(pic, albumPhoto(2000));
		// A 2000 wide album photo is shown scaled down, and pixel (1, 1) still falls in the red
		// left half.
		assertTrue(shown().getWidth() < 2000);
		assertEquals(Color.RED, shown().getPixel(1, 1));

		// Away from the frame area, which lies over the photo's top left.
		int x = userArea.getWidth() - 20, y = userArea.getHeight() - 60;
		// A 40 pixel drag must give a y translation of exactly 40, so the matrix has to start with
		// no y translation.
		AppDriver.drag(userPic, x, y, x, y + 40);
		float[] m = new float[9];
		userPic.getImageMatrix().getValues(m);
		assertEquals(40f, m[Matrix.MTRANS_Y], 0.01f);
		long t = SystemClock.uptimeMillis();
		// Pinch: the fingers start 40 apart at x 50 and x 90, then the second moves to 130, making
		// the gap 80, so the expected scale is 80 / 40 = 2.
		userPic.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_DOWN, new float[] { 50, 50 }));
		// The pointer index 1 is shifted into the action so the event reports the second finger
		// going down.
		userPic.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				new float[] { 50, 50 }, new float[] { 90, 50 }));
		userPic.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, new float[] { 50, 50 }, new float[] { 130, 50 }));
		userPic.getImageMatrix().getValues(m);
		assertEquals(2f, m[Matrix.MSCALE_X], 0.01f);

		choose(1);
		Bitmap shot = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.GREEN);
		AppDriver.answerCamera(pic, shot);
		// The camera bitmap replaces the album photo on the page.
		assertEquals(shot, shown());
		// Only the camera shot is stored: exactly one store_*.png file, with nothing saved for the
		// album photo.
		String[] saved = new File(AppDriver.picsPath() + "store").list();
		assertEquals(1, saved.length);
		assertTrue(saved[0].matches("store_.*\\.png"));
	}

	@Test
	public void anAlbumAnswerThatIsNoJpgOrPngOrHasNoCursorShowsTheToast() {
		choose(0);
		// A path ending in .gif is refused, and the shared not-available toast is shown.
		AppDriver.answerAlbum(pic, "/sdcard/a.gif");
		assertEquals(pic.getString(R.string.pic_notAvailable), ShadowToast.getTextOfLatestToast());
		// The toast is cleared so the second check cannot pass on the first toast.
		ShadowToast.reset();
		choose(0);
		// The album request started by choose(0) is answered directly, with a content URI that no
		// provider serves, which must also give the toast and leave no picture.
		Intent request = shadowOf(pic).getNextStartedActivity();
		shadowOf(pic).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nobody/1")));
		assertEquals(pic.getString(R.string.pic_notAvailable), ShadowToast.getTextOfLatestToast());
		assertNull(userPic.getDrawable());
	}

	private int background(int id) {
		// Reads the solid colour of a button's GradientDrawable background, which marks which
		// conversion is selected.
		return ((GradientDrawable) pic.findViewById(id).getBackground()).getColor().getDefaultColor();
	}

	@Test
	public void greyAndSketchAreMadeFromTheChosenPhoto() throws Exception {
		choose(0);
		AppDriver.answerAlbum(pic, albumPhoto(200));
		int selected = pic.getResources().getColor(R.color.ligh_blue);
		int plain = pic.getResources().getColor(R.color.gray);

		click(R.id.button_convert_grey);
		int grey = shown().getPixel(10, 10);
		assertEquals(Color.red(grey), Color.green(grey));
		assertEquals(Color.red(grey), Color.blue(grey));
		// Grey must be equal in all channels: red 255 gives 76 (0.299 × 255 ≈ 76.2) and blue 255
		// gives 29 (0.114 × 255 ≈ 29.1), within 1.
		assertEquals(76, Color.red(grey), 1);
		assertEquals(29, Color.red(shown().getPixel(190, 10)), 1);
		// Only the last conversion button clicked takes the light blue colour; the other goes back
		// to grey.
		assertEquals(selected, background(R.id.button_convert_grey));
		assertEquals(plain, background(R.id.button_convert_sketch));

		click(R.id.button_convert_sketch);
		// Flat areas turn white; the edge between the halves is drawn dark.
		assertEquals(Color.WHITE, shown().getPixel(10, 10));
		assertEquals(Color.WHITE, shown().getPixel(190, 10));
		// Column 100 is where the red and blue halves meet, so the sketch must be darker there.
		assertTrue(Color.red(shown().getPixel(100, 10)) < 200);
		assertEquals(selected, background(R.id.button_convert_sketch));
		assertEquals(plain, background(R.id.button_convert_grey));
	}

	private RelativeLayout.LayoutParams place(int id) {
		// The drag areas sit in a RelativeLayout, and a drag is checked through their left and top
		// margins.
		return (RelativeLayout.LayoutParams) pic.findViewById(id).getLayoutParams();
	}

	@Test
	public void aFrameGoesIntoTheFrameAreaWhichMovesInsideTheUserArea() {
		GridView frames = (GridView) pic.findViewById(R.id.photo_frames);
		View dragArea = pic.findViewById(R.id.drag_area);
		// Frame mode shows the frame grid and hides the sticker grid and the sticker view.
		click(R.id.button_state_frame);
		assertEquals(View.VISIBLE, frames.getVisibility());
		assertEquals(View.GONE, pic.findViewById(R.id.photo_plus_ones).getVisibility());
		assertEquals(View.GONE, pic.findViewById(R.id.drag_plus_one).getVisibility());
		assertEquals(11, frames.getAdapter().getCount());

		// Clicking cell 2 and then cell 3 must leave only cell 3 marked with a GradientDrawable;
		// cell 2 goes back to a transparent ColorDrawable.
		frames.performItemClick(frames.getChildAt(2), 2, 0);
		frames.performItemClick(frames.getChildAt(3), 3, 0);
		AppDriver.frames(pic);
		assertTrue(frames.getChildAt(3).getBackground() instanceof GradientDrawable);
		assertEquals(0, ((ColorDrawable) frames.getChildAt(2).getBackground()).getColor());
		// Cell 3 shows photo_frames_4, so the resource number is the cell position plus 1.
		Bitmap frame = BitmapFactory.decodeResource(pic.getResources(), R.drawable.photo_frames_4);
		assertEquals(frame.getPixel(1, 1), AppDriver.draw(pic.findViewById(R.id.drag_pic)).getPixel(1, 1));

		// Dragging from (10, 10) to (30, 50) moves the area by 20 and 40 from margins of 0.
		AppDriver.drag(dragArea, 10, 10, 30, 50);
		AppDriver.frames(pic);
		assertEquals(20, place(R.id.drag_area).leftMargin);
		assertEquals(40, place(R.id.drag_area).topMargin);
		// A drag 890 pixels down is clamped so the area's bottom meets the bottom of the user
		// area.
		AppDriver.drag(dragArea, 10, 10, 10, 900);
		assertEquals(userArea.getHeight() - dragArea.getHeight(), place(R.id.drag_area).topMargin);

		// The title moves inside the frame picture.
		click(R.id.button_add_text);
		View title = pic.findViewById(R.id.pic_title);
		// The title is clamped by the frame bitmap's height, not by the user area.
		AppDriver.drag(title, 2, 2, 2, 600);
		assertEquals(frame.getHeight() - title.getHeight(), place(R.id.pic_title).topMargin);
	}

	@Test
	public void thePlusOneStickerStartsTopRightAndMovesWhileTheFrameAreaStays() {
		View plusOne = pic.findViewById(R.id.drag_plus_one);
		GridView stickers = (GridView) pic.findViewById(R.id.photo_plus_ones);
		// Before any click, the sticker sits at the top right corner of the user area.
		assertEquals(userArea.getWidth() - plusOne.getWidth(), place(R.id.drag_plus_one).leftMargin);
		assertEquals(0, place(R.id.drag_plus_one).topMargin);

		click(R.id.button_state_plus_one);
		assertEquals(View.VISIBLE, stickers.getVisibility());
		assertEquals(View.VISIBLE, plusOne.getVisibility());
		assertEquals(View.GONE, pic.findViewById(R.id.photo_frames).getVisibility());
		// Sticker mode shows a grid of 50 stickers and hides the frame grid; cell 4 shows
		// photo_plus_ones_5, again the position plus 1.
		assertEquals(50, stickers.getAdapter().getCount());
		stickers.performItemClick(stickers.getChildAt(0), 0, 0);
		stickers.performItemClick(stickers.getChildAt(4), 4, 0);
		AppDriver.frames(pic);
		assertTrue(stickers.getChildAt(4).getBackground() instanceof GradientDrawable);
		assertEquals(0, ((ColorDrawable) stickers.getChildAt(0).getBackground()).getColor());
		int sticker = BitmapFactory.decodeResource(pic.getResources(), R.drawable.photo_plus_ones_5).getPixel(20, 20);
		assertEquals(sticker, AppDriver.draw(plusOne).getPixel(20, 20));

		int left = place(R.id.drag_plus_one).leftMargin;
		// A drag from (20, 20) to (0, 80) moves the sticker by -20 and +60.
		AppDriver.drag(plusOne, 20, 20, 0, 80);
		AppDriver.frames(pic);
		assertEquals(left - 20, place(R.id.drag_plus_one).leftMargin);
		assertEquals(60, place(R.id.drag_plus_one).topMargin);

		// In sticker mode the frame area ignores a drag, so its top margin stays at 0.
		AppDriver.drag(pic.findViewById(R.id.drag_area), 10, 10, 30, 60);
		assertEquals(0, place(R.id.drag_area).topMargin);
	}

	@Test
	public void theTitleTakesTypingAndColoursAndItsPanelCloses() {
		TextView title = (TextView) pic.findViewById(R.id.pic_title);
		EditText field = (EditText) pic.findViewById(R.id.text_edit);
		View panel = pic.findViewById(R.id.edit_area);
		click(R.id.button_add_text);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals(View.VISIBLE, panel.getVisibility());
		field.setText("标题");
		// Emptying the field must leave the last non-empty text on the title.
		field.setText("");
		assertEquals("标题", title.getText().toString());
		click(R.id.color_white);
		assertEquals(Color.WHITE, title.getCurrentTextColor());
		click(R.id.color_red);
		assertEquals(Color.RED, title.getCurrentTextColor());
		click(R.id.color_black);
		assertEquals(Color.BLACK, title.getCurrentTextColor());
		// The panel can be closed three ways, each after reopening it: the OK button, the IME next
		// action, and an Enter key press and release.
		click(R.id.button_text_ok);
		assertEquals(View.GONE, panel.getVisibility());

		click(R.id.button_add_text);
		field.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		assertEquals(View.GONE, panel.getVisibility());
		click(R.id.button_add_text);
		field.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void saveCapturesTheFrameAreaAndOkSavesAndSharesIt() {
		GridView frames = (GridView) pic.findViewById(R.id.photo_frames);
		// Frame 0 is chosen, and pixel (3, 80) of the drawn frame is kept as the ring colour to
		// compare against.
		frames.performItemClick(frames.getChildAt(0), 0, 0);
		AppDriver.frames(pic);
		View dragPic = pic.findViewById(R.id.drag_pic);
		int ring = AppDriver.draw(dragPic).getPixel(3, 80);
		click(R.id.button_save);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		Bitmap captured = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.result)).getDrawable()).getBitmap();
		// The capture matches drag_pic's size and keeps the ring pixel and a white centre.
		assertEquals(dragPic.getWidth(), captured.getWidth());
		assertEquals(dragPic.getHeight(), captured.getHeight());
		assertEquals(ring, captured.getPixel(3, 80));
		assertEquals(Color.WHITE, captured.getPixel(dragPic.getWidth() / 2, dragPic.getHeight() / 2));

		// OK closes the dialog, writes one file to store that decodes with the same ring pixel,
		// and starts a chooser whose wrapped send intent streams that file's URI.
		dialog.findViewById(R.id.d_ok).performClick();
		assertFalse(dialog.isShowing());
		File[] saved = new File(AppDriver.picsPath() + "store").listFiles();
		assertEquals(1, saved.length);
		assertEquals(ring, BitmapFactory.decodeFile(saved[0].getPath()).getPixel(3, 80));
		Intent send = shadowOf(pic).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// Cancel after a second save must close the dialog without adding a second file.
		click(R.id.button_save);
		dialog.findViewById(R.id.d_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, new File(AppDriver.picsPath() + "store").list().length);
	}

	@Test
	public void saveStillCapturesAfterThePagesAreRecreated() {
		// A second PicActivity built from the same intent is recreated before the dress page is
		// opened, and saving must still capture at drag_pic's width.
		ActivityController<PicActivity> controller = Robolectric.buildActivity(PicActivity.class, pic.getIntent()).setup();
		controller.recreate();
		PicActivity again = controller.get();
		again.findViewById(R.id.btn_change_dress).performClick();
		AppDriver.frames(again);
		again.findViewById(R.id.button_save).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(again.findViewById(R.id.drag_pic).getWidth(),
				((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.result)).getDrawable()).getBitmap().getWidth());
	}
}
