/*
 * Broadcasts BOOT_COMPLETED and checks that the commands then sent to the root shell carry the
 * values of the settings. The first test does this with the defaults; the second does it after the
 * main screen toggled Vsync and key_light and set powermanage and lowmem to "0". bootSends joins
 * the logged lines with newlines and looks for each fragment as a substring, so the order of the
 * commands is not checked.
 */
package com.eltetec.gNovotools;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsStartupTest extends RootShellTest {

	@Test
	public void bootAppliesTheDefaults() throws Exception {
		bootSends("echo 1 > /sys/kernel/debug/msm_fb/0/vsync_enable", "chmod 644 /sys/class/leds/button-backlight/",
				"echo 1008000 >", "'1536,2048,6144,6656,7168,7680'");
	}

	@Test
	public void bootAppliesWhatTheMainScreenSet() throws Exception {
		Novotools main = Robolectric.buildActivity(Novotools.class).setup().get();
		click(main, "Vsync");
		// Each click flips its checkbox from the default, so boot is expected to write 0 for vsync
		// and for the button backlight.
		click(main, "key_light");
		((ListPreference) main.findPreference("powermanage")).setValue("0");
		((ListPreference) main.findPreference("lowmem")).setValue("0");
		bootSends("echo 0 > /sys/kernel/debug/msm_fb/0/vsync_enable", "echo 0 > /sys/class/leds/button-backlight/",
				"echo 480000 >", "'3674,4969,6264,8312,9607,11444'");
	}

	private void bootSends(String... fragments) throws Exception {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling the main looper lets the boot receiver run before the log is read.
		shadowOf(Looper.getMainLooper()).idle();
		String sent = String.join("\n", sent());
		for (String fragment : fragments) {
			assertTrue(fragment, sent.contains(fragment));
		}
	}
}
