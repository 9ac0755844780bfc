/*
 * Shared base for the screen tests. A class-level check confirms that the first executable su on
 * PATH resolves to stubs/su, the log is deleted before each test, and static helpers click
 * preferences, press dialog buttons and read the logged commands. click and answer both drain the
 * main looper after acting, so any resulting dialog or posted work has run before a test reads the
 * log.
 */
package com.eltetec.gNovotools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceActivity;
import android.widget.ListView;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the app sent to the root shell, which is stubs/su (checked before any test), and a user's clicks. */
public abstract class RootShellTest {
	/**
	 * The path comes from the SU_LOG environment variable; if it is unset, getenv returns null and
	 * the File constructor throws, so the class fails when it loads.
	 */
	static final File LOG = new File(System.getenv("SU_LOG"));

	@BeforeClass
	public static void suOnPathIsTheStub() throws IOException {
		for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
			File su = new File(dir, "su");
			// Only the first executable su found in PATH order is compared, since that is the one
			// a PATH lookup of su would run.
			if (su.canExecute()) {
				assertEquals(new File("stubs/su").getCanonicalFile(), su.getCanonicalFile());
				return;
			}
		}
		fail("no su on PATH");
	}

	@Before
	public void clearLog() {
		LOG.delete();
	}

	static List<String> sent() throws IOException {
		// An absent log means nothing was sent, so it reads as an empty list rather than an error.
		return LOG.exists() ? Files.readAllLines(LOG.toPath()) : List.of();
	}

	static void click(PreferenceActivity activity, String key) {
		ListView list = activity.getListView();
		Object preference = activity.findPreference(key);
		for (int i = 0; i < list.getCount(); i++) {
			// Matching is by identity; a key with no preference yields null, matches no item, and
			// the click silently does nothing.
			if (list.getItemAtPosition(i) == preference) {
				shadowOf(list).performItemClick(i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
