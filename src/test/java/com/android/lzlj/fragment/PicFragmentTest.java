/*
 * Drives PicActivity under Robolectric through three areas: the bottom buttons and swipes that
 * pick a pager page, the hot-picture grid with its category buttons, and the photo chooser that
 * hands an album picture or a camera shot to EditorActivity. Each test gets a fresh activity from
 * startApp, with storage mounted first, and grid always points at the hot-picture grid. Tests that
 * check bitmaps, cell sizes or recycling read the cells only after AppDriver.frames has run on the
 * activity.
 */
package com.android.lzlj.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.android.lzlj.AppDriver;
import com.android.lzlj.PicActivity;
import com.android.lzlj.R;
import com.android.lzlj.activity.EditorActivity;
import com.android.lzlj.adapter.HotPicsAdapter;
import com.android.lzlj.adapter.PicStoreGridAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PicFragmentTest {

	/**
	 * Set anew before every test in startApp, and shared by the tests and the choose helper.
	 */
	private PicActivity pic;
	private GridView grid;

	@Before
	public void startApp() throws Exception {
		// Storage is mounted before the activity starts. The picsPath file checks in later tests
		// depend on this.
		AppDriver.mountStorage();
		pic = AppDriver.startPicActivity();
		grid = (GridView) pic.findViewById(R.id.grid_hot_pics);
	}

	@Test
	public void bottomButtonsAndSwipesChoosePagesAndSelectOnlyTheirButton() {
		ViewPager pager = (ViewPager) pic.findViewById(R.id.viewpager);
		int[] buttons = { R.id.btn_edit, R.id.btn_change_dress, R.id.btn_pic_storage };
		// Pages are visited 2, 1, 0, so each click after the first moves the pager away from the
		// page the previous click chose.
		for (int page : new int[] { 2, 1, 0 }) {
			pic.findViewById(buttons[page]).performClick();
			AppDriver.frames(pic);
			assertEquals(page, pager.getCurrentItem());
			// Exactly one button is selected on each page, the one whose index equals the page;
			// e.g. on page 1 only btn_change_dress.
			for (int i = 0; i < 3; i++) {
				assertEquals(i == page, pic.findViewById(buttons[i]).isSelected());
			}
		}
		// A drag from 90% to 10% of the width is a leftward swipe. The loop ends on page 0, so the
		// swipe moves forward to page 1.
		AppDriver.drag(pager, pager.getWidth() * 0.9f, 50, pager.getWidth() * 0.1f, 50);
		AppDriver.frames(pic);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(pic.findViewById(R.id.btn_change_dress).isSelected());
		assertFalse(pic.findViewById(R.id.btn_edit).isSelected());
		// The options menu is built into a RoboMenu; the settings item must be present and must
		// accept a click.
		Menu menu = new RoboMenu(pic);
		assertTrue(pic.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.action_settings));
		assertTrue(shadowOf(pic).clickMenuItem(R.id.action_settings));
	}

	@Test
	public void categoryButtonsFillTheGridAndMarkOnlyThemselves() {
		// Before any category button is pressed, the grid already holds 58 pictures.
		assertEquals(58, grid.getAdapter().getCount());
		int[] buttons = { R.id.btn_all, R.id.btn_spoof, R.id.btn_cute, R.id.btn_pet, R.id.btn_star };
		// Counts line up with buttons by index; e.g. btn_spoof at index 1 must give 39 pictures.
		int[] counts = { 55, 39, 58, 52, 58 };
		for (int b = 0; b < buttons.length; b++) {
			pic.findViewById(buttons[b]).performClick();
			AppDriver.frames(pic);
			assertEquals(counts[b], grid.getAdapter().getCount());
			for (int i = 0; i < buttons.length; i++) {
				// Only the clicked category button has a background drawable. The others have
				// none, and that null is how the mark is checked.
				assertEquals(i == b, ((Button) pic.findViewById(buttons[i])).getBackground() != null);
			}
		}
		// Each cell is the grid's width, less the spacing, over its columns.
		int side = (grid.getWidth() - 2 * grid.getHorizontalSpacing()) / grid.getNumColumns();
		// The first cell's image must be square at side: its layout width and its laid-out height
		// both equal it.
		View cell = grid.getChildAt(0).findViewById(R.id.img_content);
		assertEquals(side, ((LinearLayout.LayoutParams) cell.getLayoutParams()).width);
		assertEquals(side, cell.getHeight());
	}

	@Test
	public void anotherCategoryRecyclesEveryPictureTheGridShowed() {
		// The cells are read only after frames, once they hold their bitmaps.
		AppDriver.frames(pic);
		List<Bitmap> shown = new ArrayList<Bitmap>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			ImageView cell = (ImageView) grid.getChildAt(i).findViewById(R.id.img_content);
			shown.add(((BitmapDrawable) cell.getDrawable()).getBitmap());
		}
		// Demands at least three cells, so the recycling check below cannot pass with an empty or
		// near-empty grid.
		assertTrue(shown.size() > 2);
		pic.findViewById(R.id.btn_pet).performClick();
		// No frames call comes between the click and this loop, so every old bitmap must already
		// be recycled right after the click.
		for (int i = 0; i < shown.size(); i++) {
			assertTrue("cell " + i, shown.get(i).isRecycled());
		}
	}

	@Test
	public void gridViewSubclassesGetCellsAsWideAsTheirColumns() {
		// Each adapter is placed in an anonymous GridView subclass, the empty braces below, so the
		// width check runs on a grid whose class is not GridView itself.
		HotPicsAdapter hot = new HotPicsAdapter(pic);
		hot.setGroups(new int[] { R.drawable.zt_pet_01, R.drawable.zt_pet_02 });
		PicStoreGridAdapter store = new PicStoreGridAdapter(pic, null);
		store.setGroups(new String[] { AppDriver.picsPath() + "pp/pp_1.png", AppDriver.picsPath() + "pp/pp_2.png" });
		for (ListAdapter adapter : new ListAdapter[] { hot, store }) {
			GridView columns = new GridView(pic) {
			};
			columns.setNumColumns(3);
			columns.setHorizontalSpacing(6);
			columns.setAdapter(adapter);
			// With a width of 312, 3 columns and spacing 6, the cell side is (312 - 2*6)/3 = 100,
			// the width asserted below.
			columns.measure(View.MeasureSpec.makeMeasureSpec(312, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
			columns.layout(0, 0, 312, 400);
			// Child 1 sits in the second column, so the check does not rely on the first cell
			// alone.
			assertEquals(100, columns.getChildAt(1).findViewById(R.id.img_content).getLayoutParams().width);
		}
	}

	@Test
	public void tappingAHotPictureOpensItInTheEditor() {
		pic.findViewById(R.id.btn_pet).performClick();
		AppDriver.frames(pic);
		// In the pet category, the cell at index 3 is tapped.
		grid.performItemClick(grid.getChildAt(3), 3, 0);
		Intent started = shadowOf(pic).peekNextStartedActivity();
		// The intent is only peeked, so follow can still start the editor from it. The picId extra
		// is the fourth pet drawable, index 3.
		assertEquals(R.drawable.zt_pet_04, started.getIntExtra("picId", 0));
		EditorActivity editor = (EditorActivity) AppDriver.follow(pic);
		Bitmap board = ((BitmapDrawable) editor.findViewById(R.id.edit_decrator_fl).getBackground()).getBitmap();
		Bitmap expected = BitmapFactory.decodeResource(pic.getResources(), R.drawable.zt_pet_04);
		// One pixel at (10, 10) shows that the editor board's background is the tapped picture.
		assertEquals(expected.getPixel(10, 10), board.getPixel(10, 10));
	}

	/**
	 * Taps the photo view and checks that the dialog lists the album first and the camera second.
	 * It then clicks the item given: 0 for album, 1 for camera.
	 */
	private void choose(int item) {
		pic.findViewById(R.id.img_photo).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(pic.getString(R.string.album), dialog.getListView().getAdapter().getItem(0));
		assertEquals(pic.getString(R.string.camera), dialog.getListView().getAdapter().getItem(1));
		shadowOf(dialog).clickOnItem(item);
	}

	@Test
	public void anAlbumPictureOrACameraShotOpensInTheEditor() {
		choose(0);
		AppDriver.answerAlbum(pic, "/sdcard/DCIM/a.jpg");
		// getNextStartedActivity takes the intent off the queue, unlike peekNextStartedActivity.
		Intent started = shadowOf(pic).getNextStartedActivity();
		assertEquals(EditorActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("/sdcard/DCIM/a.jpg", started.getStringExtra("imagePath"));

		choose(1);
		Bitmap shot = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.GREEN);
		AppDriver.answerCamera(pic, shot);
		String path = shadowOf(pic).getNextStartedActivity().getStringExtra("imagePath");
		File saved = new File(path);
		// The shot is written into the store folder under picsPath. Its name is store_ followed by
		// a date and time down to seconds, ending in .png.
		assertEquals(new File(AppDriver.picsPath() + "store"), saved.getParentFile());
		assertTrue(saved.getName().matches("store_\\d{4}-\\d\\d-\\d\\d_\\d\\d_\\d\\d_\\d\\d\\.png"));
		// A width of 8 shows that the saved file decodes back to the shot's size.
		assertEquals(8, BitmapFactory.decodeFile(path).getWidth());
	}

	@Test
	public void anAlbumAnswerThatIsNoJpgOrPngOrHasNoCursorShowsTheToast() {
		choose(0);
		// A .gif path is refused with the not-available toast, and nothing is started.
		AppDriver.answerAlbum(pic, "/sdcard/DCIM/a.gif");
		assertEquals(pic.getString(R.string.pic_notAvailable), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pic).getNextStartedActivity());

		// The reset keeps the next toast check from passing on the toast left over from the .gif
		// case.
		ShadowToast.reset();
		choose(0);
		// The album request itself is answered with a content URI under an unknown authority, so
		// no cursor can come back.
		Intent request = shadowOf(pic).getNextStartedActivity();
		shadowOf(pic).receiveResult(request, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.parse("content://nobody/images/1")));
		assertEquals(pic.getString(R.string.pic_notAvailable), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pic).getNextStartedActivity());
	}

	@Test
	public void aCancelledAnswerStartsNothing() {
		choose(1);
		Intent request = shadowOf(pic).getNextStartedActivity();
		shadowOf(pic).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(pic).getNextStartedActivity());
		// File.list returns null here, so the store folder was never created.
		assertNull(new File(AppDriver.picsPath() + "store").list());
	}
}
