/*
 * Orders jobs by ascending integer Sequence, so a job with Sequence 2 sorts before one with
 * Sequence 5.
 */
package com.ixdarix.Common.Comparers;

import com.ixdarix.Common.Job;

import java.util.Comparator;

public class JobSequenceComparer implements Comparator<Job> {

	@Override
	public int compare(Job firstJob, Job secondJob) {
		// Integer.compare avoids the overflow that subtracting two large values of opposite sign
		// could cause.
		return Integer.compare(firstJob.Sequence, secondJob.Sequence);
	}

}
