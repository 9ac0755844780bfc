/*
 * Checks that the main screen's Rommanage entry starts the Rommanage screen, and that confirming
 * each of that screen's dialogs sends the expected root commands, shows the expected toast and
 * finishes the screen. The table-driven test runs each flash or OTA entry twice. With its file
 * absent, nothing may be sent and the not-found message is shown. With an empty file created, the
 * commands must match.
 */
package com.eltetec.gNovotools;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RommanageTest extends RootShellTest {

	@Test
	public void mainScreenEntryOpensRommanage() {
		Novotools main = Robolectric.buildActivity(Novotools.class).setup().get();
		click(main, "Rommanage");
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Rommanage.class.getName(), intent.getComponent().getClassName());
		// The screen is built from the started intent, so the check runs against the activity the
		// main screen actually asked for.
		Rommanage screen = Robolectric.buildActivity(Rommanage.class, intent).setup().get();
		assertEquals(screen.findPreference("Flashboot"), screen.getListView().getItemAtPosition(0));
	}

	@Test
	public void flashAndOtaRunOnlyWhenTheirFileIsThere() throws Exception {
		Object[][] cases = {
				{"Flashboot", "/sdcard/boot.img", R.string.boot_message, R.string.boot_notfound_message,
						List.of("dd if=/sdcard/boot.img of=/dev/bootimg")},
				{"Flashrecovery", "/sdcard/recovery.img", R.string.recovery_message, R.string.recovery_notfound_message,
						List.of("dd if=/sdcard/recovery.img of=/dev/recovery")},
				{"Ota", "/sdcard/update.zip", R.string.ota_message, R.string.ota_notfound_message,
						List.of("echo --update_rom=/sdcard/update.zip >/sdcard/genokolar_command", "reboot recovery")}};
		for (Object[] entry : cases) {
			File file = new File((String) entry[1]);
			file.delete();
			okOn((String) entry[0], (Integer) entry[3], List.of());
			// mkdirs is needed when /sdcard does not yet exist on the machine running the tests;
			// otherwise createNewFile would throw.
			file.getParentFile().mkdirs();
			assertTrue(file.createNewFile());
			try {
				okOn((String) entry[0], (Integer) entry[2], (List<?>) entry[4]);
			} finally {
				file.delete();
			}
		}
	}

	@Test
	public void amssMountsThePartition() throws Exception {
		okOn("Amss", R.string.amss_message, List.of("mount -o remount rw /", "mkdir /amss",
				"mount -t vfat /dev/block/mmcblk0p3 /amss"));
	}

	/**
	 * Builds a new screen on each call, since confirming finishes it, and deletes the log
	 * afterwards so the next call starts from an empty log.
	 */
	private void okOn(String key, int message, List<?> commands) throws Exception {
		Rommanage screen = Robolectric.buildActivity(Rommanage.class).setup().get();
		click(screen, key);
		answer(BUTTON_POSITIVE);
		assertEquals(commands, sent());
		assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		LOG.delete();
	}
}
