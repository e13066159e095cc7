// Stand-in for the systems-management server: its job store is a properties file named by the
// system property twg.jobs, one line a job, the job number in decimal = its task identifier.
package com.tivoli.twg.engine;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Properties;

public class TWGJob {

	private final long taskIdentifier;

	private TWGJob(long taskIdentifier) {
		this.taskIdentifier = taskIdentifier;
	}

	/** Returns the job with this number, or null when the store holds none. */
	public static TWGJob find(long jobId) {
		Properties jobs = new Properties();
		try (Reader in = new FileReader(System.getProperty("twg.jobs", "jobs.properties"))) {
			jobs.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		String toid = jobs.getProperty(Long.toString(jobId));
		return toid == null ? null : new TWGJob(Long.parseLong(toid.trim()));
	}

	public long getTaskIdentifier() {
		return taskIdentifier;
	}
}
