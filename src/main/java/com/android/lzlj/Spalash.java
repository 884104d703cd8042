/*
 * Splash and first-run guide screen that leads into PicActivity. On a first run it shows five
 * full-screen guide images with a row of dots and a moving current-dot marker, unpacks five zip
 * archives from assets onto external storage, and opens PicActivity when the user swipes past the
 * last page. Otherwise it shows one image and opens PicActivity after two seconds. The preference
 * "initfirst" picks the path in onCreate and is rewritten in onPause from the unpack result.
 */
package com.android.lzlj;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.lzlj.utils.DensityUtils;
import com.android.lzlj.utils.UnzipAssets;
import com.baidu.mobstat.StatService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jxc.xirt.pngpe.ykqa;

import pp.vai.roh.rsnh.a;
import pp.vai.roh.rsnh.ayh;

public class Spalash extends Activity {
	private SharedPreferences share = null;
    private ViewPager mPager = null;
    /**
     * Guide images in page order; their count sets the number of pages and dots, so ids needs at
     * least as many entries.
     */
    private int [] resId = {R.drawable.splash1,R.drawable.splash2,R.drawable.splash3,R.drawable.splash4,R.drawable.splash5};
    /**
     * Set false when a drag starts and true once the pager settles or goes idle; the idle handler
     * reads it to tell a drag that could not move apart from one that changed page.
     */
    private boolean misScrolled = false;
    private LinearLayout dotContain = null;
    private List<ImageView> guides = new ArrayList<ImageView>();
    private int[] ids = {R.string.dot0, R.string.dot1,R.string.dot2,R.string.dot3,R.string.dot4};
    private ImageView dotView;
    private int margin ;
    private String isFirst;
    private ImageView cur_dot;
    /**
     * x of the current-dot marker for page 0, found in onWindowFocusChanged.
     */
    private float originX;
    /**
     * Distance in px between neighbouring dots.
     */
    private int offset;
    private int index;
    /**
     * Starts true so that runs which skip initData still store "1" in onPause.
     */
    private boolean unzipped = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        DensityUtils.getDensity(this);
		super.onCreate(savedInstanceState);
		
