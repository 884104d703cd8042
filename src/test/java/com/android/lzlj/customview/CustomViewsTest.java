/*
 * Tests two custom views built directly in a plain Activity. RelativeView is sized from its
 * parent's size given through setParentXY, shows its picture and three button icons scaled down,
 * moves by drag within the parent, and removes itself on the delete button. BorderTextView is
 * drawn at 120 by 40 and checked pixel by pixel for a one pixel light blue border.
 */
package com.android.lzlj.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.android.lzlj.AppDriver;
import com.android.lzlj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode gives real pixels for the icon and border checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomViewsTest {

	/**
	 * A bare Activity only provides a context and a content view for the custom views.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private Bitmap background(View view) {
		return ((BitmapDrawable) view.getBackground()).getBitmap();
	}

	@Test
	public void relativeViewIsHalfItsParentMovesInsideItShowsItsPictureAndDeletesItself() {
		FrameLayout parent = new FrameLayout(activity);
		activity.setContentView(parent, new FrameLayout.LayoutParams(300, 400));
		RelativeView view = new RelativeView(activity, R.layout.editor_pic_item, parent);
		// With a 300 by 400 parent, the view must take half: 150 by 200, with its picture
		// background at half that, 75 by 100.
		view.setParentXY(300, 400);
		parent.addView(view);
		view.setImage(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
		AppDriver.idle();
		assertEquals(150, view.getWidth());
		assertEquals(200, view.getHeight());
		View picture = view.findViewById(R.id.edit_img_content);
		assertEquals(75, background(picture).getWidth());
		assertEquals(100, background(picture).getHeight());
		int[] icons = { R.drawable.edit_del, R.drawable.edit_circle, R.drawable.edit_mirror };
		int[] buttons = { R.id.btn_del, R.id.btn_circle, R.id.btn_mirroring };
		// Each of the three buttons shows its icon at half width, with the same centre pixel.
		for (int i = 0; i < 3; i++) {
			Bitmap icon = ((BitmapDrawable) activity.getResources().getDrawable(icons[i])).getBitmap();
			Bitmap shown = background(view.findViewById(buttons[i]));
			assertEquals(icon.getWidth() / 2, shown.getWidth());
			assertEquals(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2),
					shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		}

		// Dragged by a part that no button covers, and kept inside the parent.
		AppDriver.drag(view, 140, 190, 170, 210);
		assertEquals(30, view.getLeft());
		assertEquals(20, view.getTop());
		AppDriver.drag(view, 140, 190, 540, 190);
		assertEquals(150, view.getLeft());

		// The circle button leaves the view in its parent; the delete button removes it.
		view.findViewById(R.id.btn_circle).performClick();
		assertSame(parent, view.getParent());
		view.findViewById(R.id.btn_del).performClick();
		assertNull(view.getParent());
	}

	@Test
	public void borderTextViewDrawsAOnePixelBorderAroundItsText() {
		BorderTextView text = new BorderTextView(activity);
		text.setText("边框");
		text.setBackgroundColor(Color.WHITE);
		// Measured and laid out by hand at 120 by 40, so the edge pixels are known: (60, 0), (60,
		// 39), (0, 20) and (119, 20).
		text.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
		text.layout(0, 0, 120, 40);
		Bitmap shown = AppDriver.draw(text);
		int[][] edges = { { 60, 0 }, { 60, 39 }, { 0, 20 }, { 119, 20 } };
		for (int[] at : edges) {
			assertNotEquals(Color.WHITE, shown.getPixel(at[0], at[1]));
		}
		// The top edge is the same line drawn on white in the lightblue colour.
		Bitmap line = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
		line.eraseColor(Color.WHITE);
		Paint lightblue = new Paint();
		lightblue.setColor(activity.getResources().getColor(R.color.lightblue));
		new Canvas(line).drawLine(0, 0, 119, 0, lightblue);
		// The top pixel must equal a line drawn in lightblue on white, and the right edge must
		// have that same colour.
		assertEquals(line.getPixel(60, 0), shown.getPixel(60, 0));
		assertEquals(shown.getPixel(60, 0), shown.getPixel(119, 20));
		// Pixels two or three in from the edges stay white, so the border is one pixel wide.
		assertEquals(Color.WHITE, shown.getPixel(116, 36));
		assertEquals(Color.WHITE, shown.getPixel(60, 2));
	}
}
