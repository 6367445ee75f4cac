package com.weltaria.adsapi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.weltaria.adsapi.util.DBTRequestUtil;
import com.weltaria.stub.AdServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Shared by the API tests: the ad-server stand-in on loopback, images, and waiting on the main looper. */
public final class ApiTestSupport {

	/** Starts the stand-in ad server on the response text, with "pic.png" (640x100) and "logo.png" beside it. */
	public static AdServer server(Context context, File folder, String response) throws Exception {
		File file = new File(folder, "response.json");
		Files.write(file.toPath(), response.getBytes(StandardCharsets.UTF_8));
		for (String name : new String[] {"pic.png", "logo.png"}) {
			Files.copy(ApiTestSupport.class.getResourceAsStream("/" + name), new File(folder, name).toPath());
		}
		AdServer server = new AdServer(file);
		context.getSharedPreferences(DBTRequestUtil.SETTING_FILE, Context.MODE_PRIVATE).edit()
				.putString(DBTRequestUtil.SETTING_API_URL, server.apiUrl()).commit();
		return server;
	}

	/** Idles the main looper until the condition holds or 10 s pass; returns the condition. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}
}
