/*
 * Drives the title list screen under Robolectric and checks what it shows and saves: 21 titles in
 * a typeface at the size stored under "FontMetric" in the "pFile" preferences, pinch steps of one
 * kept within 6 to 40, saving on pause and back, the detail intent a tap starts, and the banner
 * once it loads. The static helpers read and write that stored size, convert dp to pixels, fake
 * pinch spans, drain the main looper and send real two-finger touches. The detail screen's test
 * reuses these helpers along with checkShareAndRate. The list tests call idle() before they assert
 * on a text size.
 */
package com.pelvivel.ashtottarastelugu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AshtottaraActivityTest {
	/**
	 * Used to build the store links that share and rate must produce.
	 */
	static final String PACKAGE = "com.pelvivel.ashtottarastelugu";

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Returns -1 when nothing is stored, so a test can tell an unsaved size from a saved one.
	 */
	static int savedSize() {
		return context().getSharedPreferences("pFile", Context.MODE_PRIVATE).getInt("FontMetric", -1);
	}

	/**
	 * commit writes synchronously, so an activity built right after this call reads the new value.
	 */
	static void saveSize(int size) {
		context().getSharedPreferences("pFile", Context.MODE_PRIVATE).edit().putInt("FontMetric", size).commit();
	}

	/**
	 * Text sizes are compared in pixels, so an expected size is converted as dp with the test
	 * display's metrics, and the asserts allow a 0.01 tolerance for float rounding.
	 */
	static float px(int dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context().getResources().getDisplayMetrics());
	}

	/** A pinch event whose spans the test sets. */
	static ScaleGestureDetector pinch(ScaleGestureDetector.OnScaleGestureListener listener, final float curr, final float prev) {
		// Only the two span getters are overridden, so the listener's onScale sees fixed current
		// and previous spans without any touch events. The listener is passed only because the
		// constructor needs one.
		return new ScaleGestureDetector(context(), listener) {
			@Override
			public float getCurrentSpan() {
				return curr;
			}

			@Override
			public float getPreviousSpan() {
				return prev;
			}
		};
	}

	/**
	 * Runs the tasks that are already due on the paused main looper, such as work an activity
	 * posts after a pinch.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Two fingers through the screen: the first goes down on the view, then the second, which lifts first. */
	static void pinchStartingOn(Activity activity, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		for (int i = 0; i < 2; ++i) {
			ids[i].id = i;
			// Both pointers sit 4 px below the view's top-left corner in window coordinates: the
			// first is 4 px in from the left edge and the second 12 px in.
			coords[i].x = at[0] + 4 + 8 * i;
			coords[i].y = at[1] + 4;
		}
		// Each step is {action, first pointer, end pointer}, and an event carries end minus first
		// pointers, so the four events hold 1, 2, 2 and 1 pointers. The second pointer's down and
		// up put index 1 in the action's pointer-index bits.
		int[][] steps = {{MotionEvent.ACTION_DOWN, 0, 1}, {MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 2},
				{MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 2}, {MotionEvent.ACTION_UP, 0, 1}};
		for (int[] step : steps) {
			// Down time and event time are 0, both precisions are 1, and the meta, button, device,
			// edge, source and flag fields are 0.
			activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], step[2] - step[1], Arrays.copyOfRange(ids, step[1], step[2]),
					Arrays.copyOfRange(coords, step[1], step[2]), 0, 0, 1, 1, 0, 0, 0, 0));
		}
		// Advancing the clock one second lets any touch handling posted with a delay run before
		// the caller checks what was started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * JUnit makes a new instance for each test, so each test starts with its own unstarted
	 * controller. A test may replace it to rebuild the screen.
	 */
	private ActivityController<AshtottaraActivity> controller = Robolectric.buildActivity(AshtottaraActivity.class);

	private ListView list() {
		return controller.get().findViewById(R.id.list);
	}

	private float firstRowSize() {
		return ((TextView) list().getChildAt(0)).getTextSize();
	}

	@Test
	public void listShowsTheTitlesInTheFontAtTheStoredSize() {
		controller.setup();
		// With nothing stored, the rows use size 24.
		assertEquals(21, list().getAdapter().getCount());
		assertEquals("శ్రీ గణేశ అష్టోత్తర", ((TextView) list().getChildAt(0)).getText().toString());
		assertEquals("శ్రీ సూర్య అష్టోత్తర", list().getAdapter().getItem(18));
		assertEquals(px(24), firstRowSize(), 0.01);
		assertTrue(((TextView) list().getChildAt(0)).getTypeface() != null);

		// Rebuilding the screen after storing 30 shows that the stored size is read at startup.
		saveSize(30);
		controller = Robolectric.buildActivity(AshtottaraActivity.class).setup();
		assertEquals(px(30), firstRowSize(), 0.01);
	}

	@Test
	public void pinchStepsTheSizeByOneWithinSixToForty() {
		AshtottaraActivity activity = controller.setup().get();
		// A span growth of 5 (210 over 205) steps the size from 24 to 25.
		activity.onScale(pinch(activity, 210, 205));
		idle();
		assertEquals(px(25), firstRowSize(), 0.01);
		// For the assert of 23 to hold, the growth of 2 must leave 25 unchanged, and each shrink
		// of 3 must take one step down.
		activity.onScale(pinch(activity, 207, 205));
		activity.onScale(pinch(activity, 205, 208));
		activity.onScale(pinch(activity, 205, 208));
		idle();
		assertEquals(px(23), firstRowSize(), 0.01);

		// A pinch never moves the size past the bounds: 40 stays 40 on growth and 6 stays 6 on
		// shrink, as read back after onPause saves.
		saveSize(40);
		activity = Robolectric.buildActivity(AshtottaraActivity.class).setup().get();
		activity.onScale(pinch(activity, 210, 200));
		activity.onPause();
		assertEquals(40, savedSize());
		saveSize(6);
		activity = Robolectric.buildActivity(AshtottaraActivity.class).setup().get();
		activity.onScale(pinch(activity, 200, 210));
		activity.onPause();
		assertEquals(6, savedSize());
	}

	@Test
	public void sizeIsSavedOnPauseAndASizeFromTheDetailScreenShowsOnReturn() {
		AshtottaraActivity activity = controller.setup().get();
		// The size steps from 24 to 25, and pause stores 25.
		activity.onScale(pinch(activity, 210, 205));
		controller.pause();
		assertEquals(25, savedSize());

		// The detail screen starts at 25, steps to 26 and saves on pause. Resuming the list then
		// shows 26, so the list reads the stored size again on resume.
		Intent detail = new Intent(context(), AshtottaraLayout.class).putExtra("fontMetric", 25);
		ActivityController<AshtottaraLayout> layout = Robolectric.buildActivity(AshtottaraLayout.class, detail).setup();
		layout.get().onScaleBegin(pinch(layout.get(), 210, 205));
		layout.get().onScale(pinch(layout.get(), 210, 205));
		layout.pause();
		controller.resume();
		idle();
		assertEquals(px(26), firstRowSize(), 0.01);
	}

	@Test
	public void tappingATitleOpensItsDetailScreenAtTheListSize() {
		AshtottaraActivity activity = controller.setup().get();
		// Clicking position 3 must start the detail screen with index 3 and the list's current
		// size, 24.
		list().performItemClick(list().getChildAt(3), 3, 3);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(AshtottaraLayout.class.getName(), started.getComponent().getClassName());
		assertEquals(3, started.getIntExtra("ashtottaraIndex", -1));
		assertEquals(24, started.getIntExtra("fontMetric", -1));

		// A two-finger gesture that starts on a row must not count as a tap on that row.
		pinchStartingOn(activity, list().getChildAt(3));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	/** Shared by both screens' tests: share and rate as each screen wires them. */
	static void checkShareAndRate(Activity activity) {
		// A pinch that starts on the share button must not share.
		pinchStartingOn(activity, activity.findViewById(R.id.share));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		activity.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/store/apps/details?id=" + PACKAGE));

		// With nothing to handle the market link, rate falls back to the web store page.
		activity.findViewById(R.id.star).performClick();
		assertEquals("http://play.google.com/store/apps/details?id=" + PACKAGE,
				shadowOf(activity).getNextStartedActivity().getDataString());
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "store";
		store.activityInfo.name = "Store";
		// Once the package manager resolves the market intent, rate opens the market link instead.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
		activity.findViewById(R.id.star).performClick();
		assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void shareAndRate() {
		checkShareAndRate(controller.setup().get());
	}

	@Test
	public void backSavesTheSizeAndFinishes() {
		AshtottaraActivity activity = controller.setup().get();
		// Back with no pinch saves the size on screen, the default 24.
		activity.onBackPressed();
		assertEquals(24, savedSize());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bannerIsShownOnceLoaded() {
		// create alone is enough here: AdView.loadAd posts onAdLoaded to the main looper, so the
		// banner stays GONE until idle() runs that task.
		controller.create();
		View ad = ((LinearLayout) controller.get().findViewById(R.id.adLayout1)).getChildAt(0);
		assertTrue(ad instanceof AdView);
		assertEquals(View.GONE, ad.getVisibility());
		idle();
		assertEquals(View.VISIBLE, ad.getVisibility());
	}
}
