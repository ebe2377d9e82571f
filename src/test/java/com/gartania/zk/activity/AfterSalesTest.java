/*
 * Tests the after-sales form and its detail screen. The form test goes from the order list into
 * AfterSalesActivity and checks each required answer. It records a voice clip with touch events
 * while advancing the main looper, adds one photo from the camera and more from the album,
 * submits, and checks the order line stored on the server. Media is registered under the
 * MediaStore authority, so the album lists the files in its static paths and a camera file
 * resolves to itself. picture writes real PNG files for both. The detail test seeds the server's
 * files and the order line directly, then checks playback timing through ShadowMediaPlayer.
 */
package com.gartania.zk.activity;

import static com.gartania.zk.activity.MyOrderTest.awaitRow;
import static com.gartania.zk.activity.MyOrderTest.dialog;
import static com.gartania.zk.activity.MyOrderTest.open;
import static com.gartania.zk.activity.MyOrderTest.order;
import static com.gartania.zk.activity.MyOrderTest.row;
import static com.gartania.zk.activity.MyOrderTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.AppTest;
import com.gartania.zk.R;
import com.gartania.zk.bean.Img;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.widget.album.AlbumActivity;
import com.gartania.zk.widget.album.PhotoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;

public class AfterSalesTest extends AppTest {

	/**
	 * Writes a real 32×32 PNG into the cache directory so the app can decode it; calling it again
	 * with the same name overwrites the file.
	 */
	static File picture(String name) throws IOException {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** The phone's pictures, as the album finds them. */
	public static class Media extends ContentProvider {
		/**
		 * Must be set before the album queries. Each entry becomes one row.
		 */
		static String[] paths;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Each row holds a single value, so it only fits a query that asks for one column.
			MatrixCursor c = new MatrixCursor(columns);
			for (String path : paths) {
				c.addRow(new Object[] { path });
			}
			return c;
		}

		/** A file the camera writes to is scanned as itself. */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Returns the file URI of the path it was given under EXTRA_STREAM, so a scanned
			// camera file resolves to itself.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// A single-pointer event at x 10, with both the down time and the event time set to now.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
	}

	static boolean playing(ImageView v) {
		// True only while the view's drawable is a running AnimationDrawable; the tests use this
		// to see that a clip is playing.
		return v.getDrawable() instanceof AnimationDrawable && ((AnimationDrawable) v.getDrawable()).isRunning();
	}

