/*
 * Reapplies saved tweaks when it receives a broadcast; onReceive does not inspect the intent, so
 * every delivered intent runs all the writes. It reads four keys from the default shared
 * preferences: the Vsync and key_light booleans, and the powermanage and lowmem strings, which are
 * parsed to ints. Each choice becomes shell commands passed to RootCmd.execRootCmdSilent, applied
 * in the order vsync, button backlight, CPU frequency, then low-memory settings.
 */
package com.eltetec.gNovotools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsStartup extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent bootintent) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);


	// Both branches rewrite /system/bin/vsync as a one-line script, make it executable and run it;
	// only the digit written to vsync_enable differs, 0 when checked and 1 otherwise. Vsync
	// defaults to false, so with nothing saved the script writes 1.
	if (prefs.getBoolean("Vsync", false)) {
		RootCmd.execRootCmdSilent("echo 'mount -t debugfs debugfs /sys/kernel/debug ; echo 0 > /sys/kernel/debug/msm_fb/0/vsync_enable; umount /sys/kernel/debug' > /system/bin/vsync");
		RootCmd.execRootCmdSilent("chmod 755 /system/bin/vsync");
		RootCmd.execRootCmdSilent("vsync");
	} else {
		RootCmd.execRootCmdSilent("echo 'mount -t debugfs debugfs /sys/kernel/debug ; echo 1 > /sys/kernel/debug/msm_fb/0/vsync_enable; umount /sys/kernel/debug' > /system/bin/vsync");
		RootCmd.execRootCmdSilent("chmod 755 /system/bin/vsync");
		RootCmd.execRootCmdSilent("vsync");
	}

	// key_light defaults to true. Checked only restores mode 644, and unchecked writes 0 to
	// brightness and then sets mode 444, which removes every write permission bit.
	if (prefs.getBoolean("key_light", true)) {
		RootCmd.execRootCmdSilent("chmod 644 /sys/class/leds/button-backlight/brightness");
	} else {
		RootCmd.execRootCmdSilent("echo 0 > /sys/class/leds/button-backlight/brightness ; chmod 444 /sys/class/leds/button-backlight/brightness");
	}

	// The value is stored as a string and parsed here. A non-numeric value makes Integer.parseInt
	// throw NumberFormatException, which ends onReceive before the lowmem step runs.
	String powermanage = prefs.getString("powermanage", "2");
	int powermanageValue = Integer.parseInt(powermanage);
	// Every case sets the ondemand governor and a 122880 minimum; only scaling_max_freq differs.
	// For example, 0 writes 480000, 1 writes 600000, and 2 or any other value writes 1008000.
	switch (powermanageValue) {
	case 0:
		RootCmd.execRootCmdSilent("echo ondemand > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor");
		RootCmd.execRootCmdSilent("echo 122880 > /sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");
		RootCmd.execRootCmdSilent("echo 480000 > /sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq");
		break;
	case 1:
		RootCmd.execRootCmdSilent("echo ondemand > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor");
		RootCmd.execRootCmdSilent("echo 122880 > /sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");
		RootCmd.execRootCmdSilent("echo 600000 > /sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq");
		break;
	case 2:
		RootCmd.execRootCmdSilent("echo ondemand > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor");
		RootCmd.execRootCmdSilent("echo 122880 > /sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");
		RootCmd.execRootCmdSilent("echo 1008000 > /sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq");
		break;
	default:
		RootCmd.execRootCmdSilent("echo ondemand > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor");
		RootCmd.execRootCmdSilent("echo 122880 > /sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");
		RootCmd.execRootCmdSilent("echo 1008000 > /sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq");
		break;
	}
	// Every case writes the same adj list and the same two sysctl values; only minfree differs,
	// with six values matching the six adj entries. The default branch copies case 2, so a stored
	// value such as 7 writes 1536,2048,6144,6656,7168,7680.
	String lowmem = prefs.getString("lowmem", "2");
	int lowmemValue = Integer.parseInt(lowmem);	
	switch (lowmemValue) {
			case 0:
		RootCmd.execRootCmdSilent("echo '0,1,2,4,9,15' > /sys/module/lowmemorykiller/parameters/adj");
		RootCmd.execRootCmdSilent("echo '3674,4969,6264,8312,9607,11444' > /sys/module/lowmemorykiller/parameters/minfree");
		RootCmd.execRootCmdSilent("busybox sysctl -w kernel.panic_on_oops=1");
		RootCmd.execRootCmdSilent("busybox sysctl -w kernel.panic=0");
		break;
	case 1:
		RootCmd.execRootCmdSilent("echo '0,1,2,4,9,15' > /sys/module/lowmemorykiller/parameters/adj");
		RootCmd.execRootCmdSilent("echo '1536,2048,5120,7680,10240,12800' > /sys/module/lowmemorykiller/parameters/minfree");
		RootCmd.execRootCmdSilent("busybox sysctl -w kernel.panic_on_oops=1");
		RootCmd.execRootCmdSilent("busybox sysctl -w kernel.panic=0");
		break;
	case 2:
		RootCmd.execRootCmdSilent("echo '0,1,2,4,9,15' > /sys/module/lowmemorykiller/parameters/adj");
		RootCmd.execRootCmdSilent("echo '1536,2048,6144,6656,7168,7680' > /sys/module/lowmemorykiller/parameters/minfree");
		RootCmd.execRootCmdSilent("busybox sysctl -w kernel.panic_on_oops=1");
		RootCmd.execRootCmdSilent("busybox sysctl -w kernel.panic=0");
		break;
	case 3:
		RootCmd.execRootCmdSilent("echo '0,1,2,4,9,15' > /sys/module/lowmemorykiller/parameters/adj");
		RootCmd.execRootCmdSilent("echo '1536,2048,5632,6144,6656,6656' > /sys/module/lowmemorykiller/parameters/minfree");
		RootCmd.execRootCmdSilent("busybox sysctl -w kernel.panic_on_oops=1");
		RootCmd.execRootCmdSilent("busybox sysctl -w kernel.panic=0");
		break;
	case 4:
		RootCmd.execRootCmdSilent("echo '0,1,2,4,9,15' > /sys/module/lowmemorykiller/parameters/adj");
		RootCmd.execRootCmdSilent("echo '1536,5120,10240,17920,20480,25600' > /sys/module/lowmemorykiller/parameters/minfree");
		RootCmd.execRootCmdSilent("busybox sysctl -w kernel.panic_on_oops=1");
		RootCmd.execRootCmdSilent("busybox sysctl -w kernel.panic=0");
		break;
	default:
		RootCmd.execRootCmdSilent("echo '0,1,2,4,9,15' > /sys/module/lowmemorykiller/parameters/adj");
		RootCmd.execRootCmdSilent("echo '1536,2048,6144,6656,7168,7680' > /sys/module/lowmemorykiller/parameters/minfree");
		RootCmd.execRootCmdSilent("busybox sysctl -w kernel.panic_on_oops=1");
		RootCmd.execRootCmdSilent("busybox sysctl -w kernel.panic=0");
		break;
	}
	}
}
