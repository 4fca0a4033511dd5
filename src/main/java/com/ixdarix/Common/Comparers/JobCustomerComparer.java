/*
 * Orders jobs by the natural ordering of their Customer field, comparing the first job's value
 * against the second's.
 */
package com.ixdarix.Common.Comparers;

import com.ixdarix.Common.Job;

import java.util.Comparator;

public class JobCustomerComparer implements Comparator<Job>
{
	@Override
	public int compare(Job firstJob, Job secondJob)
	{
		// The result's sign follows Customer's compareTo, so swapping the arguments reverses the
		// order.
		return firstJob.Customer.compareTo(secondJob.Customer);
	}

}
