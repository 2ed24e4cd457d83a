/*
 * Runs the external combine binary as a child process and passes the output path and then the
 * segment paths as its arguments. It polls for completion every 200 ms, asks the subclass's
 * isStopped on each poll and kills the process when that returns true. The method returns true
 * only for exit code 0.
 */
package com.gartetor.zj.combine.service;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 调用合并插件 getFilesDir()/combine/combine &lt;output&gt; &lt;seg1&gt; &lt;seg2&gt; ...
 */
abstract class CombinePlugin {

	/**
	 * @return 是否终止合并
	 */
	abstract boolean isStopped();

	/**
	 * 运行插件,终止时结束插件进程
	 * 
	 * @return 插件退出码为0时返回true
	 */
	boolean run(Context context, List<String> segs, String output) throws IOException {
		List<String> cmd = new ArrayList<String>();
		cmd.add(context.getFilesDir().getAbsolutePath() + "/combine/combine");
		cmd.add(output);
		cmd.addAll(segs);
		Process process = new ProcessBuilder(cmd).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
		try {
			while (!process.waitFor(200, TimeUnit.MILLISECONDS)) {
				if (isStopped()) {
					process.destroy();
					return false;
				}
			}
			return process.exitValue() == 0;
		} catch (InterruptedException e) {
			process.destroy();
			return false;
		}
	}
}
