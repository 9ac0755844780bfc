/*
 * Shows a preference screen of power actions, a mass-storage checkbox and a link entry, and turns
 * clicks on them into device commands. onCreate looks up each preference by key, and
 * onPreferenceTreeClick matches the clicked preference against those fields by reference. The four
 * power entries open a confirmation dialog whose OK button calls an action method; that method
 * passes a shell command string to RootCmd.execRootCmdSilent, shows an error toast if it throws,
 * then finishes the activity. The checkbox instead runs usbmass directly, and the link entry opens
 * a web page.
 */
package com.eltetec.gNovotools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.widget.Toast;

public class Novotools extends PreferenceActivity{
	/**
	 * Each field holds the preference found under its key in R.xml.novotools; a key missing from
	 * the XML leaves the field null, so its branch in onPreferenceTreeClick can never match.
	 */
	private PreferenceScreen mShutdown;
	private PreferenceScreen mReboot;
	private PreferenceScreen mRecovery;
	private PreferenceScreen mFastboot;
	private CheckBoxPreference mUMS;
	private PreferenceScreen mApp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.novotools);
		PreferenceScreen prefSet = getPreferenceScreen();
		mShutdown = (PreferenceScreen) prefSet.findPreference("Shutdown");
		mReboot = (PreferenceScreen) prefSet.findPreference("Reboot");
		mRecovery = (PreferenceScreen) prefSet.findPreference("Recovery");
		mFastboot = (PreferenceScreen) prefSet.findPreference("Fastboot");
		// The entry under "UMS" must be a checkbox in the XML, or this cast throws
		// ClassCastException.
		mUMS = (CheckBoxPreference) prefSet.findPreference("UMS");
		mApp = (PreferenceScreen) prefSet.findPreference("592zn");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back kills the whole process; all other keys are swallowed
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// killProcess ends the process at once, so no finish() runs and lifecycle callbacks
			// such as onDestroy are skipped.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return true;
	}
	
    /**
     * By the time this runs for mUMS, the checkbox has already toggled and saved its new state,
     * which usbmass then reads back from shared preferences. Every branch still falls through to
     * super, so the default handling runs as well.
     */
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {
    	if (preference == mShutdown) {
    		showShutdownDialog();
    	} else if (preference == mReboot) {
    		showRebootDialog();
    	} else if (preference == mRecovery)  {
    		showRecoveryDialog();
    	} else if (preference == mFastboot) {
    		showFastbootDialog();
    	} else if (preference == mUMS) {
    		usbmass();
    	} else if (preference == mApp) {
	        weibo();
	    }
    	return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
    
    /**
     * All four show*Dialog methods follow this shape: OK calls the matching action, and Cancel has
     * a null listener so it only dismisses the dialog.
     */
    private void showShutdownDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.shutdown);
		builder.setMessage(R.string.shutdown_dialog_message);
		builder.setPositiveButton(android.R.string.ok, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						shutdown();
					}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
    }
	
    private void showRebootDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.reboot);
		builder.setMessage(R.string.reboot_dialog_message);
		builder.setPositiveButton(android.R.string.ok, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						reboot();
					}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
    }
    
    private void showRecoveryDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.recovery);
		builder.setMessage(R.string.recovery_dialog_message);
		builder.setPositiveButton(android.R.string.ok, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						recovery();
					}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
    }
    
    private void showFastbootDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.fastboot);
		builder.setMessage(R.string.fastboot_dialog_message);
		builder.setPositiveButton(android.R.string.ok, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						fastboot();
					}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
    }
    
	/**
	 * finish() runs whether or not the command threw, so the activity closes either way; the toast
	 * still appears because it is not tied to the activity window.
	 */
	private void recovery() {
		try {
			RootCmd.execRootCmdSilent("reboot recovery");
		} catch (Exception E) {
			Toast localToast = Toast.makeText(this, getString(R.string.toast_error), Toast.LENGTH_LONG);
			localToast.show();
		}
		finish();
	}
	
	public void reboot() {
		try {
			RootCmd.execRootCmdSilent("reboot");
		} catch (Exception E) {
			Toast localToast = Toast.makeText(this, getString(R.string.toast_error), Toast.LENGTH_LONG);
			localToast.show();
		}
		finish();
	}

	public void shutdown() {
		try {
			RootCmd.execRootCmdSilent("reboot -p");
		} catch (Exception E) {
			Toast localToast = Toast.makeText(this, getString(R.string.toast_error), Toast.LENGTH_LONG);
			localToast.show();
		}
		finish();
	}
	
	public void fastboot() {
		try {
			RootCmd.execRootCmdSilent("reboot bootloader");
		} catch (Exception E){
			Toast localToast = Toast.makeText(this, getString(R.string.toast_error), Toast.LENGTH_LONG);
			localToast.show();
		}
		finish();
	}
	
	/**
	 * The stored "UMS" value defaults to true, so with nothing saved the device paths are written
	 * rather than 0. The true branch writes a device path into each of the two LUN files, and the
	 * false branch writes 0 into both. Unlike the power actions, these calls have no try/catch and
	 * usbmass does not finish the activity.
	 */
	public void usbmass() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		if (prefs.getBoolean("UMS", true)) {
			RootCmd.execRootCmdSilent("echo /dev/block/vold/179:97 >/sys/class/android_usb/android0/f_mass_storage/lun1/file");
			RootCmd.execRootCmdSilent("echo /dev/block/vold/179:14 >/sys/class/android_usb/android0/f_mass_storage/lun2/file");
		} else {
			RootCmd.execRootCmdSilent("echo 0 >/sys/class/android_usb/android0/f_mass_storage/lun1/file");
			RootCmd.execRootCmdSilent("echo 0 >/sys/class/android_usb/android0/f_mass_storage/lun2/file");
		}
	}

	/**
	 * ACTION_VIEW with an http URI lets the system choose an app, typically a browser, to open the
	 * page.
	 */
	public void weibo() {
		String uri = "http://www.forum.example";
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(uri));
		startActivity(intent);
	}


 }
