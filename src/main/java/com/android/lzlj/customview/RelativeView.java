/*
 * A draggable box placed inside a FrameLayout. It holds an inflated layout with an image area and
 * delete, circle and mirror buttons. The constructor inflates and wires that child, but the child
 * is only added, and this view sized, in setParentXY. setParentXY also records the parent size
 * that setImage uses for scaling and OnTouchMove uses as the drag boundary, so it must run before
 * setImage. onClick acts only on the delete button, which removes this view from the FrameLayout
 * given at construction. autoInject fills fields marked with InjectView from a given view.
 */
package com.android.lzlj.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.lzlj.R;
import com.android.lzlj.inject.InjectView;
import com.android.lzlj.utils.BitmapTool;

import java.lang.reflect.Field;

/**
 * 可移动的图形控件，响应子控件按钮事件
 * 
 */
@SuppressLint("NewApi")
public class RelativeView extends LinearLayout implements View.OnClickListener {

	private FrameLayout fl;

	private View view = null;

	private int width = 0;
	private int height = 0;

	private View edit_img_content;
	private Button btn_del;
	private Button btn_circle;
	private Button btn_mirroring;

	public RelativeView(Context context, int resId, FrameLayout fLayout) {
		super(context);

		this.fl = fLayout;

		LayoutInflater inflate = LayoutInflater.from(context);
		// Inflating with a null root drops the resource's own layout params, so init sets
		// WRAP_CONTENT instead.
		view = inflate.inflate(resId, null);

		init(view);
	}

	@SuppressLint("NewApi")
	public void init(View view) {
		edit_img_content = view.findViewById(R.id.edit_img_content);
		btn_del = (Button) view.findViewById(R.id.btn_del);
		btn_circle = (Button) view.findViewById(R.id.btn_circle);
		btn_mirroring = (Button) view.findViewById(R.id.btn_mirroring);
		// Each button background is shrunk to half the width and half the height of its drawable.
		dealBackGound(btn_del, R.drawable.edit_del);
		dealBackGound(btn_circle, R.drawable.edit_circle);
		dealBackGound(btn_mirroring, R.drawable.edit_mirror);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		edit_img_content.setOnClickListener(this);
		btn_del.setOnClickListener(this);
		btn_circle.setOnClickListener(this);
		btn_mirroring.setOnClickListener(this);

	}

	public void setParentXY(int width, int height) {
		this.width = width;
		this.height = height;
		// Example: a 1080 x 1920 parent makes this view 540 x 960.
		setLayoutParams(new LinearLayout.LayoutParams(width / 2, height / 2));
		setOnTouchListener(new OnTouchMove(width, height));
		// The inflated child is only attached here, so nothing shows until setParentXY has run.
		addView(view);
	}

	public void setImage(Bitmap bmp) {
		// Scales to a quarter of the parent size, for example 270 x 480 for 1080 x 1920. Before
		// setParentXY both targets are 0.
		Bitmap mbmp = BitmapTool.zoomBitmap(bmp, width / 4, height / 4);
		BitmapDrawable bd = new BitmapDrawable(mbmp);
		edit_img_content.setBackground(bd);
	}

	@SuppressLint("NewApi")
	public void dealBackGound(Button btn, int ResID) {
		Bitmap bmp = BitmapTool
				.drawableToBitmap(getResources().getDrawable(ResID));
		Bitmap mbmp = BitmapTool.zoomBitmap(bmp, bmp.getWidth() / 2,
				bmp.getHeight() / 2);
		BitmapDrawable bd = new BitmapDrawable(mbmp);
		btn.setBackground(bd);
	}

	@Override
	public void onClick(View v) {
		// Clicks on the image area, circle and mirror buttons fall through to default and do
		// nothing.
		switch (v.getId()) {
		case R.id.btn_del:
			fl.removeView(this);
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * 注入控件
	 * 
	 * @param view
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 */
	public void autoInject(View view) throws IllegalAccessException,
			IllegalArgumentException {
		// 获取RelativeView本类反射信息
		Class c = this.getClass();
		// 获取所有属性
		Field[] fields = c.getDeclaredFields();

		// 遍历所有属性
		for (Field field : fields) {
			// 是否拥有注入标记
			if (field.isAnnotationPresent(InjectView.class)) {
				// 通过注解的反射信息，可获取元素的相关参数信息，比如参数id
				InjectView inject = field.getAnnotation(InjectView.class);
				// Only fields declared on the runtime class are scanned, and inherited fields are
				// skipped. An id of 0 or below is ignored. A matched field receives whatever
				// findViewById returns, which is null when the view has no such id.
				int id = inject.id();
				if (id > 0) {
					field.setAccessible(true);
					// 将控件进行反射赋值
					field.set(this, view.findViewById(id));
				}
			}
		}
	}

	/**
	 * 移动事件响应事件
	 * 
	 */
	class OnTouchMove implements OnTouchListener {

		/**
		 * The parent size passed from setParentXY. The dragged view's margins are clamped so it
		 * stays inside this area.
		 */
		private int boundary_width = 0;
		private int boundary_height = 0;

		public OnTouchMove(int width, int height) {
			boundary_width = width;
			boundary_height = height;
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Raw screen coordinates do not shift as the view moves under the finger, which keeps
			// the drag offset stable.
			final int X = (int) event.getRawX();
			final int Y = (int) event.getRawY();
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view
						.getLayoutParams();
				// Records the finger's offset from the view's top-left margin so the view does not
				// jump. Example: finger at 300 with leftMargin 100 gives _xDelta 200, and moving
				// the finger to 350 puts the margin at 150.
				_xDelta = X - lParams.leftMargin;
				_yDelta = Y - lParams.topMargin;
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_MOVE:

				// 避免出现屏幕越界情况
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view
						.getLayoutParams();
				layoutParams.leftMargin = X - _xDelta;
				layoutParams.topMargin = Y - _yDelta;

				// The upper bound is applied first, then the lower one. Example: boundary 1080 and
				// view width 540 keep leftMargin within 0..540. A view wider than the boundary
				// ends at 0.
				if (layoutParams.leftMargin > boundary_width - view.getWidth())
					layoutParams.leftMargin = boundary_width - view.getWidth();
				if (layoutParams.leftMargin < 0)
					layoutParams.leftMargin = 0;
				if (layoutParams.topMargin > boundary_height - view.getHeight())
					layoutParams.topMargin = boundary_height - view.getHeight();
				if (layoutParams.topMargin < 0)
					layoutParams.topMargin = 0;
				layoutParams.rightMargin = -250;
				layoutParams.bottomMargin = -250;
				view.setLayoutParams(layoutParams);
				break;
			}

			// Returning true consumes every event, including ACTION_DOWN, so this view keeps
			// receiving the MOVE events that follow.
			return true;
		}

		/**
		 * Shared between the DOWN and MOVE calls; they hold the offset from the last ACTION_DOWN.
		 */
		private int _xDelta = 0;
		private int _yDelta = 0;

	}

}
