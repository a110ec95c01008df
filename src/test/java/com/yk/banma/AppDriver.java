package com.yk.banma;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yk.banma.obj.UserObj;
import com.yk.banma.util.PrefUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import server.ShopServer;

/** Drives the app as a user would: starts screens the way the system does, lets the main looper run, reads the screen. */
public final class AppDriver {

	/** The device's storage: the first test's, kept for the later ones, as the app's folders (OtherFinals) are built from it once. */
	private static Path storage;

	private AppDriver() {
	}

	/** Starts the stand-in shop server, keeps one device storage and grants the storage permissions the app asks for at start. */
	public static void prepare() {
		ShopServer.start();
		if (storage == null) storage = Environment.getExternalStorageDirectory().toPath();
		else ShadowEnvironment.setExternalStorageDirectory(storage);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
	}

	public static <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** Runs the main looper until the condition holds (the server's replies arrive on other threads). The 60 s
	 * bound only ends a wait for what never comes: a passing wait returns as soon as its event has happened. */
	public static boolean idleUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 60000;
		try {
			while (System.currentTimeMillis() < end) {
				idle();
				if (condition.call()) {
					return true;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return false;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the activity to start another screen and starts that one, as the system would. */
	public static Activity next(final Activity from) {
		final Intent[] started = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		if (started[0] == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
			return launch(cls, started[0]);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The texts the screen shows, in view order. */
	public static String shown(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString().trim();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	/** Lets the replies still on their way reach the screens, so that none of them lands in the next test: runs the
	 * main looper until no worker thread runs the app's or its libraries' code (a request, a download, an image
	 * load) on three checks in a row, with the replies they posted run in between (a reply may start a request). */
	public static void settle() {
		final int[] quiet = {0};
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				quiet[0] = working() ? 0 : quiet[0] + 1;
				return quiet[0] >= 3;
			}
		});
	}

	private static boolean working() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey() == Thread.currentThread()) {
				continue;
			}
			StackTraceElement[] frames = thread.getValue();
			if (frames.length == 0 || Arrays.toString(frames).contains("ThreadPoolExecutor.getTask")
					|| "sleep".equals(frames[0].getMethodName())) {
				continue; // a pool thread waiting for work, or a loop (AutoTextView's) between its ticks
			}
			for (StackTraceElement frame : frames) {
				if (frame.getClassName().matches("(com\\.yk\\.banma|com\\.yanzhenjie|com\\.bumptech|com\\.nostra13)\\..*")) {
					return true;
				}
			}
		}
		return false;
	}

	/** Stores a user as a login leaves it, for a later launch to log in with. */
	public static void storeUser(String mobile, String pswd, String loginType) {
		UserObj user = new Gson().fromJson("{\"mobile\":\"" + mobile + "\"}", UserObj.class);
		user.setPswd(pswd);
		user.setLogin_type(loginType);
		PrefUtil.setPreferences(RuntimeEnvironment.getApplication(), "user", user);
	}

	/** WeChat answers as it does, by opening the app's entry activity (WXEntryActivity or WXPayEntryActivity) with
	 * its answer, in the form the WeChat SDK stand-in reads: kind "auth" (a sign-in, with its code) or "pay". */
	public static void weChatAnswers(Class<? extends Activity> entry, String kind, int errCode, String code) {
		launch(entry, new Intent(RuntimeEnvironment.getApplication(), entry)
				.putExtra("wx_resp", kind).putExtra("wx_errcode", errCode).putExtra("wx_code", code));
	}

	/** Waits for the screen's latest toast to read text. */
	public static boolean toast(final String text) {
		return idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
