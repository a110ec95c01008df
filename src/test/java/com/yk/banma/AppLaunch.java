/*
 * Runs the app three times from LoadingActivity in a single Robolectric test and prints each
 * screen it reaches. The first launch pages the guide to the end and taps the last page. The
 * second launch only shows the splash. The third launch has a user stored in preferences and
 * registered with ShopServer. Nothing is asserted; the output goes to standard out, and the run
 * stops only if the last guide page cannot be found.
 */
package com.yk.banma;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.yk.banma.ui.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.ShopServer;

/**
 * The start command (not a test): runs the app from its launcher against the stand-in shop server and prints the
 * screens it passes through and what they show.
 * mvn -q test -Dtest=AppLaunch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(AppTestRunner.class)
public class AppLaunch {

	@Test
	public void start() {
		AppDriver.prepare();
		System.out.println("== first launch ==");
		Activity loading = AppDriver.launch(LoadingActivity.class);
		ViewPager guide = (ViewPager) loading.findViewById(R.id.vp_loading);
		System.out.println(loading.getClass().getSimpleName() + ": " + guide.getAdapter().getCount() + " guide pages");
		// Jumps to page index 3 without animation, and idle lets the ViewPager lay that page out
		// so lastGuidePage can find it.
		guide.setCurrentItem(3, false);
		AppDriver.idle();
		lastGuidePage(guide).performClick();
		show(AppDriver.next(loading));

		System.out.println("== later launch ==");
		loading = AppDriver.launch(LoadingActivity.class);
		System.out.println(loading.getClass().getSimpleName() + ": splash");
		show(AppDriver.next(loading));

		System.out.println("== later launch with a stored user ==");
		String mobile = "13800000000";
		// The same mobile and password are given to the server and to the stored user, so the
		// launch can sign in.
		ShopServer.addUser(mobile, "secret1", "店主", "REGULAR_MEMBER");
		AppDriver.storeUser(mobile, "secret1", "mobile");
		loading = AppDriver.launch(LoadingActivity.class);
		System.out.println(loading.getClass().getSimpleName() + ": splash");
		show(AppDriver.next(loading));
	}

	private static View lastGuidePage(ViewPager guide) {
		for (int i = 0; i < guide.getChildCount(); i++) {
			ImageView image = (ImageView) guide.getChildAt(i).findViewById(R.id.iv_page_img);
			// Identifies the page by the drawable resource it was built from, because the
			// ViewPager's child order need not follow page order.
			if (shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.loading_4) {
				return image;
			}
		}
		throw new IllegalStateException("the last guide page is not shown");
	}

	private static void show(Activity screen) {
		if (screen == null) {
			System.out.println("(no screen opened)");
			return;
		}
		AppDriver.idle();
		System.out.println(screen.getClass().getSimpleName() + ": " + AppDriver.shown(screen));
	}
}
