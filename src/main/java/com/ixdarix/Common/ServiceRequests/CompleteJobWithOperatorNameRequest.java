/*
 * Adds the operator's name to a route load completion request. The job and route load fields are
 * filled first, then the name.
 */
package com.ixdarix.Common.ServiceRequests;

import com.ixdarix.Common.Job;

public class CompleteJobWithOperatorNameRequest extends CompleteJobWithRouteLoadRequest
{
	public String operatorName;

	public void populateOperatorNameRequest(final Job job, final String operatorName, int routeLoadHeaderID)
	{
		super.populateRouteLoadRequest(job, routeLoadHeaderID);
		this.operatorName = operatorName;
	}
}
