/*
 * Checks DictReportFragment under Robolectric: adding each mode shows that mode's toast, and while
 * it is shown the fragment keeps taps from reaching a clickable view placed beneath it.
 */
package com.bravano.vvportal.dict.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DictReportFragmentTest {

    @Test
    public void showsEachModesToastAndKeepsClicksFromViewsBelow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        boolean[] belowClicked = {false};
        View below = new View(activity);
        below.setOnClickListener(v -> belowClicked[0] = true);
        // -1 is MATCH_PARENT both ways, so the view below fills the content frame and lies under
        // the tapped point.
        content.addView(below, new ViewGroup.LayoutParams(-1, -1));

        DictReportFragment list = DictReportFragment.newInstance(true, "词");
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        assertEquals("显示列表", ShadowToast.getTextOfLatestToast());

        // Idling before the tap leaves no pending work that could run after it and confuse the
        // assert.
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        // A down and an up at one point and time make a tap at (10, 10), sent through the content
        // frame.
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idling after the tap runs any posted click, so the assert would see a click that reached
        // the view below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(belowClicked[0]);

        // replace removes the list fragment, so the latest toast comes from the second mode alone.
        activity.getFragmentManager().beginTransaction().replace(android.R.id.content, DictReportFragment.newInstance(false, "词")).commitNow();
        assertEquals("提交内容", ShadowToast.getTextOfLatestToast());
    }
}
