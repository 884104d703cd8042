/*
 * Draws a bitmap placed by a centre point, a scale and a rotation, with a frame and a round handle
 * at its lower-right corner. One finger moves the picture, or, when pressed on the handle, scales
 * and turns it about its centre. corners rebuilds the shared matrix from those three values on
 * every draw and touch down, and onDraw draws the bitmap with that matrix. setViewGroup must come
 * before setImageBitamp, which reads the board's size to centre the picture. setViewActivity must
 * come before any touch, because a hit calls the activity's ShowBorder.
 */
package com.android.lzlj.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.lzlj.activity.EditorActivity;

/**
 * 贴图控件：单指拖动，拖动右下角的控制点旋转和缩放
 */
public class SingleTouchView extends View {

	private static final int NONE = 0, DRAG = 1, ZOOM_ROTATE = 2;

	// 贴图的编号
	private int label;
	private Bitmap src;
	private boolean editable = true;
	private int frameColor = Color.YELLOW;
	private float frameWidth;
	private float framePadding;
	private float degree = 0;
	private float scale = 1;
	// 控制点(右下角)的半径
	private float controlRadius;
	private boolean isHidden = false;
	private PointF center = new PointF();
	private PointF last = new PointF();
	private int mode = NONE;
	private Matrix matrix = new Matrix();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewGroup mViewGroup;
	private EditorActivity mActivity;

	public boolean isadd = false;

	public SingleTouchView(Context context, int label) {
		super(context);
		this.label = label;
		float density = getResources().getDisplayMetrics().density;
		frameWidth = 2 * density;
		framePadding = 4 * density;
		controlRadius = 12 * density;
	}

	public void setViewGroup(ViewGroup viewGroup) {
		mViewGroup = viewGroup;
	}

	public void setViewActivity(EditorActivity activity) {
		mActivity = activity;
	}

	/**
	 * The picture starts in the middle of the board.
	 */
	public void setImageBitamp(Bitmap bitmap) {
		src = bitmap;
		center.set(mViewGroup.getWidth() / 2f, mViewGroup.getHeight() / 2f);
		invalidate();
	}

	public void setFrameColor(int color) {
		frameColor = color;
		invalidate();
	}

	/**
	 * true hides the frame and the control, false shows them.
	 */
	public void setVisible(boolean isHidden, View view) {
		this.isHidden = isHidden;
		view.invalidate();
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Corners of the framed picture on the view: left top, right top, right bottom, left bottom.
	 */
	private float[] corners() {
		matrix.reset();
		// The steps run in this order so that scaling and rotation turn about the bitmap's middle:
		// the middle is moved to the origin first, and the result is then placed at center.
		matrix.postTranslate(-src.getWidth() / 2f, -src.getHeight() / 2f);
		matrix.postScale(scale, scale);
		matrix.postRotate(degree);
		matrix.postTranslate(center.x, center.y);
		// Padding is divided by scale because the points are scaled next, so the frame stays
		// framePadding pixels out at any zoom; at scale 2 with 8 px padding, p is 4 bitmap units.
		float p = framePadding / scale;
		float[] pts = { -p, -p, src.getWidth() + p, -p,
				src.getWidth() + p, src.getHeight() + p, -p, src.getHeight() + p };
		matrix.mapPoints(pts);
		return pts;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (src == null) {
			return;
		}
		float[] pts = corners();
		canvas.drawBitmap(src, matrix, null);
		if (!isHidden) {
			paint.setColor(frameColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(frameWidth);
			Path frame = new Path();
			frame.moveTo(pts[0], pts[1]);
			frame.lineTo(pts[2], pts[3]);
			frame.lineTo(pts[4], pts[5]);
			frame.lineTo(pts[6], pts[7]);
			frame.close();
			canvas.drawPath(frame, paint);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(pts[4], pts[5], controlRadius, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!editable || src == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			float[] pts = corners();
			// The handle counts as hit within 1.5 times its drawn radius, and only while it is
			// shown.
			if (!isHidden && Math.hypot(x - pts[4], y - pts[5]) <= controlRadius * 1.5) {
				mode = ZOOM_ROTATE;
			} else {
				Matrix inverse = new Matrix();
				// The inverse matrix maps the touch back into bitmap coordinates, so the hit test
				// on the rotated, scaled picture becomes a check against its plain rectangle.
				matrix.invert(inverse);
				float[] p = { x, y };
				inverse.mapPoints(p);
				// 不在贴图上的触摸交给下面的图层
				if (p[0] < 0 || p[1] < 0 || p[0] > src.getWidth() || p[1] > src.getHeight()) {
					return false;
				}
				mode = DRAG;
			}
			mActivity.ShowBorder(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				center.offset(x - last.x, y - last.y);
			} else if (mode == ZOOM_ROTATE) {
				// Both vectors run from the centre to the finger. Their length ratio gives the
				// change in scale and their angle difference the rotation; going from (100,0) to
				// (0,200) doubles scale and adds 90 degrees.
				float lastX = last.x - center.x, lastY = last.y - center.y;
				float nowX = x - center.x, nowY = y - center.y;
				float lastDist = (float) Math.hypot(lastX, lastY);
				// A zero length would divide by zero, so scale is left unchanged in that case.
				if (lastDist > 0) {
					scale *= (float) Math.hypot(nowX, nowY) / lastDist;
				}
				degree += (float) Math.toDegrees(Math.atan2(nowY, nowX) - Math.atan2(lastY, lastX));
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			mode = NONE;
			break;
		}
		last.set(x, y);
		return true;
	}
}
