/*
 * A TextView that draws a one-pixel outline in the lightblue color resource over its bounds, after
 * its normal text drawing. The code-only constructor adds padding and TableRow layout params,
 * while the XML constructor leaves both to the layout.
 */
package com.android.lzlj.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.lzlj.R;

/**
 * 自定义带边框的TextView
 * 
 * 
 */

public class BorderTextView extends TextView {

	public boolean isSlected = false;
	
	public Drawable img;

	@SuppressLint("ResourceAsColor")
	public BorderTextView(Context context) {
		super(context);
		// Values are raw pixels: 15 on the left and 10 on top.
		this.setPadding(15, 10, 0, 0);
		this.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.FILL_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT));
	}

	public BorderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		Paint borderPaint = new Paint();
		borderPaint.setColor(getResources().getColor(R.color.lightblue));
		// The last visible pixel is at width - 1 and height - 1, so the lines use those values to
		// stay inside the view.
		canvas.drawLine(0, 0, getWidth() - 1, 0, borderPaint);
		canvas.drawLine(0, 0, 0, getHeight() - 1, borderPaint);
		canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1,
				borderPaint);
		canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1,
				borderPaint);
	}

	public void setTextBackColor(int color) {
		// Changes the text color; the background is not touched.
		this.setTextColor(color);
	}

}
