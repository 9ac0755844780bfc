/*
 * Drives the main Novotools preference screen and checks each entry's effect by reading back the
 * root-shell log through the inherited click, answer and sent helpers. The base class empties the
 * log before each test, and tests that check several actions delete it again between steps, so
 * each assertion sees only the commands from one action. Entries that ask for confirmation are
 * clicked and then answered with a dialog button, after which the log and the activity's finishing
 * state are compared. Other entries are checked through the next started intent or through the
 * process-kill shadow.
 */
package com.eltetec.gNovotools;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class NovotoolsTest extends RootShellTest {
	private Novotools activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(Novotools.class).setup().get();
	}

	@Test
	public void mainScreenOpens() {
		// Position 0 of the list must be the Shutdown preference itself, so any entry placed
		// before it fails this check.
		assertEquals(activity.findPreference("Shutdown"), activity.getListView().getItemAtPosition(0));
		for (String key : new String[] {"Reboot", "Recovery", "Fastboot", "UMS", "592zn"}) {
			assertTrue(key, activity.findPreference(key) != null);
		}
	}

	@Test
	public void rebootEntriesSendTheirCommandOnOkOnly() throws Exception {
		String[][] cases = {{"Shutdown", "reboot -p"}, {"Reboot", "reboot"},
				{"Recovery", "reboot recovery"}, {"Fastboot", "reboot bootloader"}};
		for (String[] entry : cases) {
			// Each case builds a fresh activity, because a confirmed choice leaves the screen
			// finishing and it could not be reused for the next entry.
			Novotools screen = Robolectric.buildActivity(Novotools.class).setup().get();
			click(screen, entry[0]);
			answer(BUTTON_NEGATIVE);
			assertEquals(List.of(), sent());
			assertFalse(screen.isFinishing());
			click(screen, entry[0]);
			answer(BUTTON_POSITIVE);
			assertEquals(List.of(entry[1]), sent());
			assertTrue(screen.isFinishing());
			// Clearing the log here keeps the next case's assertions from seeing this case's
			// command.
			LOG.delete();
		}
	}

	@Test
	public void usbMassStorageSwitchesBothLuns() throws Exception {
		click(activity, "UMS");
		assertEquals(List.of("echo 0 >/sys/class/android_usb/android0/f_mass_storage/lun1/file",
				"echo 0 >/sys/class/android_usb/android0/f_mass_storage/lun2/file"), sent());
		LOG.delete();
		// The second click on the same entry must send the other pair of writes, so the entry
		// alternates between writing 0 to both LUN files and writing the two vold block devices.
		click(activity, "UMS");
		assertEquals(List.of("echo /dev/block/vold/179:97 >/sys/class/android_usb/android0/f_mass_storage/lun1/file",
				"echo /dev/block/vold/179:14 >/sys/class/android_usb/android0/f_mass_storage/lun2/file"), sent());
	}

	@Test
	public void forumEntryOpensTheForum() {
		click(activity, "592zn");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.forum.example", intent.getDataString());
	}

	@Test
	public void backKillsTheProcessOtherKeysAreSwallowed() {
		// MENU must be reported as handled (true) without killing the process; only BACK is
		// expected to kill it.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
