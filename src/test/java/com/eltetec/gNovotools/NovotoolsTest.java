package com.eltetec.gNovotools;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NovotoolsTest extends RootShellTest {
	private Novotools activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(Novotools.class).setup().get();
	}

	@Test
	public void mainScreenOpens() {
		assertEquals(activity.findPreference("Shutdown"), activity.getListView().getItemAtPosition(0));
		for (String key : new String[] {"Reboot", "Recovery", "Fastboot", "592zn"}) {
			assertTrue(key, activity.findPreference(key) != null);
		}
	}

	@Test
	public void rebootEntriesSendTheirCommandOnOkOnly() throws Exception {
		String[][] cases = {{"Shutdown", "reboot -p"}, {"Reboot", "reboot"},
				{"Recovery", "reboot recovery"}, {"Fastboot", "reboot bootloader"}};
		for (String[] entry : cases) {
			Novotools screen = Robolectric.buildActivity(Novotools.class).setup().get();
			click(screen, entry[0]);
			answer(BUTTON_NEGATIVE);
			assertEquals(List.of(), sent());
			assertFalse(screen.isFinishing());
			click(screen, entry[0]);
			answer(BUTTON_POSITIVE);
			assertEquals(List.of(entry[1]), sent());
			assertTrue(screen.isFinishing());
			LOG.delete();
		}
	}
}
