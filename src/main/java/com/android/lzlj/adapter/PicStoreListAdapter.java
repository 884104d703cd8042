package com.android.lzlj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.lzlj.R;

/**
 * 图片仓库分类列表适配器，每行一个图标
 */
public class PicStoreListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	// 使用适配器的Group
	private int[] icons;
	// 当前选中的行
	private int selected = 0;

	public PicStoreListAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	public void setGroups(int[] group) {
		this.icons = group;
	}

	/**
	 * Marks the row at position as the selected one and redraws the list.
	 */
	public void changeSelected(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return icons.length;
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.columnlist, null);
		}
		((ImageView) convertView.findViewById(R.id.img_content))
				.setImageResource(icons[position]);
		// The row and its icon are marked activated, which ListView keeps (it resets the selected
		// state of its rows in touch mode), so selectors show the current folder.
		convertView.setActivated(position == selected);
		return convertView;
	}
}
