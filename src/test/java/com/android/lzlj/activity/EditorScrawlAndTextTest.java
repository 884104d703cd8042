/*
 * Tests for EditorActivity's scrawl mode and text layers on the first hot picture. Strokes are
 * drawn by dragging on the board and checked by drawing it; canvas() finds the board's ScrawlView
 * child. Text layers are read from editor.mTouchViewTextMap by label, and the saved capture is
 * checked for both strokes and text. Each click helper call runs frames afterwards, and takesTouch
 * probes whether a view accepts a touch at (2, 2).
 */
package com.android.lzlj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.lzlj.AppDriver;
import com.android.lzlj.R;
import com.android.lzlj.customview.BorderTextTouchView;
import com.android.lzlj.customview.ScrawlView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics mode gives real pixels for the stroke and text checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorScrawlAndTextTest {

	private EditorActivity editor;
	private ViewGroup board;

	@Before
	public void openFirstHotPicture() throws Exception {
		AppDriver.mountStorage();
		editor = AppDriver.openEditor(0);
		board = (ViewGroup) editor.findViewById(R.id.edit_decrator_fl);
		AppDriver.frames(editor);
	}

	private ScrawlView canvas() {
		ScrawlView found = null;
		for (int i = 0; i < board.getChildCount(); i++) {
			if (board.getChildAt(i) instanceof ScrawlView) {
				// A second ScrawlView on the board fails the test, so at most one canvas is
				// returned, or null when there is none.
				assertEquals("one canvas", null, found);
				found = (ScrawlView) board.getChildAt(i);
			}
		}
		return found;
	}

	private void click(int id) {
		editor.findViewById(id).performClick();
		AppDriver.frames(editor);
	}

	/**
	 * Down and up at (2, 2); the result says whether the down was consumed.
	 */
	private boolean takesTouch(View view) {
		long t = SystemClock.uptimeMillis();
		boolean taken = view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 2, 2, 0));
		return taken;
	}

	@Test
	public void scrawlDrawsStrokesInTheChosenColourUndoesThemAndTheRubberClearsTheCanvas() {
		int blue = editor.getResources().getColor(R.color.ligh_blue);
		int black = editor.getResources().getColor(R.color.black);
		click(R.id.btn_scrawl);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.edit_scrawl_ll).getVisibility());
		ScrawlView canvas = canvas();
		// The canvas covers the whole board.
		assertEquals(board.getWidth(), canvas.getWidth());
		assertEquals(board.getHeight(), canvas.getHeight());

		click(R.id.edit_color_blue);
		// A blue stroke along y 40 and a black one along y 80, each from x 20 to 120, so x 70 lies
		// on both.
		AppDriver.drag(board, 20, 40, 120, 40);
		click(R.id.edit_color_black);
		AppDriver.drag(board, 20, 80, 120, 80);
		Bitmap shown = AppDriver.draw(board);
		assertEquals(blue, shown.getPixel(70, 40));
		assertEquals(black, shown.getPixel(70, 80));

		// Undo takes away only the last, black, stroke.
		click(R.id.edit_scrawl_cancel);
		shown = AppDriver.draw(board);
		assertEquals(blue, shown.getPixel(70, 40));
		assertNotEquals(black, shown.getPixel(70, 80));

		// Leaving and coming back keeps the one canvas and its strokes.
		click(R.id.btn_decrate);
		// In decorate mode the same canvas keeps its strokes but ignores touches; back in scrawl
		// mode it takes them again.
		assertFalse(takesTouch(canvas));
		assertEquals(blue, AppDriver.draw(board).getPixel(70, 40));
		click(R.id.btn_scrawl);
		assertEquals(canvas, canvas());
		assertTrue(takesTouch(canvas));

		// The rubber puts a new canvas in place of the old one, so the blue stroke is gone.
		click(R.id.edit_rubber_cancel);
		assertNotSame(canvas, canvas());
		assertNotEquals(blue, AppDriver.draw(board).getPixel(70, 40));
		click(R.id.btn_edit_text);
		assertFalse(takesTouch(canvas()));
	}

	private BorderTextTouchView layer(int label) {
		// Layers are keyed by label, 0 for the first and 1 for the next.
		return editor.mTouchViewTextMap.get(label);
	}

	@Test
	public void textLayersTakeTypingColoursAndDrags() {
		EditText field = (EditText) editor.findViewById(R.id.edit_text_area);
		click(R.id.btn_edit_text);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.edit_text_ll).getVisibility());
		// Text mode adds layer 0 to the board with the default text in red.
		assertEquals(board, layer(0).getParent());
		assertEquals("添加文字", layer(0).getText().toString());
		assertEquals(Color.RED, layer(0).getCurrentTextColor());

		field.setText("你好");
		assertEquals("你好", layer(0).getText().toString());
		// An empty field leaves the layer's last text.
		field.setText("");
		assertEquals("你好", layer(0).getText().toString());
		click(R.id.edit_text_color_white);
		assertEquals(Color.WHITE, layer(0).getCurrentTextColor());

		// OK clears the field and adds layer 1; the colour buttons then act on layer 1 only.
		click(R.id.edit_text_ok);
		assertEquals("", field.getText().toString());
		assertEquals("添加文字", layer(1).getText().toString());
		click(R.id.edit_text_color_black);
		assertEquals(Color.BLACK, layer(1).getCurrentTextColor());
		assertEquals(Color.WHITE, layer(0).getCurrentTextColor());

		// The newest layer is dragged and, touched, takes the typing.
		AppDriver.drag(layer(1), 5, 5, 65, 45);
		AppDriver.frames(editor);
		assertEquals(60, layer(1).getLeft());
		assertEquals(40, layer(1).getTop());
		// The dragged layer takes the typing, and layer 0 keeps its text.
		field.setText("第二");
		assertEquals("第二", layer(1).getText().toString());
		assertEquals("你好", layer(0).getText().toString());

		// The IME next action hides the text panel.
		field.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		assertEquals(View.GONE, editor.findViewById(R.id.edit_text_ll).getVisibility());
	}

	@Test
	public void textColourButtonsDoNothingWithoutALayer() {
		click(R.id.edit_text_color_white);
		click(R.id.edit_text_color_black);
		click(R.id.edit_text_color_red);
		// With no layer, the colour buttons must not create one.
		assertTrue(editor.mTouchViewTextMap.isEmpty());
	}

	@Test
	public void theSavedPictureCarriesStrokesAndText() {
		click(R.id.btn_scrawl);
		click(R.id.edit_color_blue);
		// A blue stroke along y 120 from x 20 to 120, so x 70 lies on it.
		AppDriver.drag(board, 20, 120, 120, 120);
		click(R.id.btn_edit_text);
		click(R.id.button_save);
		Dialog dialog = ShadowDialog.getLatestDialog();
		Bitmap captured = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.result)).getDrawable()).getBitmap();
		assertEquals(editor.getResources().getColor(R.color.ligh_blue), captured.getPixel(70, 120));
		int red = 0;
		// Counts pure red pixels in a box of layer 0's size at the top left, where its red text
		// must show.
		for (int x = 0; x < layer(0).getWidth(); x++) {
			for (int y = 0; y < layer(0).getHeight(); y++) {
				if (captured.getPixel(x, y) == Color.RED) {
					red++;
				}
			}
		}
		assertTrue(red > 10);
		// No yellow frame around the text in the picture.
		assertNotEquals(Color.YELLOW, captured.getPixel(0, layer(0).getHeight() / 2));
	}
}
