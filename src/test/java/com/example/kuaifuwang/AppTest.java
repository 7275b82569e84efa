package com.example.kuaifuwang;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.provider.Settings;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import kfwserver.KfwServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Runs the app under Robolectric against the server stand-in on 127.0.0.1, fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected KfwServer server;

	@Before
	public void startServer() {
		server = KfwServer.startShared();
		server.reset();
		new HttpUtils().configDefaultHttpCacheExpiry(0);
		System.clearProperty("kfw.location");
		// the device's default notification sound, which RingtoneManager plays
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Settings.System.DEFAULT_NOTIFICATION_URI), new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	/** Runs the main looper until the condition holds: server replies arrive from other threads. */
	protected static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("sharepreferences", 0);
	}

	/** A worker account that is logged in, as LoginActivty leaves it. */
	protected int loggedInWorker(String phone) {
		int id = server.addAccount(1, phone, "123456");
		prefs().edit().putInt("UserIDw", id).putBoolean("WorkISLOGIN", true).commit();
		return id;
	}

	/** A user account that is logged in, as LoginActivty leaves it. */
	protected int loggedInUser(String phone) {
		int id = server.addAccount(2, phone, "123456");
		prefs().edit().putInt("UserIDu", id).putBoolean("UserISLOGIN", true).commit();
		return id;
	}

	protected static <T extends Activity> T open(Class<T> screen, Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen that the activity started last, or fails. */
	protected static Intent started(Activity activity, Class<?> screen) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(screen.getName())) {
			fail("expected " + screen.getSimpleName() + " to start, got " + next);
		}
		return next;
	}

	/** The screen that the activity starts once the server has answered (some start one only then). */
	protected static Intent startedAfterReply(Activity activity, Class<?> screen) {
		waitFor(screen.getSimpleName(), () -> {
			Intent next = shadowOf(activity).peekNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(screen.getName());
		});
		return started(activity, screen);
	}

	/** Opens the screen that `from` starts once the server has answered. */
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		return Robolectric.buildActivity(screen, startedAfterReply(from, screen)).setup().get();
	}

	/** A plain screen showing that fragment (no screen of the app hosts the tab fragments). */
	protected static Activity hosting(Fragment tab) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		host.getFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		return host;
	}

	/** The task as the worker holds it (service point 1), in that order state. */
	protected void held(int task, int worker, int orderState) {
		JSONObject t = server.task(task);
		t.put("WorkerUserID", worker);
		t.put("NetworkID", 1);
		t.put("TaskState", orderState == 6 ? 5 : 2);
		t.put("OrderState", orderState);
	}

	/** The text of view textId in each row that the list shows (headers and footers left out). */
	protected static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		int from = 0, to = adapter == null ? 0 : adapter.getCount();
		if (adapter instanceof HeaderViewListAdapter) {
			from = ((HeaderViewListAdapter) adapter).getHeadersCount();
			to -= ((HeaderViewListAdapter) adapter).getFootersCount();
		}
		for (int i = from; i < to; i++) {
			texts.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/** The ListView inside the PullToRefreshListView with that id. */
	protected static ListView list(Activity screen, int id) {
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	protected static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Stores a plain PNG of that size on the server (as the app's uploads do) and gives its address. */
	protected String uploadedImage(int width, int height) throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/UploadFile/AddImg").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=B0");
		try (OutputStream out = c.getOutputStream()) {
			out.write("--B0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"h.png\"\r\n\r\n".getBytes(UTF_8));
			out.write(png.toByteArray());
			out.write("\r\n--B0--\r\n".getBytes(UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), UTF_8)).getString("Data");
		}
	}

	/** Pulls the list up at its end, as a finger does: the screen's listener asks for the next page. */
	protected static void pullUp(PullToRefreshBase<?> list) {
		refreshListener(list).onPullUpToRefresh(list);
	}

	/** Pulls the list down at its top, as a finger does: the screen's listener loads the first page again. */
	protected static void pullDown(PullToRefreshBase<?> list) {
		refreshListener(list).onPullDownToRefresh(list);
	}

	private static PullToRefreshBase.OnRefreshListener2 refreshListener(PullToRefreshBase<?> list) {
		try {
			Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			listener.setAccessible(true);
			return (PullToRefreshBase.OnRefreshListener2) listener.get(list);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps row i of a list (PullToRefreshListView rows count from 1: its header is row 0). */
	protected static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
