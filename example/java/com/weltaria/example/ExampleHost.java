/*
 * Runs one ad adapter under Robolectric as a JUnit test, acting as its host. run() reads the
 * adapter class, settings and input file from system properties, then starts a local AdServer. It
 * builds an activity whose content holds a full-size welcome container and a bottom-aligned banner
 * area, and it stores the server's API URL in settings. It then hands control to the part that
 * matches the adapter type, and that part calls back into waitFor, idle, tap, screenshot and
 * print. The adapter reports through the MMUConfigInterface and WelcomeProperties methods, and at
 * the end every request the server received is printed.
 */
package com.weltaria.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.adapters.DAUNativeAdapter;
import com.telnenor.adapters.MMUAdapter;
import com.telnenor.config.MMUConfigInterface;
import com.telnenor.mobile.sdk.config.WelcomeProperties;
import com.weltaria.adsapi.util.DBTRequestUtil;
import com.weltaria.game.R;
import com.weltaria.stub.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The example: plays an ad host's part for the adapter named by -Dadapter, with -Dnetset as its
 * settings and -Dinput as the ad server's response (or the stand-in SDK's ads), under Robolectric.
 * Prints what the host receives and what the ad server was asked, and saves a PNG of the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExampleHost implements MMUConfigInterface, WelcomeProperties {

	/**
	 * The public fields are shared with the parts. They are filled in run() before any part is
	 * called and stay null until then.
	 */
	public Activity activity;
	public RelativeLayout bannerArea;
	public RelativeLayout welcome;
	public String netset;
	public File input;
	/**
	 * Ends with '/', so picture names from the input are appended directly.
	 */
	public String serverUrl;
	/** Every call the adapter made on the host, as "call detail". */
	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	private Class<?> adapterClass;

	@Test
	public void run() throws Exception {
		// All three properties must be set: Class.forName and new File both throw on a null name.
		adapterClass = Class.forName(System.getProperty("adapter"));
		netset = System.getProperty("netset");
		input = new File(System.getProperty("input")).getAbsoluteFile();
		AdServer server = new AdServer(input);
		serverUrl = server.baseUrl() + "/";

		activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout root = new RelativeLayout(activity);
		welcome = new RelativeLayout(activity);
		welcome.setId(R.id.telnenor_layout_iv);
		root.addView(welcome, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		bannerArea = new RelativeLayout(activity);
		RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Keeps views added through addMogoView at the bottom of the screen, drawn over the
		// welcome container, which was added earlier.
		bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		root.addView(bannerArea, bannerParams);
		activity.setContentView(root);
		// The shown activity is on top of its task, as Android would have it.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = activity.getComponentName();
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		// commit() writes synchronously, so the local server's API URL is stored under
		// DBTRequestUtil's file and key before any adapter runs.
		activity.getSharedPreferences(DBTRequestUtil.SETTING_FILE, Context.MODE_PRIVATE).edit()
				.putString(DBTRequestUtil.SETTING_API_URL, server.apiUrl()).commit();
		print("host: " + adapterClass.getName() + " netset=" + netset + " input=" + input.getName());

		// MMUAdapter is checked before DAUNativeAdapter, and every other class is treated as a
		// custom adapter. For class names starting with GDT, the SDK's ads are queued before the
		// run and their exposure and click counts are printed after it.
		if (MMUAdapter.class.isAssignableFrom(adapterClass)) {
			MmuPlatformPart.run(this, adapterClass);
		} else if (DAUNativeAdapter.class.isAssignableFrom(adapterClass)) {
			DauPart.run(this, adapterClass);
		} else {
			if (adapterClass.getSimpleName().startsWith("GDT")) {
				GdtPart.queue(this, adapterClass);
			}
			MmuCustomPart.run(this, adapterClass);
			if (adapterClass.getSimpleName().startsWith("GDT")) {
				GdtPart.printAdData(this);
			}
		}
		// Gives late callbacks and requests half a second before the server's request log is
		// printed.
		idle(500);
		for (String request : server.requests()) {
			System.out.println("SERVER <- GET " + request);
		}
		server.stop();
	}

	public void print(String line) {
		System.out.println(line);
	}

	/** Idles the main looper, its clock kept with real time, until cond holds or ms pass. */
	public boolean waitFor(BooleanSupplier cond, long ms) {
		// Each round advances the main looper's clock by 20 ms and sleeps 20 ms, so posted delays
		// and real network threads move at the same pace. With ms = 5000 that is at most about 250
		// rounds.
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A last idle runs anything already due, and the condition is checked once more, so a
		// result that arrives during the final round still counts.
		shadowOf(Looper.getMainLooper()).idle();
		return cond.getAsBoolean();
	}

	public void idle(long ms) {
		// The condition never holds, so this always runs for the full time.
		waitFor(() -> false, ms);
	}

	public void screenshot() {
		// Idling first lets pending layout and drawing settle before the window is captured.
		idle(300);
		View decor = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size. The file goes under target/, named
		// after the adapter's simple name, and replaces one from an earlier run.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/example-" + adapterClass.getSimpleName() + ".png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		print("host: screenshot " + file);
	}

	public void tap(View v) {
		// performClick calls the click listener directly, without touch events; the idle after it
		// runs any work the listener posted.
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Override
	public WelcomeProperties getMMUConfigCenter() {
		// The host also serves as its own config center.
		return this;
	}

	@Override
	public void addMogoView(View view, ViewGroup.LayoutParams params) {
		// Adapters' views go into the bottom banner area.
		bannerArea.addView(view, params);
	}

	@Override
	public void onAdapterCall(String call, String detail) {
		// The call is recorded before it is printed; MmuCustomPart searches this list while it
		// waits.
		calls.add(call + " " + detail);
		print("HOST <- " + call + " " + detail);
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	@Override
	public ViewGroup getWelcomeContainer() {
		return welcome;
	}
}
