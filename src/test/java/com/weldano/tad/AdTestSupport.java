package com.weldano.tad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.weldano.tad.sdk.AdConfig;
import com.weldano.tad.sdk.AdManager;
import com.weldano.tad.sdk.activity.AdHostActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Runs the SDK's pages as a new process would, against a copy of the ad-server stand-in folder. */
class AdTestSupport {

	final File server;

	AdTestSupport() throws Exception {
		restart();
		setStatic(AdManager.class, "instance", null);
		setStatic(AdManager.class, "currentAd", null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = Files.createTempDirectory("adserver").toFile();
		for (File f : new File("stubs/adserver").listFiles()) {
			Files.copy(f.toPath(), new File(server, f.getName()).toPath());
		}
		System.setProperty(AdConfig.SERVER_PROPERTY, server.toURI().toString());
	}

	/** A new process of the same app: the SDK's singletons start again over the stored policy. */
	void restart() throws Exception {
		for (String field : new String[] { "instance", "started", "loaded" }) {
			setStatic(PrivacyPrefs.class, field, null);
		}
	}

	void write(String name, String text) throws IOException {
		FileWriter out = new FileWriter(new File(server, name));
		out.write(text);
		out.close();
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value == null && field.getType() == boolean.class ? Boolean.FALSE : value);
	}

	/** The agreement dialog, while it shows. */
	static AlertDialog agreement() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	/** Starts the host activity that the caller asked for through the loader. */
	static ActivityController<AdHostActivity> startHost(Activity caller) {
		await(() -> shadowOf(caller).peekNextStartedActivity() != null);
		Intent intent = shadowOf(caller).getNextStartedActivity();
		return Robolectric.buildActivity(AdHostActivity.class, intent).setup();
	}

	/** Lets the SDK's threads and the main looper run until cond holds (10 s at most). */
	static boolean await(BooleanSupplier cond) {
		for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return cond.getAsBoolean();
	}
}
