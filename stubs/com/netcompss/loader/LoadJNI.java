// Stand-in for ffmpeg4android's com.netcompss.loader.LoadJNI, which no registry serves. A plain
// stand-in that lets the app's code run: it hands the command to Debian's ffmpeg. It has no licence
// check of its own and passes none.
package com.netcompss.loader;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoadJNI {

	/**
	 * Runs "ffmpeg" from the PATH with command's arguments after its first element ("ffmpeg"),
	 * unchanged, waits for it and writes its whole output (stdout and stderr) to workFolder/vk.log,
	 * replacing an earlier one. ffmpeg reads no input. The output is not interpreted here.
	 */
	public void run(String[] command, String workFolder, Context ctx) throws Exception {
		File folder = new File(workFolder);
		folder.mkdirs();
		List<String> args = new ArrayList<String>();
		args.add("ffmpeg");
		args.addAll(Arrays.asList(command).subList(1, command.length));
		Process process = new ProcessBuilder(args)
				.redirectErrorStream(true)
				.redirectInput(new File("/dev/null"))
				.redirectOutput(new File(folder, "vk.log"))
				.start();
		process.waitFor();
	}
}
