/*
 * Checks ScreenUtil's sizes and its pad and landscape answers on screens set by Robolectric
 * qualifiers.
 */
package com.bravano.vvportal.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.bravano.vvportal.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ScreenUtilTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void measuresAPhone() {
        assertFalse(ScreenUtil.isPad());
        assertFalse(ScreenUtil.isLand());
        // 360 by 640 dp at xhdpi, two pixels per dp, gives 720 by 1280 pixels.
        assertEquals(720, ScreenUtil.getScreenWidth());
        assertEquals(1280, ScreenUtil.getScreenHeight());
        // The content height is the screen height less whatever status bar height ScreenUtil
        // reports.
        assertEquals(1280 - ScreenUtil.getStatusBarHeight(), ScreenUtil.getContentHeight());
        assertEquals(1280f / 720, ScreenUtil.getScreenAspectRatio(), 0.001);
        assertEquals(720f / 560, ScreenUtil.getAspectRatio(720), 0.001);
        Point real = ScreenUtil.getRealScreenSize((WindowManager) BaseApplication.instance.getSystemService(Context.WINDOW_SERVICE));
        assertEquals(new Point(720, 1280), real);
        // xhdpi is 320 dots per inch, so the diagonal is hypot(2.25, 4) inches, about 4.59.
        assertEquals(Math.hypot(720 / 320.0, 1280 / 320.0), ScreenUtil.getScreenDiagonalInches(), 0.01);
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void landscapePadIsPadAndLand() {
        assertTrue(ScreenUtil.isPad());
        assertTrue(ScreenUtil.isLand());
    }
}
