/*
 * A text view that draws a rectangular frame around itself and can be dragged by one finger inside
 * its parent board. setViewGroup must be called before any touch, because it supplies the board
 * that limits moves and the activity that receives the label on touch down. It also gives the view
 * FrameLayout parameters, whose margins place it. Each move sets leftMargin and topMargin from the
 * raw screen position minus the offset recorded at touch down.
 */
package com.android.lzlj.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.lzlj.activity.EditorActivity;

/**
 * 带边框的文字图层：可在画板上拖动，触摸后成为输入文字的图层
 */
public class BorderTextTouchView extends TextView {

	// 文字图层的编号
	private int label;
	private int frameColor = Color.YELLOW;
	private boolean isHidden = false;
	private boolean editable = true;
	private ViewGroup mViewGroup;
	private EditorActivity mActivity;
	private Paint borderPaint = new Paint();
	private int _xDelta = 0;
	private int _yDelta = 0;

	public BorderTextTouchView(Context context, int label) {
		super(context);
		this.label = label;
		borderPaint.setStyle(Paint.Style.STROKE);
		// The stroke is 2 dp in pixels, so on a density-2 screen the frame is 4 px wide.
		borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setViewGroup(ViewGroup viewGroup, EditorActivity activity) {
		mViewGroup = viewGroup;
		mActivity = activity;
		setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setFrameColor(int color) {
		frameColor = color;
		invalidate();
	}

	/**
	 * true hides the frame, false shows it.
	 */
	public void setVisible(boolean isHidden, View view) {
		this.isHidden = isHidden;
		view.invalidate();
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isHidden) {
			borderPaint.setColor(frameColor);
			// Width minus one is the last pixel column, so the right and bottom edges are drawn
			// inside the view.
			canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, borderPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!editable) {
			// Returning false lets the touch reach the views underneath.
			return false;
		}
		int X = (int) event.getRawX();
		int Y = (int) event.getRawY();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mActivity.setLaybelText(label);
			// The finger's offset from the view's margins is kept so that the view does not jump
			// under the finger on the first move.
			_xDelta = X - params.leftMargin;
			_yDelta = Y - params.topMargin;
			break;
		// With a board 500 wide and a view 100 wide, leftMargin stays in 0..400. If the view is
		// wider than the board, the upper bound is negative and max pins it at 0.
		case MotionEvent.ACTION_MOVE:
			// 限制在画板内
			params.leftMargin = Math.max(0,
					Math.min(X - _xDelta, mViewGroup.getWidth() - getWidth()));
			params.topMargin = Math.max(0,
					Math.min(Y - _yDelta, mViewGroup.getHeight() - getHeight()));
			setLayoutParams(params);
			break;
		}
		return true;
	}
}
