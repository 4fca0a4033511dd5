/*
 * Request body naming a driver, a company and a job date, plus a list of JobVersion entries to
 * send.
 */
package com.ixdarix.Common.ServiceRequests;

import com.ixdarix.Common.JobVersion;

import java.util.List;

public class GetUpdatedJobsRequest
{
	public int driverId;
	public String jobDate;
	public int companyId;
	public List<JobVersion> jobs;
}