        a.t(this);
		ayh.ds();
		setContentView(R.layout.lay_spalash);
		share = this.getPreferences(MODE_PRIVATE);
		// With no stored value the default "2" marks a first run; onPause stores "1" once the
		// archives are unpacked, so only the first launch shows the guide and unpacks them.
		isFirst = share.getString("initfirst", "2");
		initView();
		if("2".equals(isFirst))
		{
			// Unpacking runs synchronously on the UI thread inside onCreate.
			unzipped = initData();
		}
		ykqa.init(this);
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if("2".equals(isFirst) )
		{
			// Runs once the window has focus, when the dots are laid out and have real widths.
			// dotView is the last dot built in initDot, which runs only on a first run, hence the
			// guard. With a dot 20 px wide and margin 6, offset = 20 + 12 = 32.
			offset = dotView.getWidth()+margin*2;
			// Subtracts the current page's share so originX is the marker's x for page 0, whatever
			// page is showing.
			originX = cur_dot.getX() - mPager.getCurrentItem() * offset;
		}
	}


	private void initView() {
		dotContain = (LinearLayout)findViewById(R.id.dot_contain);
		mPager = (ViewPager)this.findViewById(R.id.contentPager);
		cur_dot = (ImageView)this.findViewById(R.id.cur_dot);
		if(isFirst.equals("2"))
		{
			 initViewPagerForFirst();
		}
		else
		{
			initViewPagerForNormal();
		}
       
	}

    private void initViewPagerForFirst()
    {
    	guides.clear();
    	// The FrameLayout WRAP_CONTENT params set below replace the MATCH_PARENT params that
    	// buildImageView gave each image.
    	for (int i=0;i<resId.length;i++)
    	{
    		ImageView iv = buildImageView(resId[i]);
    		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
    				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    		iv.setLayoutParams(params);
			guides.add(iv);
    	}
    	initDot();
    	SplashPagerAdapter adapter = new SplashPagerAdapter(guides);
    	mPager .setAdapter(adapter);
    	mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// A drag on the last page has nowhere to go, so no settling state follows and idle
				// arrives with misScrolled still false. That opens PicActivity.
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					if(mPager.getCurrentItem() == mPager.getAdapter().getCount()-1&&!misScrolled){ 
						Intent intent=new Intent();
						intent.setClass(Spalash.this,PicActivity.class);
						startActivity(intent);
						Spalash.this.finish();
					}
					// Moves the marker onto the current page's dot: with originX 100 and offset
					// 32, page 3 gives 196.
					cur_dot.setX(originX+mPager.getCurrentItem()*offset);
					misScrolled = true;
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					misScrolled = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					misScrolled = true;
					break;
				}
			
			}
		});
    }
    private boolean initDot() {
    	if(resId.length>0)
    	{
    	    // margin is recomputed on each pass but always gets the same value; weight 1 spreads
    	    // the dots evenly across dotContain.
    	    for(int i = 0; i < resId.length; i++){
    	    	dotView = new ImageView(this);
    	    	// String resource ids serve as view ids here.
    	    	dotView.setId(ids[i]);
    	    	dotView.setImageResource(R.drawable.dot1_w);
    	    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
    	    			ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    			params.weight = 1;
    			margin = DensityUtils.dip2px(3.0f);
    			params.leftMargin = margin;
    			params.rightMargin = margin;
    			dotView.setLayoutParams(params);
    			dotContain.addView(dotView);
    	     }
    	    return true;
    	}else{
    		return false;
    	}
       
    }

	private void initViewPagerForNormal()
    {
    	guides.clear();
    	ImageView iv = buildImageView(R.drawable.splash1);
		guides.add(iv);
		cur_dot.setVisibility(View.GONE);
		SplashPagerAdapter adapter = new SplashPagerAdapter(guides);
		mPager.setAdapter(adapter);
		// The Runnable is posted on the static mHandler; onDestroy removes it, so leaving within
		// the two seconds does not start PicActivity.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent mIntent = new Intent();
				mIntent.setClass(Spalash.this, PicActivity.class);
				startActivity(mIntent);
				Spalash.this.finish();
			}
		},2000);
    }
	 private boolean initData() {
		 String filePath="";
			// Archives go under MakeExpression/Pics/ on external storage when it is mounted;
			// otherwise filePath keeps its initial value.
			boolean ishasSD = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			if (ishasSD) {
				//sd卡存在
				String sdPath = Environment.getExternalStorageDirectory().getPath();
				filePath = sdPath+"/MakeExpression/Pics/";
			}
			// An IOException from one archive does not stop the ones after it. The method returns
			// false if any archive failed.
			boolean done = true;
			for (String zip : new String[] { "kingmaster.zip", "bigforward.zip", "comicgirl.zip",
					"paopao.zip", "weisuomao.zip" }) {
				try {
					UnzipAssets.unZip(this, zip, filePath);
				} catch (IOException e) {
					e.printStackTrace();
					done = false;
				}
			}
			return done;
	 }
	/**
	 * 构建全屏的引导图片 *
	 */
	private ImageView buildImageView(int id) {
		ImageView iv = new ImageView(this);
		iv.setImageResource(id);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		iv.setLayoutParams(params);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		return iv;
	}
	/**
	 * Used only for postDelayed; handleMessage adds nothing.
	 */
	private static Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}		
	};
	/**
	 * Pages are the prebuilt views in the list. instantiateItem adds a view and returns it as its
	 * own key, so isViewFromObject is an identity check, and destroyItem only detaches the view,
	 * which stays in the list for reuse.
	 */
	class SplashPagerAdapter extends PagerAdapter{
		private List<ImageView> views;
		public SplashPagerAdapter(List<ImageView> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view ==  object;
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(views.get(position));
			return views.get(position);
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(views.get(position));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		SharedPreferences.Editor editor = share.edit();
	    // A failed unpack writes "2", so the next launch shows the guide again and retries all
	    // five archives; commit writes synchronously.
	    editor.putString("initfirst", unzipped ? "1" : "2");
	    editor.commit();
		StatService.onPause(this);
	}

	
}
