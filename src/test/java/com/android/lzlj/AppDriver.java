package com.android.lzlj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.android.lzlj.activity.EditorActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Drives the app as a user and the device would: starts it from the manifest's launcher intent,
 * runs the main looper, draws frames and moves fingers.
 */
public class AppDriver {

	public static final String PICS = "/MakeExpression/Pics/";

	public static String picsPath() {
		return Environment.getExternalStorageDirectory().getPath() + PICS;
	}

	/** Writes bitmap as the picture file name under the pictures folder, as a photo on the device. */
	public static String savePhoto(String name, Bitmap bitmap) throws IOException {
		File file = new File(picsPath() + name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(name.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return file.getPath();
	}

	/** The device's storage is there; Robolectric starts with it removed. */
	public static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Starts the activity the manifest names as the launcher, as the home screen does. */
	@SuppressWarnings("unchecked")
	public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(
				intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
		controller.windowFocusChanged(true);
		idle();
		return controller;
	}

	/** A later run: the first one has gone by, so the splash opens PicActivity after 2 s. */
	public static PicActivity startPicActivity() throws ClassNotFoundException {
		launch().pause().stop().destroy();
		Activity splash = launch().get();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
		return (PicActivity) follow(splash);
	}

	/** Taps the hot picture at position on PicActivity's first page and opens the editor it starts. */
	public static EditorActivity openEditor(int position) throws ClassNotFoundException {
		PicActivity pic = startPicActivity();
		GridView grid = (GridView) pic.findViewById(R.id.grid_hot_pics);
		frames(pic);
		grid.performItemClick(grid.getChildAt(position), position, 0);
		return (EditorActivity) follow(pic);
	}

	/** What the view shows, drawn into a bitmap of its size. */
	public static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Starts the activity that from last asked for, as the system would. */
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
					next.getComponent().getClassName());
			Activity started = Robolectric.buildActivity(type, next).setup().get();
			idle();
			return started;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The device's gallery: a content provider whose one row holds path in MediaStore's DATA
	 * column. Answers the album request that from made with that row's Uri.
	 */
	public static void answerAlbum(Activity from, String path) {
		AlbumProvider.answer(path);
		Intent request = shadowOf(from).getNextStartedActivity();
		shadowOf(from).receiveResult(request, Activity.RESULT_OK, new Intent().setData(ALBUM_ROW));
		idle();
	}

	/** The device's camera: answers the capture request that from made with a small bitmap. */
	public static void answerCamera(Activity from, Bitmap bitmap) {
		Intent request = shadowOf(from).getNextStartedActivity();
		shadowOf(from).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
		idle();
	}

	public static final Uri ALBUM_ROW = Uri.parse("content://media.test/images/1");

	public static class AlbumProvider extends ContentProvider {
		static String path;

		public static void answer(String path) {
			AlbumProvider.path = path;
			Robolectric.setupContentProvider(AlbumProvider.class, ALBUM_ROW.getAuthority());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/*";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets animations run out and draws two frames, as the screen would. */
	public static Bitmap frames(Activity activity) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		View decor = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		idle();
		decor.draw(new Canvas(screen));
		idle();
		return screen;
	}

	/** One finger from (x0, y0) to (x1, y1) on the view, in its own coordinates. */
	public static void drag(View view, float x0, float y0, float x1, float y1) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		View root = view.getRootView();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, at[0] + x0, at[1] + y0));
		for (int i = 1; i <= 5; i++) {
			root.dispatchTouchEvent(event(t, t + i * 20, MotionEvent.ACTION_MOVE,
					at[0] + x0 + (x1 - x0) * i / 5, at[1] + y0 + (y1 - y0) * i / 5));
		}
		root.dispatchTouchEvent(event(t, t + 120, MotionEvent.ACTION_UP, at[0] + x1, at[1] + y1));
		idle();
	}

	private static MotionEvent event(long down, long time, int action, float x, float y) {
		return MotionEvent.obtain(down, time, action, x, y, 0);
	}
}
