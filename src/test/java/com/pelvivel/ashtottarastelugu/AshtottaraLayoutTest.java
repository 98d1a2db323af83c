/*
 * Drives the detail screen, opened with the ashtottaraIndex and fontMetric extras, and checks its
 * content and behaviour. It checks the white heading and six parts at the passed size, the 21
 * titles of AshtottaraContainer, and a pinch that resizes the heading at once and the parts after
 * the looper drains while keeping the scroll position in proportion. It also checks share and rate
 * and saving on back. It reuses the list test's helpers for sizes, pinch spans, looper draining
 * and the shared share-and-rate check.
 */
package com.pelvivel.ashtottarastelugu;

import static com.pelvivel.ashtottarastelugu.AshtottaraActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AshtottaraLayoutTest {
	/**
	 * The six part views in order, matching parts 0 to 5 of a title.
	 */
	private static final int[] PARTS = {R.id.ashtottara_view1, R.id.ashtottara_view2, R.id.ashtottara_view3,
			R.id.ashtottara_view4, R.id.ashtottara_view5, R.id.ashtottara_view6};

	private static AshtottaraLayout open(Intent intent) {
		return Robolectric.buildActivity(AshtottaraLayout.class, intent).setup().get();
	}

	private static Intent detail(int index, int size) {
		return new Intent(context(), AshtottaraLayout.class).putExtra("ashtottaraIndex", index).putExtra("fontMetric", size);
	}

	private static TextView view(AshtottaraLayout activity, int id) {
		return activity.findViewById(id);
	}

	@Test
	public void showsTheChosenAshtottaraWhiteAtThePassedSize() {
		// Index 3 at size 30: the heading and the parts take size 30.
		AshtottaraLayout activity = open(detail(3, 30));
		TextView heading = view(activity, R.id.ashtottara_heading);
		assertEquals("శ్రీ ఆంజనేయ అష్టోత్తర శతనామావళి", heading.getText().toString());
		assertEquals(Color.WHITE, heading.getCurrentTextColor());
		assertEquals(px(30), heading.getTextSize(), 0.01);
		assertEquals("ఓం ఆంజనేయాయ నమః", view(activity, R.id.ashtottara_view1).getText().toString());
		assertEquals("ఓం సీతాదేవీముద్రాప్రదాయకాయ నమః", view(activity, R.id.ashtottara_view6).getText().toString());
		assertEquals(px(30), view(activity, R.id.ashtottara_view6).getTextSize(), 0.01);

		// With neither extra, the screen falls back to size 23, not the list's 24.
		activity = open(new Intent(context(), AshtottaraLayout.class));
		assertEquals(px(23), view(activity, R.id.ashtottara_heading).getTextSize(), 0.01);
	}

	@Test
	public void eachTitleHasAHeadingAndSixParts() {
		AshtottaraContainer container = new AshtottaraContainer();
		// Each of the 21 titles has six parts, and each part begins with the same prefix.
		assertEquals(21, container.getAshtottaraHeading().size());
		for (int i = 0; i < 21; ++i) {
			for (int part = 0; part < 6; ++part) {
				assertTrue(container.getAshtottaraTextView(i, part).startsWith("ఓం "));
			}
		}
	}

	/**
	 * A 240dp-tall screen gives the scroll view room to scroll to 40.
	 */
	@Test
	@Config(qualifiers = "h240dp")
	public void pinchResizesTheHeadingAtOnceThenTheSixPartsAndKeepsTheScrollProportion() {
		AshtottaraLayout activity = open(detail(0, 20));
		ScrollView scroll = activity.findViewById(R.id.scrollview);
		View parts = activity.findViewById(R.id.textViewsLayout);
		int heightAtBegin = parts.getHeight();
		scroll.scrollTo(0, 40);
		// After onScaleBegin, the first onScale sets the heading to 21 at once, while the parts
		// keep 20 until the looper drains.
		activity.onScaleBegin(pinch(activity, 210, 205));
		activity.onScale(pinch(activity, 210, 205));
		assertEquals(px(21), view(activity, R.id.ashtottara_heading).getTextSize(), 0.01);
		assertEquals(px(20), view(activity, R.id.ashtottara_view1).getTextSize(), 0.01);
		idle();
		for (int id : PARTS) {
			assertEquals(px(21), view(activity, id).getTextSize(), 0.01);
		}

		// Taller parts, laid out before the next event of the same pinch, keep the same relative place.
		view(activity, R.id.ashtottara_view1).setText("1\n2\n3\n4\n5");
		// 100 ms lets the taller first part be laid out before the next event of the same pinch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		activity.onScale(pinch(activity, 210, 205));
		idle();
		assertTrue(parts.getHeight() > heightAtBegin);
		// The expected offset scales the offset held at onScaleBegin by the new height over the
		// height before the pinch, in integer math; for example, 40 with heights 400 then 600
		// gives 60.
		assertEquals(parts.getHeight() * 40 / heightAtBegin, scroll.getScrollY());
	}

	@Test
	public void shareAndRate() {
		// Index 0 at size 20; the helper expects the same share and rate wiring as on the list.
		checkShareAndRate(open(detail(0, 20)));
	}

	@Test
	public void backSavesTheSizeAndFinishes() {
		AshtottaraLayout activity = open(detail(0, 30));
		// Back saves the size passed in, 30, and finishes the screen.
		activity.onBackPressed();
		assertEquals(30, savedSize());
		assertTrue(activity.isFinishing());
	}
}
