/*
 * Checks the launcher screen: a first launch shows a four-page guide whose last page opens login
 * and finishes the launcher. A later launch skips the guide, opens login and stores the server's
 * start ad in preferences.
 */
package com.yk.banma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.yk.banma.obj.StartAdObj;
import com.yk.banma.ui.LoadingActivity;
import com.yk.banma.ui.login.LoginOldActivity;
import com.yk.banma.util.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** S1 and S2: the launcher's guide pages and splash. */
@RunWith(AppTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		AppDriver.prepare();
	}

	@After
	public void tearDown() {
		AppDriver.settle();
	}

	@Test
	public void firstLaunchShowsFourGuidePagesAndTheLastOpensLogin() {
		Activity loading = AppDriver.launch(LoadingActivity.class);
		ViewPager guide = (ViewPager) loading.findViewById(R.id.vp_loading);
		assertEquals(View.VISIBLE, guide.getVisibility());
		assertEquals(4, guide.getAdapter().getCount());
		// The first-launch flag is already cleared while the guide shows; the default true only
		// applies when it was never set.
		assertFalse(PrefUtil.getBooleanPreferences(loading, "isFirst", true));

		guide.setCurrentItem(3, false);
		AppDriver.idle();
		for (int i = 0; i < guide.getChildCount(); i++) {
			ImageView page = (ImageView) guide.getChildAt(i).findViewById(R.id.iv_page_img);
			// The pager keeps only pages near the current one as children, so the last page is
			// found by its drawable, not by index.
			if (shadowOf(page.getDrawable()).getCreatedFromResId() == R.drawable.loading_4) {
				page.performClick();
			}
		}
		Activity next = AppDriver.next(loading);
		assertTrue(next instanceof LoginOldActivity);
		assertTrue(loading.isFinishing());
	}

	@Test
	public void laterLaunchStoresTheServersAdAndOpensLogin() {
		// A first launch that is finished at once makes the next one a later launch.
		AppDriver.launch(LoadingActivity.class).finish();
		Activity loading = AppDriver.launch(LoadingActivity.class);
		assertEquals(View.GONE, loading.findViewById(R.id.vp_loading).getVisibility());
		Activity next = AppDriver.next(loading);
		assertTrue(next instanceof LoginOldActivity);
		StartAdObj ad = (StartAdObj) PrefUtil.getPreferences(loading, "key_start_data");
		assertTrue(ad.getStart_ad_img().startsWith("http"));
	}
}
