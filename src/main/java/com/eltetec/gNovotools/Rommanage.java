/*
 * Offers four root actions on a preference screen: write a boot or recovery image from the sdcard
 * to a device node, queue an update package and reboot to recovery, or mount a partition at /amss.
 * onCreate looks up the preferences by key, and onPreferenceTreeClick matches them by reference to
 * open a confirmation dialog whose OK button calls the action method. The three file-based actions
 * first check the source file with filesStatus and show a not-found toast instead of running
 * anything when it is absent. Each action shows a result toast, or an error toast if a command
 * throws, and then calls finish().
 */
package com.eltetec.gNovotools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class Rommanage extends PreferenceActivity {
	/**
	 * The four fields are filled from R.xml.rommanage by key in onCreate and used only for
	 * reference comparison with the clicked preference.
	 */
	private PreferenceScreen mFlashboot;
	private PreferenceScreen mFlashrecovery;
	private PreferenceScreen mOta;
	private PreferenceScreen mAmss;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.rommanage);
		PreferenceScreen prefSet = getPreferenceScreen();
		mFlashboot = (PreferenceScreen) prefSet.findPreference("Flashboot");
		mFlashrecovery = (PreferenceScreen) prefSet.findPreference("Flashrecovery");
		mOta = (PreferenceScreen) prefSet.findPreference("Ota");
		mAmss = (PreferenceScreen) prefSet.findPreference("Amss");
	}
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {
    	if (preference == mFlashboot ) {
    		showFlashbootDialog();
    	} else if (preference == mFlashrecovery) {
    		showFlashrecoveryDialog();
    	} else if (preference == mOta) {
    		showOtaDialog();
    	} else if (preference == mAmss) {
    		showAmssDialog();
    	}
    	// The dialogs are only opened here; super still runs for every click.
    	return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

	private void showFlashbootDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.flashboot);
		builder.setMessage(R.string.flashboot_dialog_message);
		builder.setPositiveButton(android.R.string.ok, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						flashboot();
					}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}
    
	private void showFlashrecoveryDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.flashrecovery);
		builder.setMessage(R.string.flashrecovery_dialog_message);
		builder.setPositiveButton(android.R.string.ok, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						flashrecovery();
					}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}
	
	private void showOtaDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.ota_title);
		builder.setMessage(R.string.ota_dialog_message);
		builder.setPositiveButton(android.R.string.ok, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ota();
					}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}
	
	private void showAmssDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.amss_title);
		builder.setMessage(R.string.amss_dialog_message);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						amss();
					}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}
	/**
	 * Only File.exists is tested, so it also returns true when a directory sits at that path; the
	 * log tag carries the status and the message carries the path.
	 */
	public static boolean filesStatus(String pathFileName) { 
		File file = new File(pathFileName);
		if (!file.exists()) {
			Log.i("File not exist:", pathFileName);
			return false;
		}
		Log.i("File exist:", pathFileName);
		return true;
	}
	/**
	 * The image is copied with dd to /dev/bootimg. The success toast shows whenever the call
	 * returns without throwing, because nothing from the call is checked.
	 */
	public void flashboot() {
		try
		{
			if (filesStatus("/sdcard/boot.img")) {
				RootCmd.execRootCmdSilent("dd if=/sdcard/boot.img of=/dev/bootimg");
				Toast localToast1 = Toast.makeText(this, getString(R.string.boot_message), Toast.LENGTH_LONG);
				localToast1.show();
			} else {
				Toast localToast2 = Toast.makeText(this, getString(R.string.boot_notfound_message), Toast.LENGTH_LONG);
				localToast2.show();
			}
		} catch (Exception E) {
			Toast localToast3 = Toast.makeText(this, getString(R.string.toast_error), Toast.LENGTH_LONG);
			localToast3.show();
		}
		finish();
	}
	
	/**
	 * Same flow as flashboot, with /sdcard/recovery.img written to /dev/recovery.
	 */
	public void flashrecovery() {
		try
		{
			if (filesStatus("/sdcard/recovery.img")) {
				RootCmd.execRootCmdSilent("dd if=/sdcard/recovery.img of=/dev/recovery");
				Toast localToast4 = Toast.makeText(this, getString(R.string.recovery_message), Toast.LENGTH_LONG);
				localToast4.show();
			} else {
				Toast localToast5 = Toast.makeText(this, getString(R.string.recovery_notfound_message), Toast.LENGTH_LONG);
				localToast5.show();
			}
			
		} catch (Exception E) {
			Toast localToast6 = Toast.makeText(this, getString(R.string.toast_error), Toast.LENGTH_LONG);
			localToast6.show();
		}
		finish();
	}
	
	/**
	 * Order matters here: the --update_rom line is written to /sdcard/genokolar_command before the
	 * reboot command, because nothing in this app runs once the device goes down.
	 */
	public void ota() {
		try
		{
			if (filesStatus("/sdcard/update.zip")) {
				RootCmd.execRootCmdSilent("echo --update_rom=/sdcard/update.zip >/sdcard/genokolar_command");
				RootCmd.execRootCmdSilent("reboot recovery");
				Toast localToast2 = Toast.makeText(this, getString(R.string.ota_message), Toast.LENGTH_LONG);
				localToast2.show();
			} else {
				Toast localToast1 = Toast.makeText(this, getString(R.string.ota_notfound_message), Toast.LENGTH_LONG);
				localToast1.show();
			}
		} catch (Exception E) {
			Toast localToast3 = Toast.makeText(this, getString(R.string.toast_error), Toast.LENGTH_LONG);
			localToast3.show();
		}
		finish();
	}
	
	/**
	 * The steps depend on each other in order: / is remounted read-write so mkdir can create the
	 * /amss mount point, and only then is the vfat partition mounted there. There is no file
	 * check, so the success toast follows any run that does not throw.
	 */
	public void amss() {
		try
		{
			RootCmd.execRootCmdSilent("mount -o remount rw /");
			RootCmd.execRootCmdSilent("mkdir /amss");
			RootCmd.execRootCmdSilent("mount -t vfat /dev/block/mmcblk0p3 /amss");
			Toast localToast = Toast.makeText(this, getString(R.string.amss_message), Toast.LENGTH_LONG);
			localToast.show();
		} catch (Exception E) {
			Toast localToast1 = Toast.makeText(this, getString(R.string.toast_error), Toast.LENGTH_LONG);
			localToast1.show();
		}
		finish();
	}


}
