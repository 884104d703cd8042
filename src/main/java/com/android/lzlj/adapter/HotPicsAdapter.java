/*
 * Feeds a GridView with square cells, each showing an image decoded from a raw resource id held in
 * an int array. getView sizes every cell from the grid's width, column spacing and column count,
 * which it reads by reflection. It then shows a bitmap from a cache keyed by position, or decodes
 * one with readBitmap and caches it. setGroups must supply the array before the grid asks for a
 * count. ClearGroups swaps the array and recycles cached bitmaps.
 */
package com.android.lzlj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.lzlj.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 热门图片适配器
 * 
 * 
 */

public class HotPicsAdapter extends BaseAdapter {
	// 使用适配器的Group
	private int[] adapterPicsWithTextIds;

	private LayoutInflater mInflater;

	private Context mcontex;

	public HotPicsAdapter(Context context) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.mcontex = context;
	}

	/**
	 * 设置适配器的Groups
	 * 
	 * @param group
	 */
	public void setGroups(int[] group) {
		// Stores the array reference itself and does not notify the grid; getCount reads its
		// length, so it has to be set before the adapter is attached.
		this.adapterPicsWithTextIds = group;
	}

	/**
	 * freeBitmapFromIndex reads the newly stored array, so the first pass (i = 0, from = -1) frees
	 * cached positions 0 up to the new length minus 1. Positions at or past the new length stay
	 * cached, and an empty array frees nothing.
	 */
	public void ClearGroups(int[] group) {
		this.adapterPicsWithTextIds = group;
		for (int i = 0; i < group.length; i++) {
			freeBitmapFromIndex(i - 1);
		}
	}

	@Override
	public int getCount() {
		return adapterPicsWithTextIds.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 声明一个临时的View用来在不存在convertView的时候进行填充
		ViewHolder holder;

		// Inflates only when the grid has no recycled view to hand back; a recycled view carries
		// its holder in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.hot_pics_item, null);
			holder.img_content = (ImageView) convertView
					.findViewById(R.id.img_content);
			convertView.setTag(holder);
		} else {
			// 还原ImageView，避免不同的View之间出来交叉混乱
			holder = (ViewHolder) convertView.getTag();
		}

		// 通过反射获取适配器的属性值
		GridView gv = (GridView) parent;
		int mHorizontalSpacing = 0;
		int mNumColumns = 0;
		try {
			// Reads the grid's private spacing and column count by field name, from GridView
			// itself, so a subclass of it is read too. If the lookup throws, the
			// values stay 0.
			Field field = GridView.class.getDeclaredField(
					"mHorizontalSpacing");
			field.setAccessible(true);
			mHorizontalSpacing = field.getInt(gv);
			field = GridView.class.getDeclaredField("mNumColumns");
			field.setAccessible(true);
			mNumColumns = field.getInt(gv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 计算并设置ImageView的layoutparams
		int img_width = gv.getWidth() - ((mNumColumns - 1) * mHorizontalSpacing);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(img_width
				/ mNumColumns, img_width / mNumColumns);
		holder.img_content.setLayoutParams(ll);

		// 加载图片，使用特性：图片缓存
		Bitmap currentBitmap = bitmapCache.get(position);
		if (currentBitmap != null) {
			holder.img_content.setImageBitmap(currentBitmap);
		} else {
			Bitmap bitmap = readBitmap(mcontex,
					adapterPicsWithTextIds[position]);
			holder.img_content.setImageBitmap(bitmap);
			bitmapCache.put(position, bitmap);
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView img_content = null;
	}

	/**
	 * Maps a grid position to its decoded bitmap; entries are added on first display and removed
	 * only by freeBitmapFromIndex.
	 */
	private HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();

	/**
	 * 
	 * @param from
	 *            下标位置
	 */
	private void freeBitmapFromIndex(int from) {
		// 从下表位置开始释放Icon的bitmap资源
		for (int i = from + 1; i < adapterPicsWithTextIds.length; i++) {
			// Starts at from + 1 and stops at the current array length. Each entry is removed
			// before it is recycled, so the next getView for that position decodes a fresh bitmap.
			Bitmap bitmap = bitmapCache.get(i);
			if (bitmap != null) {
				bitmapCache.remove(i);
				bitmap.recycle();
			}
		}
	}

	public Bitmap readBitmap(Context context, int resId) {
		// RGB_565 stores 2 bytes per pixel with no alpha. The purgeable and input-shareable flags
		// let older platforms reclaim the pixel memory and decode again from the kept input. A
		// failure on close is only logged, and the decoded bitmap is still returned.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inInputShareable = true;
		opt.inPurgeable = true;
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
