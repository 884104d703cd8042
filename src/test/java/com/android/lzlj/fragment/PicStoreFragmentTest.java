/*
 * Drives the store page of PicActivity: a six-row folder list chooses which folder's pictures the
 * store grid shows, a tapped cell is marked and shared, and long presses toggle delete marks whose
 * tap removes the file. Setup reaches the page through its bottom button. Helpers open a folder
 * row, list a folder's files in sorted order and compare each visible cell with the file at the
 * same index. Native graphics mode makes decoded and drawn pixels real, so the pixel comparisons
 * can fail.
 */
package com.android.lzlj.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.lzlj.AppDriver;
import com.android.lzlj.PicActivity;
import com.android.lzlj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicStoreFragmentTest {

	private PicActivity pic;
	private ListView folders;
	private GridView grid;

	@Before
	public void openTheStorePage() throws Exception {
		AppDriver.mountStorage();
		pic = AppDriver.startPicActivity();
		// The page is opened before the list and grid are looked up.
		pic.findViewById(R.id.btn_pic_storage).performClick();
		AppDriver.frames(pic);
		folders = (ListView) pic.findViewById(R.id.column_list);
		grid = (GridView) pic.findViewById(R.id.store_grid);
	}

	private void openFolder(int row) {
		// Clicks the row as a tap would, then runs frames so the grid can show that folder.
		folders.performItemClick(folders.getChildAt(row), row, 0);
		AppDriver.frames(pic);
	}

	/**
	 * Sorted names are the order the grid is expected to follow. A missing folder makes list()
	 * return null, and the sort then throws.
	 */
	private String[] onDisk(String folder) {
		String[] names = new File(AppDriver.picsPath() + folder).list();
		java.util.Arrays.sort(names);
		return names;
	}

	/** Every cell shows the picture that stands at its place in the folder on disk. */
	private void assertGridShows(String folder) {
		String[] names = onDisk(folder);
		// The count is checked against every file, but pixels only against the cells on screen.
		assertEquals(names.length, grid.getAdapter().getCount());
		for (int i = 0; i < grid.getChildCount(); i++) {
			ImageView cell = (ImageView) grid.getChildAt(i).findViewById(R.id.img_content);
			// Compares pixel (5, 5) of the file at the cell's index with that cell's bitmap, and
			// names the file in any failure.
			int expected = BitmapFactory.decodeFile(AppDriver.picsPath() + folder + "/" + names[i]).getPixel(5, 5);
			assertEquals(names[i], expected, ((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(5, 5));
		}
	}

	@Test
	public void folderRowsChooseWhichPicturesTheGridShows() {
		// Row 0 has a selector rather than an icon, so the loop starts at row 1.
		int[] icons = { R.drawable.storepics_change_selector, R.drawable.icon_km, R.drawable.icon_dyj,
				R.drawable.icon_dmn, R.drawable.icon_pp, R.drawable.icon_wsm };
		assertEquals(6, folders.getAdapter().getCount());
		for (int row = 1; row < 6; row++) {
			ImageView icon = (ImageView) folders.getChildAt(row).findViewById(R.id.img_content);
			int expected = BitmapFactory.decodeResource(pic.getResources(), icons[row]).getPixel(5, 5);
			assertEquals(expected, AppDriver.draw(icon).getPixel(5, 5));
		}
		// At start, row 0 is activated and the grid is empty.
		assertTrue(folders.getChildAt(0).isActivated());
		assertEquals(0, grid.getAdapter().getCount());

		openFolder(1);
		assertGridShows("hot");
		for (int row = 0; row < 6; row++) {
			assertEquals(row == 1, folders.getChildAt(row).isActivated());
		}
		ListAdapter hot = grid.getAdapter();
		openFolder(1);
		// Reopening the open row keeps the same adapter instance instead of building a new one.
		assertSame(hot, grid.getAdapter());
		openFolder(4);
		assertGridShows("pp");
		openFolder(0);
		assertEquals(0, grid.getAdapter().getCount());

		// A picture the dress page saves is there when its folder is opened again.
		pic.findViewById(R.id.btn_change_dress).performClick();
		// button_select opens a dialog; item 1 there leads to the camera, answered with an 8x8
		// bitmap.
		pic.findViewById(R.id.button_select).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		AppDriver.answerCamera(pic, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		pic.findViewById(R.id.btn_pic_storage).performClick();
		AppDriver.frames(pic);
		// Row 1, then row 0, makes row 0 reload. Its folder, store, now holds the one saved shot.
		openFolder(1);
		openFolder(0);
		assertEquals(1, onDisk("store").length);
		assertGridShows("store");
	}

	@Test
	public void anotherFolderRecyclesEveryPictureTheGridShowed() {
		openFolder(1);
		List<Bitmap> shown = new ArrayList<Bitmap>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			ImageView cell = (ImageView) grid.getChildAt(i).findViewById(R.id.img_content);
			shown.add(((BitmapDrawable) cell.getDrawable()).getBitmap());
		}
		// The hot folder puts five cells on screen.
		assertEquals(5, shown.size());
		openFolder(2);
		for (int i = 0; i < shown.size(); i++) {
			assertTrue("cell " + i, shown.get(i).isRecycled());
		}
	}

	@Test
	public void aChosenPictureIsMarkedAndShared() {
		pic.findViewById(R.id.share).performClick();
		// Sharing with nothing chosen shows the fixed prompt toast and starts nothing.
		assertEquals("请选择要分享的图片", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pic).getNextStartedActivity());

		openFolder(1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// After cell 0 and then cell 2 are tapped, only cell 2 stays chosen. It gets a
		// GradientDrawable frame, and cell 0 a ColorDrawable of colour 0.
		grid.performItemClick(grid.getChildAt(2), 2, 0);
		assertTrue(grid.getChildAt(2).getBackground() instanceof GradientDrawable);
		assertEquals(0, ((ColorDrawable) grid.getChildAt(0).getBackground()).getColor());
		pic.findViewById(R.id.share).performClick();
		// The started intent wraps the send intent, whose stream must be the file URI of the third
		// sorted hot picture.
		Intent send = shadowOf(pic).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(new File(AppDriver.picsPath() + "hot/" + onDisk("hot")[2])),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/**
	 * Touches the centre of the view through the root, so the grid gets a real touch. The main
	 * looper idles 200 ms past the long-press timeout before the release.
	 */
	private void longPress(View cell) {
		int[] at = new int[2];
		cell.getLocationOnScreen(at);
		float x = at[0] + cell.getWidth() / 2f, y = at[1] + cell.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View root = grid.getRootView();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		AppDriver.frames(pic);
	}

	/**
	 * The view's bounds in screen coordinates.
	 */
	private static Rect onScreen(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}

	/**
	 * Reads cell 0's mark and asserts that every visible cell agrees, so a partial toggle fails.
	 */
	private boolean marksShown() {
		boolean shown = grid.getChildAt(0).findViewById(R.id.delete_markView).getVisibility() == View.VISIBLE;
		for (int i = 0; i < grid.getChildCount(); i++) {
			assertEquals(shown, grid.getChildAt(i).findViewById(R.id.delete_markView).getVisibility() == View.VISIBLE);
		}
		return shown;
	}

	@Test
	public void longPressesShowAndHideDeleteMarksAndAMarkDeletesItsPicture() {
		openFolder(1);
		assertFalse(marksShown());
		// Each long press toggles the marks: on, off, then on again.
		longPress(grid.getChildAt(1));
		assertTrue(marksShown());
		longPress(grid.getChildAt(1));
		assertFalse(marksShown());
		longPress(grid.getChildAt(1));
		// A plain tap while the marks show hides them.
		grid.performItemClick(grid.getChildAt(3), 3, 0);
		AppDriver.frames(pic);
		assertFalse(marksShown());

		longPress(grid.getChildAt(1));
		String first = onDisk("hot")[0];
		View cell = grid.getChildAt(0), mark = cell.findViewById(R.id.delete_markView);
		// The mark must have a size and lie inside its cell on screen.
		Rect cellRect = onScreen(cell), markRect = onScreen(mark);
		assertFalse(markRect.isEmpty());
		assertTrue(cellRect.contains(markRect));
		// A drag that starts and ends at the mark's centre acts as a tap on the mark.
		AppDriver.drag(mark, mark.getWidth() / 2f, mark.getHeight() / 2f, mark.getWidth() / 2f, mark.getHeight() / 2f);
		AppDriver.frames(pic);
		assertFalse(new File(AppDriver.picsPath() + "hot/" + first).exists());
		// Five hot files drop to four, and the grid must match the remaining files in order.
		assertEquals(4, onDisk("hot").length);
		assertGridShows("hot");
	}
}
