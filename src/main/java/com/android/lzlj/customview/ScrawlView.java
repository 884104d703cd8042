/*
 * Records finger strokes as paths and pairs each one by index with the value the static color
 * field held when the stroke began. Every frame redraws all paths in order. Touches are ignored
 * until setIsEditable(true). undo drops the newest path and its colour together, which keeps both
 * lists the same length.
 */
package com.android.lzlj.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦画布：手指画线，颜色取 color，可撤销上一笔
 */
public class ScrawlView extends View {

	// 下一笔的颜色
	public static int color = Color.RED;

	private int width;
	private int height;
	private boolean isEditable = false;
	private List<Path> paths = new ArrayList<Path>();
	private List<Integer> colors = new ArrayList<Integer>();
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path mPath = null;
	private float mX, mY;

	public ScrawlView(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(5 * getResources().getDisplayMetrics().density);
	}

	/**
	 * While not editable, touches go on to the views below.
	 */
	public void setIsEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	// 撤销上一笔
	public void undo() {
		if (paths.size() > 0) {
			paths.remove(paths.size() - 1);
			colors.remove(colors.size() - 1);
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always takes the size given to the constructor and ignores the parent's measure specs.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < paths.size(); i++) {
			mPaint.setColor(colors.get(i));
			canvas.drawPath(paths.get(i), mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEditable) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mPath = new Path();
			mPath.moveTo(x, y);
			paths.add(mPath);
			colors.add(color);
			break;
		case MotionEvent.ACTION_MOVE:
			// Curves from the last point toward the midpoint between it and the new point, which
			// smooths the stroke. A move from (0,0) to (10,4) adds a curve with control point
			// (0,0) that ends at (5,2).
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			break;
		case MotionEvent.ACTION_UP:
			// Ends the stroke at the lift point, covering the half step that the midpoint curves
			// leave open.
			mPath.lineTo(x, y);
			break;
		}
		mX = x;
		mY = y;
		invalidate();
		return true;
	}
}
