/*
 * Orders jobs by the natural ordering of their PostCode field, comparing the first job's value
 * against the second's.
 */
package com.ixdarix.Common.Comparers;

import com.ixdarix.Common.Job;

import java.util.Comparator;

public class JobPostcodeComparer implements Comparator<Job>
{
	@Override
	public int compare(Job firstJob, Job secondJob)
	{
		// The result's sign follows PostCode's compareTo, so swapping the arguments reverses the
		// order.
		return firstJob.PostCode.compareTo(secondJob.PostCode);
	}
}
