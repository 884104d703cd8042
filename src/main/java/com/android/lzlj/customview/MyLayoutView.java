/*
 * FrameLayout with only the constructor that layout inflation uses; later children draw over
 * earlier ones.
 */
package com.android.lzlj.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 编辑画板：背景是编辑的图片，上面叠放贴图、文字图层和涂鸦画布
 */
public class MyLayoutView extends FrameLayout {

	public MyLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
