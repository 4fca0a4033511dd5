/*
 * Completion request that also carries a route load header id. populateRouteLoadRequest copies the
 * job's fields first, then stores the id.
 */
package com.ixdarix.Common.ServiceRequests;

import com.ixdarix.Common.Job;

public class CompleteJobWithRouteLoadRequest extends CompleteJobRequest
{
	public int routeLoadHeaderID;

	public void populateRouteLoadRequest(final Job job, final int routeLoadHeaderID)
	{
		super.populateRequest(job);
		this.routeLoadHeaderID = routeLoadHeaderID;
	}
}
