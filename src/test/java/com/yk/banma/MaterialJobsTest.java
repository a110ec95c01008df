package com.yk.banma;

import static com.yk.banma.AppDriver.idleUntil;
import static com.yk.banma.AppDriver.launch;
import static com.yk.banma.AppDriver.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.banma.net.HttpUtil;
import com.yk.banma.obj.GroupObj;
import com.yk.banma.ui.HomeActivity;
import com.yk.banma.ui.LoadingActivity;
import com.yk.banma.ui.group.AnnounceActivity;
import com.yk.banma.ui.group.GroupBigVideoActivity;
import com.yk.banma.ui.group.GroupSearchActivity;
import com.yk.banma.ui.group.MaterialActivity;
import com.yk.banma.ui.group.MyGroupCenterActivity;
import com.yk.banma.ui.group.PublishActivity;
import com.yk.banma.ui.login.LoginOldActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.FutureTask;

import server.ShopServer;

/** Materials, posts and spaces (jobs M1-M8). Native graphics: the app saves pictures through MediaStore. */
@RunWith(AppTestRunner.class)
@SuppressWarnings("unchecked")
public class MaterialJobsTest {

	private static int users;
	private String mobile;

	@Before
	public void setUp() {
		AppDriver.prepare();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mobile = "1390006" + String.format("%04d", ++users);
		ShopServer.addUser(mobile, "secret6", "店主" + users, "SHOP_OWNER");
	}

	@After
	public void tearDown() {
		AppDriver.settle();
	}

