package com.android.lzlj.activity;

import android.app.Activity;
import android.os.Bundle;

import com.android.lzlj.inject.InjectView;

import java.lang.reflect.Field;

/**
 * 设置布局并注入带 @InjectView 标记的控件
 */
public class BaseActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState, int layoutId) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		try {
			autoInject();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the fields of the running class from the content view. Ids of 0 or below are skipped,
	 * as in RelativeView.autoInject.
	 */
	private void autoInject() throws IllegalAccessException {
		for (Field field : getClass().getDeclaredFields()) {
			if (field.isAnnotationPresent(InjectView.class)) {
				int id = field.getAnnotation(InjectView.class).id();
				if (id > 0) {
					field.setAccessible(true);
					field.set(this, findViewById(id));
				}
			}
		}
	}
}
