package com.ixdarix.Common.Comparers;

import com.ixdarix.Common.Job;

import java.util.Comparator;

/**
 * Orders jobs by ascending Sequence, so a lower number sorts first.
 */
public class JobSequenceComparer implements Comparator<Job> {

	@Override
	public int compare(Job firstJob, Job secondJob) {
		// Boxing lets compareTo handle the whole int range without the overflow that subtracting
		// sequences could cause.
		Integer firstSequence = firstJob.Sequence;
		Integer secondSequence = secondJob.Sequence;
		return firstSequence.compareTo(secondSequence);
	}

}
