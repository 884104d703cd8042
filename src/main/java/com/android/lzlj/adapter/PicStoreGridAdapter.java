/*
 * Shows image files, given as path strings, in a GridView of square cells, each with an optional
 * delete mark. A click on the mark passes the cell's position to the owning PicStoreFragment. Cell
 * size comes from the grid's width, spacing and column count, read by reflection. Bitmaps come
 * from a cache keyed by position or are built by ImageProcess from the path. setIsShowDelete
 * toggles every mark and redraws, while clearGroups and freeBitmapFromIndex recycle cached bitmaps
 * so their positions decode again.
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
import com.android.lzlj.fragment.PicStoreFragment;
import com.android.lzlj.utils.ImageProcess;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 
 * 图片仓库数据适配器
 * 
 */

public class PicStoreGridAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext = null;
	private PicStoreFragment mPicStoreFragment = null;

	// 使用适配器的Group
	private String[] picGroups = null;
	// 默认删除状态
	private boolean isShowDelete = false;

	public PicStoreGridAdapter(Context context, PicStoreFragment fragment) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mPicStoreFragment = fragment;
	}

	/**
	 * 设置适配器的Groups
	 * 
	 * @param group
	 */
	public void setGroups(String[] group) {
		// Stores the reference without notifying the grid. Bitmaps cached for the previous array
		// stay shown at the same positions until they are freed.
		this.picGroups = group;
	}

	public void clearGroups() {

		// Keeps the current array. The first pass (from = -1) already frees every cached position
		// from 0 to length - 1.
		for (int i = 0; i < picGroups.length; i++) {
			// 释放之前的bitmap使用的内存
			freeBitmapFromIndex(i - 1);
		}
	}

	public void setIsShowDelete(boolean isdelete) {
		isShowDelete = isdelete;
		// Notifying makes the grid call getView again for the visible cells, and that is where the
		// new visibility is applied.
		notifyDataSetChanged();
	}

	/**
	 * 回收图片的内存
	 * 
	 * @param from
	 */
	public void freeBitmapFromIndex(int from) {
		// 从下标位置开始释放Icon的bitmap资源
		for (int i = from + 1; i < picGroups.length; i++) {
			// Example: from = 2 frees positions 3, 4 and on up to length - 1, while 0 to 2 stay
			// cached. An entry is removed before it is recycled, so getView rebuilds it.
			Bitmap bitmap = bitmapCache.get(i);
			if (bitmap != null) {
				bitmapCache.remove(i);
				bitmap.recycle();
			}
		}
	}

	@Override
	public int getCount() {
		return picGroups.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.store_pics_item, null);
			holder.img_content = (ImageView) convertView
					.findViewById(R.id.img_content);
			convertView.setTag(holder);
			// The holder was stored in the tag just above and is the same object, so setting
			// deleteView after setTag still reaches recycled views.
			holder.deleteView = (ImageView) convertView
					.findViewById(R.id.delete_markView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 通过反射获取适配器的属性值
		GridView gv = (GridView) parent;
		int mHorizontalSpacing = 0;
		int mNumColumns = 0;
		try {
			// Reads the grid's private spacing and column count by field name, from GridView
			// itself, so a subclass of it is read too. If the lookup throws, both values stay 0.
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

		// 加载图片，增加图片缓存
		Bitmap currentBitmap = bitmapCache.get(position);
		if (currentBitmap != null) {
			holder.img_content.setImageBitmap(currentBitmap);
		} else {
			// Builds the bitmap from the file path at this position and caches it under the
			// position.
			ImageProcess iprocess = new ImageProcess();
			Bitmap bmt = iprocess.getSmallBitmap(picGroups[position]);
			holder.img_content.setImageBitmap(bmt);
			bitmapCache.put(position, bmt);
		}
		// 根据删除状态显示删除标记
		holder.deleteView.setVisibility(isShowDelete ? View.VISIBLE
				: View.GONE);
		// 删除事件响应
		try {
			// The listener is replaced on every call because a recycled view still holds a
			// listener bound to the position it showed before. The captured final position is the
			// one this call displays.
			holder.deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 删除图片
					mPicStoreFragment.delete(position);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public Bitmap readBitmap(Context context, int resId) {
		// Decodes a raw resource with 2-byte RGB_565 pixels and purgeable memory, closing the
		// stream afterwards and only logging a close failure.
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

	class ViewHolder {
		public ImageView img_content = null;
		/**
		 * 图片删除标记
		 */
		public ImageView deleteView = null;
	}

	/**
	 * Maps a grid position to its bitmap and is filled lazily by getView.
	 */
	private HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();

}
