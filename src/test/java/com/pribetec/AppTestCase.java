package com.pribetec;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.backend.BackendServer;
import com.pribetec.backend.Codec;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the backend replacement on a free port, reached through the proxy
 * setting as the app reaches its hosts, and the location stand-in's settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static BackendServer backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = BackendServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		System.setProperty("http.nonProxyHosts", "");
		System.setProperty("location.city", "深圳市");
		System.setProperty("location.province", "广东省");
		System.setProperty("location.latitude", "22.54");
		System.setProperty("location.longitude", "114.05");
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** Idles the main looper until the condition holds: Volley answers from its own threads. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the main looper's clock move on by the second that a location fix takes, then waits as waitUntil. */
	protected static void waitForFix(BooleanSupplier condition) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitUntil(condition);
	}

	/** Waits until a toast with this text has shown. */
	protected static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** What a request shows when its connection is refused. */
	protected static final String NO_NETWORK = "网络连接已经断开，请检查";

	/** Runs the step with the backend out of reach, as on a lost network, until the app's toast for that shows. */
	protected static void withoutNetwork(Runnable step) {
		withoutNetwork(step, () -> NO_NETWORK.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Runs the step with the backend out of reach until the failure shows. */
	protected static void withoutNetwork(Runnable step, BooleanSupplier failed) {
		System.setProperty("http.proxyPort", "1");
		try {
			step.run();
			waitUntil(failed);
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		}
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Opens the activity that the given one started last, with its intent. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T openNext(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + type.getSimpleName() + " but got " + next,
				next != null && type.getName().equals(next.getComponent().getClassName()));
		return open(type, next);
	}

	/** Calls an action of the backend through the request protocol, as another client would. */
	protected static JSONObject call(String action, Object data) throws Exception {
		String json = data instanceof String ? (String) data : JSON.toJSONString(data);
		String encrypted = Codec.encrypt(json);
		String timer = Codec.encrypt(String.valueOf(System.currentTimeMillis()));
		String form = "data=" + enc(encrypted) + "&timer=" + enc(timer) + "&action=" + enc(action)
				+ "&session=&version=1.0&sign=" + enc(Codec.sign(encrypted, timer));
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port()
				+ "/IApp/IApp.ashx").openConnection(java.net.Proxy.NO_PROXY);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
			JSONObject reply = JSON.parseObject(in.useDelimiter("\\A").next());
			String answer = reply.getString("data");
			if (answer != null && !answer.isEmpty()) {
				reply.put("answer", Codec.decrypt(answer));
			}
			return reply;
		}
	}

	private static String enc(String value) throws Exception {
		return URLEncoder.encode(value, "UTF-8");
	}

	/** Closes the windows a test left open, so their timers (home adverts, SMS countdowns) lay out nothing in the next test. */
	@org.junit.After
	public void closeWindows() {
		android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
		for (android.view.View root : new java.util.ArrayList<>(windows.getWindowViews())) {
			windows.removeView(root, true);
		}
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Delivers the finished activity's result to the one that started it. */
	protected static void handBack(Activity child, Activity parent) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(new Intent(parent, child.getClass()), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** Has the backend send the mobile a verification code, as the app's sendSMS does; returns the code. */
	protected static String smsCode(String mobile) throws Exception {
		call("sendSMS", json("mobile", mobile, "sms", "135790"));
		return "135790";
	}

	protected static JSONObject json(Object... pairs) {
		JSONObject json = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2)
			json.put((String) pairs[i], pairs[i + 1]);
		return json;
	}
}
