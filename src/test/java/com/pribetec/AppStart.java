/*
 * Robolectric test run as a start command. It drives LaunchActivity to MainActivity against the
 * test backend and waits on the backend's stored rows to confirm the push binding. It then renders
 * the home window into a bitmap and writes that bitmap as a PNG. Native graphics mode gives the
 * bitmap real drawn pixels.
 */
package com.pribetec;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.pribetec.activity.BindPushService;
import com.pribetec.activity.LaunchActivity;
import com.pribetec.activity.MainActivity;
import com.pribetec.backend.BackendServer;
import com.pribetec.util.config.ConfigUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command: the backend replacement on -Dstart.port (or a free port), the app from
 * LaunchActivity to the home screen, its texts printed and its screenshot in target/home.png, then the
 * push binding service that the app started, run as a device runs it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestCase {

	@BeforeClass
	public static void startOnPort() throws Exception {
		// Port 0, the default, keeps the backend already started; any other value restarts the
		// backend on that port and sets the http.proxyPort system property to match.
		int port = Integer.getInteger("start.port", 0);
		if (port != 0) {
			backend.stop();
			backend = BackendServer.start(port);
			System.setProperty("http.proxyPort", String.valueOf(port));
		}
		System.out.println("backend on " + backend.store().baseUrl());
	}

	@Test
	public void start() throws Exception {
		LaunchActivity launch = open(LaunchActivity.class);
		// Advances the main looper's clock by 1.5 s, so tasks that LaunchActivity posted with
		// delays up to that long run before the next activity is looked for.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
		MainActivity home = openNext(launch, MainActivity.class);
		TextView city = home.findViewById(R.id.view_left_location_tv);
		TextView advert = home.findViewById(R.id.main_tip_tv);
		// Waits until a city code is stored and the advert text is filled in, since neither is set
		// when the screen first opens.
		waitForFix(() -> !ConfigUtils.getSelectCode(home).isEmpty() && advert.length() > 0);
		System.out.println("title bar: " + city.getText() + " | "
				+ (home.findViewById(R.id.title_name_img).getVisibility() == View.VISIBLE ? "[title image]" : "")
				+ " | " + ((TextView) home.findViewById(R.id.view_right_login_tv)).getText());
		System.out.println("located city: " + city.getText() + " (code " + ConfigUtils.getSelectCode(home) + ")");
		System.out.println("advert: " + advert.getText());
		// Builds the service from the intent of the next started service, then runs onCreate and
		// onStartCommand with flags 0 and start id 1, as the system would.
		Robolectric.buildService(BindPushService.class, shadowOf(home.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		waitUntil(() -> !backend.store().rows("pushbindings").isEmpty());
		System.out.println("push binding: " + backend.store().rows("pushbindings").get(0));

		View decor = home.getWindow().getDecorView();
		// The qualifiers w360dp-h640dp at xhdpi, which is a density of 2, make the decor 720 by
		// 1280 pixels.
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		File png = new File("target/home.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
