package com.eltetec.gNovotools;

import java.io.DataOutputStream;

public class RootCmd {
	// Runs one command line in a root shell; returns su's exit status, or -1 where su could not be run
	public static int execRootCmdSilent(String cmd) {
		try {
			Process process = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(cmd + "\n");
			os.writeBytes("exit\n");
			os.flush();
			return process.waitFor();
		} catch (Exception E) {
			return -1;
		}
	}
}
