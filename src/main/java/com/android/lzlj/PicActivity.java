/*
 * Shows three fragments as pages of a ViewPager and pairs them by index with three button bars.
 * Clicking a bar only moves the pager; the page-change listener then animates the pager and marks
 * the matching bar as selected. initView fills fragmentList and btnList in the same order, so
 * fragment, button and page index all line up. Resume and pause are reported to the Baidu
 * StatService.
 */
package com.android.lzlj;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.android.lzlj.adapter.MyFragmentPagerAdapter;
import com.android.lzlj.fragment.DressFragment;
import com.android.lzlj.fragment.PicFragment;
import com.android.lzlj.fragment.PicStoreFragment;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;

public class PicActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * The three button bars; their order in btnList must match the fragment order in fragmentList.
	 */
	private LinearLayout btn_edit;
	private LinearLayout btn_change_dress;
	private LinearLayout btn_pic_storage;
	private ViewPager mPager;
	private Fragment picFrament;
	private Fragment dressFragment;
	private Fragment picstoreFragment;
	private ArrayList<Fragment> fragmentList;
	/**
	 * Index of the page selected last; onPageSelected reads it as the animation's start point
	 * before overwriting it.
	 */
	private int currIndex;
	private int offset;
	private int bmpW;
	private ArrayList<LinearLayout> btnList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_activity_main);
		
		initView();
		// Asks StatService to send its logs under the APP_START strategy.
		StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1,
				false);

	}
	private void initView() {

		Log.i("MainActivity", "");
		btnList = new ArrayList<LinearLayout>();
		mPager = (ViewPager) findViewById(R.id.viewpager);
		fragmentList = new ArrayList<Fragment>();
		picFrament = PicFragment.newInstance();
		dressFragment =  DressFragment.newInstance();
		picstoreFragment = PicStoreFragment.newInstance();
		fragmentList.add(picFrament);
		fragmentList.add(dressFragment);
		fragmentList.add(picstoreFragment);
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        btn_edit = (LinearLayout)findViewById(R.id.btn_edit);
        btn_change_dress = (LinearLayout)findViewById(R.id.btn_change_dress);
        btn_pic_storage = (LinearLayout)findViewById(R.id.btn_pic_storage);
        btnList.add(btn_edit);
        btnList.add(btn_change_dress);
        btnList.add(btn_pic_storage);
        // The first bar is highlighted by hand because setCurrentItem(0) ran before the listener
        // was attached, so no onPageSelected call marks it.
        btnList.get(0).setSelected(true);
        btn_edit.setOnClickListener(this);
        btn_change_dress.setOnClickListener(this);
        btn_pic_storage.setOnClickListener(this);
	}
    
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any further action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	// 设置页卡切换
		public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Computed once, when initView creates the listener, from offset and bmpW as they stand at
		 * that moment; later changes to either field do not reach it.
		 */
		private int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageSelected(int position) {

			// Both x values are multiples of one, so with one = 100 a move from page 0 to page 2
			// slides from 0 to 200 px; currIndex must be read here before the next line overwrites
			// it.
			Animation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
			currIndex = position;
			animation.setFillAfter(true);// True:停在动画结束位置
			animation.setDuration(200);
	        mPager.startAnimation(animation);
	        setSelectBtn(position);
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
    public void setSelectBtn(int position)
    {
        // Selects only the bar at position and clears all the others; a position outside 0..2
        // clears every bar.
        for (int i=0; i<btnList.size();i++)
        {
        	if(i==position)
        	{
        		btnList.get(i).setSelected(true);
        	}
        	else
        	{
        		btnList.get(i).setSelected(false);
        	}
        }
    }
	@Override
	public void onClick(View v) {
	    // Only moves the pager; the highlight changes through
	    // MyOnPageChangeListener.onPageSelected.
	    switch (v.getId()) {
	    case R.id.btn_edit:
	    	mPager.setCurrentItem(0);
            break;
	    case R.id.btn_change_dress:
	    	mPager.setCurrentItem(1);
	        break;
	    case R.id.btn_pic_storage:
	    	mPager.setCurrentItem(2);
	        break;
	    default:
	        break;
	    }
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
}