	/** Logs in through the app's login screen and returns the new user's id. */
	private String login() {
		launch(LoadingActivity.class).finish();
		final LoginOldActivity login = launch(LoginOldActivity.class);
		((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
		((EditText) login.findViewById(R.id.et_pswd)).setText("secret6");
		login.findViewById(R.id.tv_login).performClick();
		assertTrue(idleUntil(() -> login.isFinishing() && !HttpUtil.getSESSIONID(login).isEmpty()));
		return ShopServer.user(mobile).get("user_id");
	}

	private static <T> T table(String name) {
		return (T) ShopServer.state().get(name);
	}

	private static Map<String, Object> newest(String table) {
		List<Map<String, Object>> all = table(table);
		return all.get(all.size() - 1);
	}

	/** The bytes the server stores for a /media/ URL it answered. */
	private static byte[] uploaded(Object url) {
		return MaterialJobsTest.<Map<String, byte[]>>table("uploads").get(((String) url).substring("https://shop.example/media/".length()));
	}

	private static Integer stat(String key) {
		return MaterialJobsTest.<Map<String, Integer>>table("stats").get(key);
	}

	/** MaterialActivity as the product page's material tab starts it. */
	private static MaterialActivity materials(String productId) {
		return launch(MaterialActivity.class, new Intent(RuntimeEnvironment.getApplication(), MaterialActivity.class).putExtra("product_id", productId));
	}

	/** Opens a shop's space as CollectFragment's row does. */
	private static MyGroupCenterActivity space(String ownerId, String name) {
		GroupObj go = new GroupObj();
		go.setOwner_id(ownerId);
		go.setNick_name(name);
		return launch(MyGroupCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyGroupCenterActivity.class).putExtra("data", go));
	}

	/** Plays the other app a screen asked for a result (gallery, crop): answers RESULT_OK with data; returns the request. */
	private static Intent answer(Activity from, Intent data) {
		Intent asked = shadowOf(from).getNextStartedActivity();
		shadowOf(from).receiveResult(asked, Activity.RESULT_OK, data);
		return asked;
	}

	/** Lets the uploads the screen started (AsyncTasks, run one after another) answer it. */
	private static void uploadsAnswered() throws Exception {
		FutureTask<Void> last = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(last);
		last.get();
		AppDriver.idle();
	}

	/** Hands the result a finished screen set back to the screen that started it. */
	private static void returned(Activity from, Activity child) {
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppDriver.idle();
	}

	/** Taps a share target in the share sheet the screen shows, then lets its image preparation run. */
	private static void shareTo(FragmentActivity a, int target) {
		AppDriver.idle();
		((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("share")).getDialog().findViewById(target).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** The view with the id in the shown row of the screen's list (lv_group) whose text view textId reads text. */
	private static View inRow(Activity a, int textId, String text, int id) {
		ListView rows = ((PullToRefreshListView) a.findViewById(R.id.lv_group)).getRefreshableView();
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView t = (TextView) rows.getChildAt(i).findViewById(textId);
			if (t != null && text.contentEquals(t.getText())) return rows.getChildAt(i).findViewById(id);
		}
		throw new AssertionError("no row shows " + text);
	}

	private static File deviceFile(String name, byte[] content) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
		return file;
	}

	/** M1: a product's materials show with their text and a small avatar; a like is stored once for the user however often it is tapped. */
	@Test
	public void browseAndLikeMaterials() {
		String me = login();
		final MaterialActivity a = materials("101");
		assertTrue(shown(a), idleUntil(() -> shown(a).contains(" | T恤细节图，领口走线很平整。 | 赞(0) | ") && shown(a).contains(" | 上身效果，110码适合身高105左右。 | ")));
		// the row's avatar, once loaded and laid out, is a small picture, not as tall as the screen
		final ImageView icon = (ImageView) a.findViewById(R.id.material_item_icon);
		assertTrue(idleUntil(() -> icon.getDrawable() != null && !icon.isLayoutRequested()));
		assertTrue(icon.getHeight() + "px", icon.getHeight() < a.getWindow().getDecorView().getHeight() / 4);
		a.findViewById(R.id.material_item_like).performClick();
		final Set<String> liked = (Set<String>) MaterialJobsTest.<List<Map<String, Object>>>table("materials").get(0).get("likes");
		assertTrue(idleUntil(() -> liked.contains(me) && shown(a).contains("赞(1)")));
		ShadowToast.reset();
		a.findViewById(R.id.material_item_like).performClick();
		assertTrue(idleUntil(() -> ShadowToast.shownToastCount() > 0));
		assertEquals(1, liked.size());
	}

	/** M1: a material's pictures are saved on the device; sending them to WeChat downloads them and finds no WeChat. */
	@Test
	public void saveAndSendMaterial() {
		launch(LoadingActivity.class).finish();
		final MaterialActivity a = materials("101");
		assertTrue(idleUntil(() -> shown(a).contains("小鹿童装 | ")));
		a.findViewById(R.id.material_item_download).performClick();
		assertTrue(idleUntil(() -> "图片下载完成".equals(ShadowToast.getTextOfLatestToast())));
		final File saved = new File(Environment.getExternalStorageDirectory(), "MyImg");
		assertTrue(idleUntil(() -> saved.list() != null && saved.list().length == 3));
		a.findViewById(R.id.material_item_send).performClick();
		assertTrue(idleUntil(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** M2: two pictures are picked and uploaded, the material is published and then heads the product's list and the 我的 tab. */
	@Test
	public void publishMaterial() throws Exception {
		String me = login();
		final Activity a = AppDriver.next(clicked(materials("104"), R.id.material_send_btn));
		a.findViewById(R.id.publish_image_btn).performClick();
		Intent picked = new Intent();
		picked.setClipData(ClipData.newRawUri("", Uri.fromFile(deviceFile("a.jpg", new byte[5]))));
		picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(deviceFile("b.jpg", new byte[7]))));
		final Map<String, byte[]> uploads = table("uploads");
		final int before = uploads.size();
		answer(a, picked);
		assertTrue(idleUntil(() -> uploads.size() == before + 2));
		uploadsAnswered();
		a.findViewById(R.id.publish_top_publish_btn).performClick();
		assertEquals("文字描述不可为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.publish_edit)).setText("茶汤对比图");
		assertEquals("5字", ((TextView) a.findViewById(R.id.publis_word_count)).getText().toString());
		a.findViewById(R.id.publish_top_publish_btn).performClick();
		assertTrue(idleUntil(a::isFinishing));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		final MaterialActivity list = materials("104");
		assertTrue(idleUntil(() -> shown(list).contains(ShopServer.user(mobile).get("nickname"))));
		((ViewGroup) list.findViewById(R.id.material_tab)).getChildAt(1).performClick();
		assertTrue(shown(list), idleUntil(() -> shown(list).contains(" | 茶汤对比图 | ")));
		Map<String, Object> m = newest("materials");
		assertEquals(me, m.get("owner_id"));
		assertEquals("茶汤对比图", m.get("content"));
		List<String> images = (List<String>) m.get("images");
		assertEquals(2, images.size());
		assertEquals(7, uploaded(images.get(1)).length);
	}

	/** M2: publish tapped while the picked picture still uploads is refused and sends nothing; once it is stored, publish goes out. */
	@Test
	public void publishMaterialWaitsForTheUpload() throws Exception {
		login();
		final Activity a = AppDriver.next(clicked(materials("104"), R.id.material_send_btn));
		a.findViewById(R.id.publish_image_btn).performClick();
		Intent picked = new Intent();
		picked.setClipData(ClipData.newRawUri("", Uri.fromFile(deviceFile("a.jpg", new byte[5]))));
		final List<?> materials = table("materials");
		final int published = materials.size();
		answer(a, picked);
		((EditText) a.findViewById(R.id.publish_edit)).setText("茶汤对比图");
		a.findViewById(R.id.publish_top_publish_btn).performClick();
		assertEquals("图片上传中，请稍候", ShadowToast.getTextOfLatestToast());
		uploadsAnswered();
		assertEquals(published, materials.size());
		a.findViewById(R.id.publish_top_publish_btn).performClick();
		assertTrue(idleUntil(a::isFinishing));
		assertEquals(published + 1, materials.size());
	}

	/** M2: the gallery hands back ten pictures; the picker keeps the nine it was asked for, which upload and publish. */
	@Test
	public void publishMaterialKeepsNineOfTenPictures() throws Exception {
		login();
		final Activity a = AppDriver.next(clicked(materials("104"), R.id.material_send_btn));
		a.findViewById(R.id.publish_image_btn).performClick();
		Intent picked = new Intent();
		picked.setClipData(ClipData.newRawUri("", Uri.fromFile(deviceFile("p0.jpg", new byte[5]))));
		for (int i = 1; i < 10; i++) picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(deviceFile("p" + i + ".jpg", new byte[5]))));
		final Map<String, byte[]> uploads = table("uploads");
		final int before = uploads.size();
		answer(a, picked);
		assertTrue(idleUntil(() -> uploads.size() == before + 9));
		uploadsAnswered();
		((EditText) a.findViewById(R.id.publish_edit)).setText("九张细节图");
		a.findViewById(R.id.publish_top_publish_btn).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast(), idleUntil(a::isFinishing));
		assertEquals(9, ((List<String>) newest("materials").get("images")).size());
	}

