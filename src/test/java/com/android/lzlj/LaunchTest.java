/*
 * Robolectric tests that start the app from its launcher intent, with external storage mounted
 * before each test. They cover the first-run guide, the unpacking of picture packs and the timed
 * splash on later runs. AppDriver handles launching, looper time, frame drawing and finger drags.
 * Each test checks the pager, the unpacked folders under the pictures path, and the activity the
 * splash starts next.
 */
package com.android.lzlj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void mountStorage() {
		AppDriver.mountStorage();
	}

	@Test
	public void firstRunShowsTheGuideUnpacksThePacksAndADragOnTheLastPageOpensPicActivity() throws Exception {
		Activity splash = AppDriver.launch().get();
		assertTrue(splash instanceof Spalash);
		ViewPager pager = (ViewPager) splash.findViewById(R.id.contentPager);
		LinearLayout dots = (LinearLayout) splash.findViewById(R.id.dot_contain);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(5, dots.getChildCount());
		String[] folders = { "hot", "dyj", "dmn", "pp", "wsm" };
		// The number of files each pack should leave in its folder, in the same order as folders.
		int[] pictures = { 5, 3, 3, 3, 3 };
		for (int i = 0; i < folders.length; i++) {
			assertEquals(folders[i], pictures[i], new File(AppDriver.picsPath() + folders[i]).list().length);
		}

		ImageView curDot = (ImageView) splash.findViewById(R.id.cur_dot);
		float start = curDot.getX();
		// The distance between neighbouring dots; the current-page dot should move by one step per
		// page.
		float step = dots.getChildAt(1).getX() - dots.getChildAt(0).getX();
		pager.setCurrentItem(1);
		AppDriver.frames(splash);
		assertEquals(start + step, curDot.getX(), 0.01f);

		// A drag on a middle page turns the page and opens nothing.
		AppDriver.drag(pager, pager.getWidth() * 0.8f, 100, pager.getWidth() * 0.1f, 100);
		AppDriver.frames(splash);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(start + 2 * step, curDot.getX(), 0.01f);
		assertNull(shadowOf(splash).getNextStartedActivity());

		pager.setCurrentItem(4);
		AppDriver.frames(splash);
		// A drag on the last page, by contrast, starts PicActivity and finishes the splash.
		AppDriver.drag(pager, pager.getWidth() * 0.8f, 100, pager.getWidth() * 0.1f, 100);
		PicActivity pic = (PicActivity) AppDriver.follow(splash);
		assertTrue(splash.isFinishing());
		assertEquals(0, ((ViewPager) pic.findViewById(R.id.viewpager)).getCurrentItem());
	}

	@Test
	public void aPackThatCannotUnpackLeavesTheOthersUnpackedAndTheNextRunTriesAgain() throws Exception {
		// A file stands where the dyj folder goes.
		File dyj = new File(AppDriver.picsPath() + "dyj");
		dyj.getParentFile().mkdirs();
		// An ordinary file sits where the dyj folder belongs, so that pack cannot unpack there
		// while the other four still do.
		dyj.createNewFile();
		AppDriver.launch().pause().stop().destroy();
		String[] folders = { "hot", "dmn", "pp", "wsm" };
		int[] pictures = { 5, 3, 3, 3 };
		for (int i = 0; i < folders.length; i++) {
			assertEquals(folders[i], pictures[i], new File(AppDriver.picsPath() + folders[i]).list().length);
		}
		// With the file gone, the next launch still shows all five guide pages and unpacks dyj's
		// three pictures.
		dyj.delete();
		Activity splash = AppDriver.launch().get();
		assertEquals(5, ((ViewPager) splash.findViewById(R.id.contentPager)).getAdapter().getCount());
		assertEquals(3, dyj.list().length);
	}

	@Test
	public void laterRunShowsTheSplashAndOpensPicActivityAfterTwoSeconds() throws Exception {
		// One launch runs and closes first, so the next launch is a later run that shows a single
		// splash page.
		AppDriver.launch().pause().stop().destroy();
		Activity splash = AppDriver.launch().get();
		assertEquals(1, ((ViewPager) splash.findViewById(R.id.contentPager)).getAdapter().getCount());
		// At 1.9 s nothing has started yet; the next 0.1 s reaches the 2 s mark, and PicActivity
		// is requested.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		PicActivity pic = (PicActivity) AppDriver.follow(splash);
		assertTrue(splash.isFinishing());
		ViewPager pager = (ViewPager) pic.findViewById(R.id.viewpager);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(3, pager.getAdapter().getCount());
		GridView hot = (GridView) pic.findViewById(R.id.grid_hot_pics);
		assertEquals(58, hot.getAdapter().getCount());
	}
}
