package launch;

import java.io.File;

/**
 * Runs the benchmark folders of the half-open index range [from, to), each with its own settings
 * read from the command line.
 */
public class FileRangeTask implements Runnable {

	runBM batch;
	String[] args;
	int from;
	int to;
	File[] folders;

	public FileRangeTask(runBM batch, String[] args, int from, int to, File[] folders) {

		this.batch = batch;
		this.args = args;
		this.from = from;
		this.to = to;
		this.folders = folders;
	}

	@Override
	public void run() {

		// to must not exceed folders.length; from equal to to runs nothing.
		for (int i = from; i < to; i++) {
			// A fresh copy per folder, since processFolder changes the settings it is given.
			ExperimentData settings = new ExperimentData();
			settings.parseArgs(args);
			// Quiet, so no progress window opens for a batch folder.
			settings.quiet = true;

			batch.processFolder(folders[i], settings, i);
		}
	}
}