	private static Activity clicked(Activity a, int id) {
		a.findViewById(id).performClick();
		return a;
	}

	/** M2 (video) and M1 (play): a 5 s clip from the device is published with its own thumbnail and plays from the list. */
	@Test
	public void publishVideoMaterial() throws Exception {
		login();
		String clip = deviceFile("clip.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}).getPath();
		MediaStoreFiles.videos.add(new Object[]{clip, 5000L});
		Robolectric.setupContentProvider(MediaStoreFiles.class, MediaStore.AUTHORITY);
		ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
		ShadowMediaMetadataRetriever.addFrame(clip, 2500000L, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		final Activity a = AppDriver.next(clicked(materials("105"), R.id.material_send_btn));
		a.findViewById(R.id.publish_video_btn).performClick();
		final Map<String, byte[]> uploads = table("uploads");
		final int before = uploads.size();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		assertTrue(idleUntil(() -> uploads.size() == before + 2));
		uploadsAnswered();
		((EditText) a.findViewById(R.id.publish_edit)).setText("开箱视频");
		a.findViewById(R.id.publish_top_publish_btn).performClick();
		assertTrue(idleUntil(a::isFinishing));
		Map<String, Object> m = newest("materials");
		assertEquals("VIDEO", m.get("type"));
		assertEquals(8, uploaded(m.get("video_url")).length);
		assertTrue(uploaded(m.get("video_img")).length > 8);
		final MaterialActivity list = materials("105");
		assertTrue(idleUntil(() -> list.findViewById(R.id.material_item_video).isShown()));
		Activity player = AppDriver.next(clicked(list, R.id.material_item_video));
		assertEquals(m.get("video_url"), player.getIntent().getSerializableExtra("data"));
	}

	/** M3: two photos are picked from a device album, uploaded and published as a post of one's space. */
	@Test
	public void publishPostFromAlbum() throws Exception {
		String me = login();
		for (int i = 1; i <= 3; i++) MediaStoreFiles.pictures.add(0, deviceFile("Camera/p" + i + ".jpg", ("p" + i).getBytes()).getPath());
		Robolectric.setupContentProvider(MediaStoreFiles.class, MediaStore.AUTHORITY);
		final PublishActivity a = launch(PublishActivity.class);
		RecyclerView grid = (RecyclerView) a.findViewById(R.id.rv);
		grid.getChildAt(1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Activity albums = AppDriver.next(a);
		assertTrue(shown(albums).contains("Camera | (3)"));
		((ListView) albums.findViewById(R.id.lv_album)).performItemClick(null, 0, 0);
		Activity photos = AppDriver.next(albums);
		GridView cells = (GridView) photos.findViewById(R.id.gv_photo);
		cells.getChildAt(0).findViewById(R.id.im_check).performClick();
		cells.getChildAt(2).findViewById(R.id.im_check).performClick();
		assertEquals("2", ((TextView) photos.findViewById(R.id.tv_num)).getText().toString());
		photos.findViewById(R.id.tv_complete).performClick();
		returned(albums, photos);
		returned(a, albums);
		assertEquals(3, grid.getAdapter().getItemCount() - 2);
		((EditText) a.findViewById(R.id.et_content)).setText("收纳前后对比");
		a.findViewById(R.id.tv_right).performClick();
		assertTrue(idleUntil(a::isFinishing));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> post = newest("feeds");
		assertEquals(me, post.get("owner_id"));
		assertEquals("收纳前后对比", post.get("content"));
		Set<String> sent = new HashSet<>();
		for (String url : (List<String>) post.get("images")) sent.add(new String(uploaded(url)));
		assertEquals(2, sent.size());
		assertTrue(sent.toString(), sent.stream().allMatch(n -> n.matches("p[123]")));
	}

	/** M4: a shop's space lists its posts; a post's product goes into the cart with the chosen size and quantity. */
	@Test
	public void spaceAddToCart() {
		login();
		final MyGroupCenterActivity a = space("1", "小鹿童装");
		assertTrue(idleUntil(() -> shown(a).contains("新到的纯棉T恤")));
		a.findViewById(R.id.iv_addto).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.tv_add).performClick();
		assertEquals("请选择尺码", ShadowToast.getTextOfLatestToast());
		ViewGroup sizes = (ViewGroup) d.findViewById(R.id.fll_size);
		sizes.getChildAt(1).performClick();
		d.findViewById(R.id.iv_add).performClick();
		d.findViewById(R.id.tv_add).performClick();
		assertTrue(idleUntil(() -> !ShopServer.cart(mobile).isEmpty() && !d.isShowing()));
		Map<String, String> line = ShopServer.cart(mobile).get(0);
		assertEquals("101", line.get("product_id"));
		assertEquals("2", line.get("num"));
		assertEquals(((TextView) sizes.getChildAt(1).findViewById(R.id.tv_text)).getText(), line.get("size_val"));
	}

	/** M4: the owner picks a new space background; it is uploaded, stored as the space image, and shown. */
	@Test
	public void spaceBackground() throws Exception {
		String me = login();
		final MyGroupCenterActivity a = space(me, "店主");
		assertTrue(idleUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast())));
		a.findViewById(R.id.iv_bg).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		assertEquals(Intent.ACTION_PICK, answer(a, new Intent().setData(Uri.parse("content://media/external/images/media/7"))).getAction());
		Uri out = shadowOf(a).peekNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		new File(out.getPath()).getParentFile().mkdirs();
		Files.write(new File(out.getPath()).toPath(), new byte[]{1, 2, 3, 6});
		answer(a, null);
		assertTrue(idleUntil(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast())));
		String key = ShopServer.user(mobile).get("space_img");
		assertTrue(key.startsWith("daka/" + me + "/") && key.endsWith("/circle.jpg"));
		assertEquals(4, MaterialJobsTest.<Map<String, byte[]>>table("uploads").get(key).length);
	}

	/** M4: sharing a post of the space to WeChat counts a share of its product; WeChat itself is not there. */
	@Test
	public void spaceSharePost() {
		login();
		final MyGroupCenterActivity a = space("2", "山野茶舍");
		assertTrue(idleUntil(() -> shown(a).contains("今天开罐的龙井")));
		final Integer before = stat("share:104");
		a.findViewById(R.id.iv_share).performClick();
		shareTo(a, R.id.tv_wchat);
		assertTrue(idleUntil(() -> stat("share:104") != null && !stat("share:104").equals(before)));
		assertEquals("已成功复制到剪贴板", ShadowToast.getTextOfLatestToast());
	}

	/** M5: a space's video post opens full screen from its row (as GroupAdapter starts it), plays once prepared and hides the spinner. */
	@Test
	@Config(qualifiers = "h2000dp")
	public void bigVideo() {
		launch(LoadingActivity.class).finish();
		String url = "https://shop.example/video/feed_4.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)),
				new ShadowMediaPlayer.MediaInfo(8000, 0));
		final MyGroupCenterActivity space = space("3", "橙子家居");
		assertTrue(shown(space), idleUntil(() -> shown(space).contains("折叠收纳箱三秒展开。")));
		inRow(space, R.id.tv_content, "折叠收纳箱三秒展开。", R.id.fl_video).performClick();
		final Activity a = AppDriver.next(space);
		assertTrue(a instanceof GroupBigVideoActivity);
		assertEquals(url, a.getIntent().getSerializableExtra("data"));
		assertTrue(idleUntil(() -> a.findViewById(R.id.pb_video).getVisibility() == View.GONE));
	}

	/** M6: a text search shows the matching products and goes into the history, from which it runs again; a share counts. */
	@Test
	public void searchWithHistory() {
		login();
		final GroupSearchActivity a = launch(GroupSearchActivity.class);
		EditText key = (EditText) a.findViewById(R.id.et_key);
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		key.setText("T恤");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(idleUntil(() -> shown(a).contains("儿童纯棉T恤")));
		assertTrue(!shown(a).contains("明前龙井"));
		final GroupSearchActivity again = launch(GroupSearchActivity.class);
		ViewGroup history = (ViewGroup) again.findViewById(R.id.ll_record_list);
		assertEquals("T恤", ((TextView) history.getChildAt(0)).getText().toString());
		history.getChildAt(0).performClick();
		assertTrue(idleUntil(() -> shown(again).contains("儿童纯棉T恤")));
		final Integer before = stat("share:101");
		again.findViewById(R.id.iv_share).performClick();
		shareTo(again, R.id.tv_wchat);
		assertTrue(idleUntil(() -> stat("share:101") != null && !stat("share:101").equals(before)));
	}

	/** M6: a share left while its pictures still download starts no share from the closed search. */
	@Test
	public void searchShareLeftBeforePicturesLoad() {
		login();
		final GroupSearchActivity a = launch(GroupSearchActivity.class);
		EditText key = (EditText) a.findViewById(R.id.et_key);
		key.setText("T恤");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(idleUntil(() -> shown(a).contains("儿童纯棉T恤")));
		AppDriver.settle();
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		final Integer before = stat("share:101");
		a.findViewById(R.id.iv_share).performClick();
		AppDriver.idle();
		((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("share")).getDialog().findViewById(R.id.tv_wchat).performClick();
		a.finish();
		AppDriver.settle();
		assertEquals(before, stat("share:101"));
	}

	/** M6: a cancelled camera asks for no crop; a photo picked from the gallery is sent as the search; a photo no post or material shows finds nothing. */
	@Test
	public void searchByPhoto() throws Exception {
		launch(LoadingActivity.class).finish();
		final GroupSearchActivity a = launch(GroupSearchActivity.class);
		while (shadowOf(a).getNextStartedActivity() != null) ;
		Robolectric.setupContentProvider(MediaStoreFiles.class, MediaStore.AUTHORITY);
		a.findViewById(R.id.iv_camera).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.iv_camera).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		File photo = deviceFile("shot.png", new byte[0]);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertEquals(Intent.ACTION_PICK, answer(a, new Intent().setData(Uri.fromFile(photo))).getAction());
		assertTrue(idleUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_no_group).getVisibility());
	}

	/** M7: a load of the announcements that fails for want of a network ends the refresh, so the list can be pulled again. */
	@Test
	public void announcementsLoadFailureEndsTheRefresh() {
		launch(LoadingActivity.class).finish();
		final AnnounceActivity a = launch(AnnounceActivity.class);
		assertTrue(idleUntil(() -> shown(a).contains("端午节期间仓库放假三天")));
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.lv_group);
		list.setRefreshing();
		assertTrue(idleUntil(() -> "网络不可用，请检查网络连接".equals(ShadowToast.getTextOfLatestToast())));
		View pullRow = list.getRefreshableView().getAdapter().getView(0, null, list.getRefreshableView());
		assertEquals(0, pullRow.getLayoutParams().height);
	}

	/** M7: the announcements show, newest first; downloading one saves its picture on the device, a video one its clip. */
	@Test
	@Config(qualifiers = "h2000dp")
	public void announcements() {
		launch(LoadingActivity.class).finish();
		final AnnounceActivity a = launch(AnnounceActivity.class);
		assertTrue(idleUntil(() -> shown(a).startsWith("公告 | 平台公告 | ") && shown(a).contains("端午节期间仓库放假三天")));
		a.findViewById(R.id.btn_download).performClick();
		assertEquals("已将图片保存至：/斑马Outlets/", ShadowToast.getTextOfLatestToast());
		final File saved = new File(Environment.getExternalStorageDirectory(), "斑马Outlets/");
		assertTrue(idleUntil(() -> saved.list((dir, name) -> name.endsWith(".png") || name.endsWith(".jpg")).length > 0));
		inRow(a, R.id.tv_announce_content, "小鹿童装秋装上身视频，店主可下载后转发。", R.id.btn_download).performClick();
		final File clip = new File(Environment.getExternalStorageDirectory(), "斑马Outlets/cache/video/notice_4.mp4");
		assertTrue(idleUntil(() -> clip.length() > 0));
	}

	/** M8: the showcase's "预告" tab shows the upcoming activities (AnnouncementFragment, GET_ACTIVITY type 3). */
	@Test
	public void showcasePreviewTab() {
		login();
		final HomeActivity home = launch(HomeActivity.class);
		assertTrue(idleUntil(() -> shown(home).contains("直播种草")));
		home.findViewById(R.id.tv_yg).performClick();
		final ViewPager pages = (ViewPager) home.findViewById(R.id.vp_product);
		assertTrue(idleUntil(() -> pages.getCurrentItem() == 2 && shown(home).contains("小鹿童装秋装预告 | 剩余天数：10天")));
		assertTrue(home.findViewById(R.id.tv_yg).isSelected());
	}

	/** The device's media store: pictures (paths) and videos (path, duration in ms), newest first; a scan finds no file. */
	public static class MediaStoreFiles extends ContentProvider {
		static final List<String> pictures = new ArrayList<>();
		static final List<Object[]> videos = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) for (Object[] v : videos) c.addRow(v);
			else for (String p : pictures) c.addRow(new Object[]{p});
			return c;
		}

		public Bundle call(String method, String arg, Bundle in) { return new Bundle(); }
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}
}
