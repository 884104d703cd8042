/*
 * Robolectric tests for EditorActivity, opened through AppDriver.openEditor(0) on the first hot
 * picture. They cover board sizing, injection of every @InjectView field, the wallpaper and face
 * sticker tabs, SingleTouchView stickers and their lock by mode, the save dialog with OK and
 * cancel, the return button, and onActivityResult with the album code 2014 and the camera code
 * 2015. The expected board width comes from editingWidth; stickers are reached through
 * editor.mTouchViewMap, whose keys count up from 0 in the order the stickers are added.
 */
package com.android.lzlj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lzlj.AppDriver;
import com.android.lzlj.PicActivity;
import com.android.lzlj.R;
import com.android.lzlj.customview.SingleTouchView;
import com.android.lzlj.inject.InjectView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Native graphics mode gives real pixels for the getPixel checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {

	private EditorActivity editor;
	/**
	 * The board holds the background picture and the stickers; the tests draw it and compare
	 * pixels.
	 */
	private View board;
	/**
	 * The grid of stickers for the current tab.
	 */
	private GridView grid;

	@Before
	public void openFirstHotPicture() throws Exception {
		// Storage is mounted before the editor opens, and the board is found before frames run.
		AppDriver.mountStorage();
		editor = AppDriver.openEditor(0);
		board = editor.findViewById(R.id.edit_decrator_fl);
		grid = (GridView) editor.findViewById(R.id.grid_editor_decorator);
		AppDriver.frames(editor);
	}

	private int editingWidth() {
		// The screen width less 120 dp, converted as dp × density + 0.5 and truncated; for a 480
		// pixel screen at density 1.5 this gives 480 - 180 = 300.
		return editor.getResources().getDisplayMetrics().widthPixels
				- (int) (120.0f * editor.getResources().getDisplayMetrics().density + 0.5);
	}

	private Bitmap picture(int id) {
		return BitmapFactory.decodeResource(editor.getResources(), id);
	}

	@Test
	public void aHotPictureFillsTheBoardAtTheScreenWidthLess120dpAndEveryViewIsInjected() throws Exception {
		Bitmap hot = picture(R.drawable.zt_ywz_01);
		assertEquals(editingWidth(), board.getWidth());
		// The height keeps the picture's aspect: the width × height / picture width, truncated.
		assertEquals((int) (editingWidth() / (float) hot.getWidth() * hot.getHeight()), board.getHeight());
		assertEquals(hot.getPixel(5, 5), AppDriver.draw(board).getPixel(5, 5));
		// Each @InjectView field except d_cancel must hold a view once setup is done; the field
		// name is the failure message.
		for (Field field : EditorActivity.class.getDeclaredFields()) {
			if (field.isAnnotationPresent(InjectView.class) && !field.getName().equals("d_cancel")) {
				field.setAccessible(true);
				assertNotNull(field.getName(), field.get(editor));
			}
		}
	}

	@Test
	public void anAlbumPictureFillsTheBoardScaledDown() throws Exception {
		// A 2000 by 1000 photo reaches the editor through PicActivity's album path, and the board
		// background must be smaller but still 2:1, on a board of editingWidth by half of it.
		Bitmap big = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
		big.eraseColor(Color.BLUE);
		String photo = AppDriver.savePhoto("photo.jpg", big);
		PicActivity pic = AppDriver.startPicActivity();
		pic.findViewById(R.id.img_photo).performClick();
		shadowOf((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		AppDriver.answerAlbum(pic, photo);
		EditorActivity fromAlbum = (EditorActivity) AppDriver.follow(pic);
		AppDriver.frames(fromAlbum);
		View album = fromAlbum.findViewById(R.id.edit_decrator_fl);
		Bitmap shown = ((BitmapDrawable) album.getBackground()).getBitmap();
		assertTrue(shown.getWidth() < 2000);
		assertEquals(2 * shown.getHeight(), shown.getWidth());
		assertEquals(editingWidth(), album.getWidth());
		assertEquals(editingWidth() / 2, album.getHeight());
	}

	@Test
	public void theFaceTabAndTheWallpaperTabSwapTheStickerSets() {
		TextView wallpaper = (TextView) editor.findViewById(R.id.tv_decorator);
		TextView face = (TextView) editor.findViewById(R.id.tv_face);
		int black = editor.getResources().getColor(R.color.black);
		int gray = editor.getResources().getColor(R.color.gray);
		// The wallpaper tab starts selected with 72 stickers; the face tab swaps in 54, and the
		// active tab's text is black while the other is grey.
		assertEquals(72, grid.getAdapter().getCount());
		assertEquals(black, wallpaper.getCurrentTextColor());
		assertEquals(gray, face.getCurrentTextColor());
		face.performClick();
		assertEquals(54, grid.getAdapter().getCount());
		assertEquals(gray, wallpaper.getCurrentTextColor());
		assertEquals(black, face.getCurrentTextColor());
		wallpaper.performClick();
		assertEquals(72, grid.getAdapter().getCount());
		assertEquals(black, wallpaper.getCurrentTextColor());
	}

	private SingleTouchView addSticker(int position) {
		// Clicks the cell, runs frames, and returns the sticker added last, which sits under key
		// size - 1.
		grid.performItemClick(grid.getChildAt(position), position, 0);
		AppDriver.frames(editor);
		return editor.mTouchViewMap.get(editor.mTouchViewMap.size() - 1);
	}

	/**
	 * Reports whether the view consumed the down event; the up event then ends the gesture so it
	 * does not carry into later touches.
	 */
	private boolean takesTouch(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		boolean taken = view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		return taken;
	}

	@Test
	public void stickersAreAddedMovedTurnedScaledAndLockedOutsideTheirMode() {
		int cx = board.getWidth() / 2, cy = board.getHeight() / 2;
		// The offset from the sticker's centre to its yellow control: 20 plus 4 dp, which is 24 at
		// density 1.
		int corner = 20 + (int) (4 * editor.getResources().getDisplayMetrics().density);
		int sticker = picture(R.drawable.photo_plus_ones_1).getPixel(20, 20);
		SingleTouchView first = addSticker(0);
		assertSame(board, first.getParent());
		assertSame(first, editor.mTouchViewMap.get(0));
		assertTrue(first.isadd);
		assertEquals(sticker, AppDriver.draw(board).getPixel(cx, cy));
		// A new sticker lies at the board centre and shows no control until it is touched.
		assertNotEquals(Color.YELLOW, AppDriver.draw(board).getPixel(cx + corner, cy + corner));

		// One finger moves it and shows the frames with the control at the corner.
		AppDriver.drag(board, cx, cy, cx + 30, cy);
		Bitmap shown = AppDriver.draw(board);
		assertEquals(sticker, shown.getPixel(cx + 30, cy));
		assertNotEquals(sticker, shown.getPixel(cx - 15, cy));
		assertEquals(Color.YELLOW, shown.getPixel(cx + 30 + corner, cy + corner));

		// The control scales it twice as big, then turns it a quarter.
		AppDriver.drag(board, cx + 30 + corner, cy + corner, cx + 30 + 2 * corner, cy + 2 * corner);
		// Dragging the control from the corner offset out to twice that distance from the centre
		// doubles the size, so the sticker now reaches 30 pixels right of its centre.
		shown = AppDriver.draw(board);
		assertEquals(sticker, shown.getPixel(cx + 30 + 30, cy));
		assertEquals(Color.YELLOW, shown.getPixel(cx + 30 + 2 * corner, cy + 2 * corner));
		// The control moves from (+2c, +2c) to (-2c, +2c) around the centre, from 45° to 135°, a
		// quarter turn, and the old control spot loses its yellow.
		AppDriver.drag(board, cx + 30 + 2 * corner, cy + 2 * corner, cx + 30 - 2 * corner, cy + 2 * corner);
		shown = AppDriver.draw(board);
		assertEquals(Color.YELLOW, shown.getPixel(cx + 30 - 2 * corner, cy + 2 * corner));
		assertNotEquals(Color.YELLOW, shown.getPixel(cx + 30 + 2 * corner, cy + 2 * corner));

		// A second sticker goes on top under the next label; only its cell is marked, and the
		// frames of the one before are hidden.
		SingleTouchView second = addSticker(1);
		assertSame(second, editor.mTouchViewMap.get(1));
		assertTrue(grid.getChildAt(1).getBackground() instanceof GradientDrawable);
		assertEquals(0, ((ColorDrawable) grid.getChildAt(0).getBackground()).getColor());
		assertNotEquals(Color.YELLOW, AppDriver.draw(board).getPixel(cx + 30 - 2 * corner, cy + 2 * corner));

		// Stickers take touch only in decorate mode; scrawl and text modes lock them.
		editor.findViewById(R.id.btn_scrawl).performClick();
		assertFalse(takesTouch(second, cx, cy));
		editor.findViewById(R.id.btn_decrate).performClick();
		assertTrue(takesTouch(second, cx, cy));
		editor.findViewById(R.id.btn_edit_text).performClick();
		assertFalse(takesTouch(second, cx, cy));
	}

	@Test
	public void saveCapturesTheBoardWithoutFramesAndOkSavesAndSharesIt() {
		int cx = board.getWidth() / 2, cy = board.getHeight() / 2;
		int corner = 20 + (int) (4 * editor.getResources().getDisplayMetrics().density);
		int sticker = picture(R.drawable.photo_plus_ones_1).getPixel(20, 20);
		int background = picture(R.drawable.zt_ywz_01).getPixel(5, 5);
		addSticker(0);
		// A drag of zero length taps the sticker, showing its frames before saving.
		AppDriver.drag(board, cx, cy, cx, cy);
		editor.findViewById(R.id.button_save).performClick();
		AppDriver.idle();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog is built with the R.style.dialog theme.
		assertEquals(R.style.dialog, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
		Bitmap captured = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.result)).getDrawable()).getBitmap();
		// The capture is editingWidth wide, keeps the sticker, and shows background where the
		// control was, so the frames are left out.
		assertEquals(editingWidth(), captured.getWidth());
		assertEquals(sticker, captured.getPixel(cx, cy));
		assertEquals(background, captured.getPixel(2, 2));
		assertEquals(background, captured.getPixel(cx + corner, cy + corner));

		// OK closes the dialog, writes one store_*.png with the same pixels, and starts a chooser
		// wrapping a send intent that streams the saved file.
		dialog.findViewById(R.id.d_ok).performClick();
		AppDriver.frames(editor);
		assertFalse(dialog.isShowing());
		File[] saved = new File(AppDriver.picsPath() + "store").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("store_.*\\.png"));
		Bitmap file = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(sticker, file.getPixel(cx, cy));
		assertEquals(background, file.getPixel(cx + corner, cy + corner));
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// After saving, the board is back at editingWidth.
		assertEquals(editingWidth(), board.getWidth());
	}

	@Test
	public void cancelClosesTheDialogAndShowsTheFramesAgain() {
		int cx = board.getWidth() / 2, cy = board.getHeight() / 2;
		int corner = 20 + (int) (4 * editor.getResources().getDisplayMetrics().density);
		addSticker(0);
		editor.findViewById(R.id.button_save).performClick();
		AppDriver.frames(editor);
		// While the dialog is open the board is at the hot picture's own width; cancel restores
		// editingWidth and the yellow control.
		assertEquals(picture(R.drawable.zt_ywz_01).getWidth(), board.getWidth());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.d_cancel).performClick();
		AppDriver.frames(editor);
		assertFalse(dialog.isShowing());
		assertEquals(Color.YELLOW, AppDriver.draw(board).getPixel(cx + corner, cy + corner));
		assertEquals(editingWidth(), board.getWidth());
		// File.list gives null when the directory does not exist, so no store directory may be
		// made on cancel.
		assertNull(new File(AppDriver.picsPath() + "store").list());
	}

	@Test
	public void returnClosesTheEditor() {
		editor.findViewById(R.id.button_return).performClick();
		assertTrue(editor.isFinishing());
	}

	@Test
	public void albumAndCameraAnswersBecomeTheBoardAndOtherFilesShowTheToast() throws Exception {
		Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		// The album answer is a path looked up through ALBUM_ROW; request 2014 sets the board to
		// the red photo.
		AppDriver.AlbumProvider.answer(AppDriver.savePhoto("photo.png", red));
		editor.onActivityResult(2014, Activity.RESULT_OK, new Intent().setData(AppDriver.ALBUM_ROW));
		assertEquals(Color.RED, ((BitmapDrawable) board.getBackground()).getBitmap().getPixel(1, 1));

		Bitmap shot = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.GREEN);
		// Request 2015 takes the bitmap from the data extra, shows it, and stores exactly one
		// file.
		editor.onActivityResult(2015, Activity.RESULT_OK, new Intent().putExtra("data", shot));
		assertEquals(Color.GREEN, ((BitmapDrawable) board.getBackground()).getBitmap().getPixel(1, 1));
		assertEquals(1, new File(AppDriver.picsPath() + "store").list().length);

		// A .bmp path is refused with the toast, and the green camera picture stays on the board.
		AppDriver.AlbumProvider.answer(AppDriver.picsPath() + "photo.bmp");
		editor.onActivityResult(2014, Activity.RESULT_OK, new Intent().setData(AppDriver.ALBUM_ROW));
		assertEquals(editor.getString(R.string.pic_notAvailable), ShadowToast.getTextOfLatestToast());
		assertEquals(Color.GREEN, ((BitmapDrawable) board.getBackground()).getBitmap().getPixel(1, 1));
	}
}