	@Test
	public void applyForAfterSalesWithVoiceAndPhotos() throws IOException {
		// External storage is reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Upload addresses point at the test server, which records the uploads under "files".
		BaseActivity.spUtil.setTraceUrl(server.url() + "/app/upload/trace");
		BaseActivity.spUtil.setAudioUrl(server.url() + "/app/upload/audio");
		MyOrderActivity list = open(4);
		click(row(list, 0), "售后");
		AfterSalesActivity a = start(AfterSalesActivity.class, nextStarted());
		assertEquals("红富士苹果", text(a, R.id.head_portrait_left_txt));
		GridView reasons = (GridView) a.findViewById(R.id.feedback_type);
		assertEquals(4, reasons.getCount());
		// Reason 2 is 少送漏送, which is checked in the saved record at the end.
		click(reasons, 2);

		// each missing answer
		a.findViewById(R.id.opinion_submit).performClick();
		assertEquals("请选择是否需要再次配送", ShadowToast.getTextOfLatestToast());
		// Answers the redelivery question; this is saved as isNow "1".
		a.findViewById(R.id.anxious).performClick();
		a.findViewById(R.id.opinion_submit).performClick();
		assertEquals("语音或文字不能同时为空呦！", ShadowToast.getTextOfLatestToast());

		// a voice clip: record, play, delete, record again
		a.findViewById(R.id.txt_swithch_voice).performClick();
		View hold = a.findViewById(R.id.hold_down_customer);
		// No audio is really captured, so the test writes three bytes to the clip file itself
		// while the button is held.
		File clip = new File(a.getFilesDir(), "SUGGEST_NAME.amr");
		for (int take = 0; take < 2; take++) {
			touch(hold, MotionEvent.ACTION_DOWN, 10);
			assertEquals(View.VISIBLE, a.findViewById(R.id.recording_container).getVisibility());
			Files.write(clip.toPath(), new byte[] { 1, 2, 3 });
			// Holding for three seconds of looper time gives the "3 S" length shown after release.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			touch(hold, MotionEvent.ACTION_UP, 10);
			assertEquals("3 S", text(a, R.id.audio_length_comment));
			if (take == 0) {
				// The shadow player can only prepare a source it has info for: 3000 ms long and
				// ready at once.
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
				a.findViewById(R.id.comment_audio_lenght_layout).performClick();
				assertTrue(playing((ImageView) a.findViewById(R.id.comment_audio)));
				// Deleting removes the file and hides the clip row, so the second take records
				// again from nothing.
				a.findViewById(R.id.comment_delete).performClick();
				assertFalse(clip.exists());
				assertEquals(View.GONE, a.findViewById(R.id.comment_audio_lenght_layout).getVisibility());
			}
		}
		// to text and back: the kept clip shows in place of the hold button
		a.findViewById(R.id.txt_swithch_voice).performClick();
		// Because a clip is kept, switching back to voice shows the clip and keeps the hold button
		// hidden.
		a.findViewById(R.id.txt_swithch_voice).performClick();
		assertEquals(View.GONE, hold.getVisibility());

		// photos: one from the camera, three from the album, one removed in the preview
		GridView photos = (GridView) a.findViewById(R.id.image_add_grid);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		// Cell 0 is the add cell; the dialog offers the camera and the album.
		click(photos, 0);
		click(dialog(), "拍照");
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The photo is written to the EXTRA_OUTPUT path the screen gave the camera, and then
		// RESULT_OK is delivered. onResume refreshes the counter to 1/4.
		Files.copy(picture("d.png").toPath(), new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		a.onResume();
		assertEquals("1/4", text(a, R.id.image_add_number));
		Media.paths = new String[] { picture("a.png").getPath(), picture("b.png").getPath(), picture("c.png").getPath(), picture("e.png").getPath() };
		// With one photo taken, the add cell is now at position 1.
		click(photos, 1);
		click(dialog(), "从相册选择");
		AlbumActivity album = start(AlbumActivity.class, nextStarted());
		GridView pictures = (GridView) find(album.getWindow().getDecorView(), v -> v instanceof GridView);
		for (int i = 0; i < 3; i++) {
			click(pictures, i);
		}
		// The camera photo plus three album picks makes 1 + 3 = 4, the limit, so a fourth pick is
		// refused with a toast.
		click(pictures, 3);
		assertEquals("最多选择4张图片", ShadowToast.getTextOfLatestToast());
		click(album.getTitleBar(), "完成");
		a.onResume();
		assertEquals("4/4", text(a, R.id.image_add_number));
		assertEquals(4, photos.getCount());
		click(photos, 0);
		PhotoActivity photo = start(PhotoActivity.class, nextStarted());
		// Deleting in the preview leaves 3/4, so three images are sent on submit.
		click(photo.getTitleBar(), "删除");
		a.onResume();
		assertEquals("3/4", text(a, R.id.image_add_number));

		a.findViewById(R.id.opinion_submit).performClick();
		await(() -> shows("提交成功"));
		JSONObject saved = order(2).getJSONArray("commoditys").getJSONObject(0).getJSONObject("afterSales");
		assertEquals("少送漏送", saved.get("reason"));
		assertEquals("1", saved.get("isNow"));
		assertEquals(3, saved.getJSONArray("imgs").size());
		// The audio upload is stored with its length, "3", under the file id saved in the record.
		assertEquals("3", server.db.getJSONObject("files").getJSONObject(saved.getString("audios")).get("length"));
		click(dialog(), "关闭");
		assertTrue(a.isFinishing());
		list.onResume();
		// Reloaded, the order row shows the pending after-sales state.
		awaitRow(list, 0, "售后中");
	}

	@Test
	public void afterSalesDetailShowsResultVoiceAndPictures() {
		// store returns a path that starts with "/files/". substring(7) keeps the id after those 7
		// characters, and the viewer check below adds the prefix back.
		String img = server.store(new byte[] { 1 }).substring(7);
		String img2 = server.store(new byte[] { 3 }).substring(7);
		String clip = server.store(new byte[] { 2 }).substring(7);
		// A stored length of '5' makes the detail show "5 S".
		server.db.getJSONObject("files").put(clip, JSON.parse("{length:'5'}"));
		JSONObject line = server.find("orders", "id", 2).getJSONArray("commoditys").getJSONObject(0);
		line.put("afterSalesStatus", "1");
		// Status "1" with isNow '0' shows as "处理中 质量问题".
		line.put("afterSales", JSON.parse("{isNow:'0',reason:'质量问题',content:'',audios:" + clip + ",imgs:[" + img + "," + img2 + "]}"));
		MyOrderActivity list = open(4);
		click((AdapterView<?>) row(list, 0).findViewById(R.id.item_listview), 0);
		InAfterSalesActivity a = start(InAfterSalesActivity.class, nextStarted());
		await(() -> text(a, R.id.product_content).length() > 0);
		assertEquals("红富士苹果", text(a, R.id.product_content));
		assertEquals("处理中 质量问题", text(a, R.id.dispose_result));
		assertEquals("5 S", text(a, R.id.audio_length_comment));
		// a clip that takes 1 s to load: the tap does not wait for it; tapped again, the new play runs to its end
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/files/" + clip), new ShadowMediaPlayer.MediaInfo(5000, 1000));
		long t = SystemClock.uptimeMillis();
		a.findViewById(R.id.comment_audio_lenght_layout).performClick();
		assertTrue(SystemClock.uptimeMillis() - t < 1000);
		assertTrue(playing((ImageView) a.findViewById(R.id.comment_audio)));
		// Had the first play continued, it would end at 1 + 5 = 6 s. The second tap at 2 s starts
		// again: 2 + 1 + 5 = 8 s. So the clip is still playing at 7 s and has stopped by 9 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		a.findViewById(R.id.comment_audio_lenght_layout).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(playing((ImageView) a.findViewById(R.id.comment_audio)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(playing((ImageView) a.findViewById(R.id.comment_audio)));
		// The audio mode is back to normal once playback ends.
		assertEquals(AudioManager.MODE_NORMAL, ((AudioManager) a.getSystemService(Context.AUDIO_SERVICE)).getMode());
		// Tapping picture 1 opens the viewer with the whole list and that position.
		click((GridView) a.findViewById(R.id.image_add_grid), 1);
		Intent viewer = awaitStarted(PictureActivity.class);
		@SuppressWarnings("unchecked")
		List<Img> imgs = (List<Img>) viewer.getSerializableExtra("imgs");
		assertEquals("/files/" + img, imgs.get(0).getPic());
		assertEquals("/files/" + img2, imgs.get(viewer.getIntExtra("position", -1)).getPic());
	}
}
