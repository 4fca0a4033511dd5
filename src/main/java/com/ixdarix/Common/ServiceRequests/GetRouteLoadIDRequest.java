/*
 * Request body carrying a company id and the vehicleReg string, the fields sent when asking for a
 * route load ID.
 */
package com.ixdarix.Common.ServiceRequests;

public class GetRouteLoadIDRequest
{
	public int companyID;
	public String vehicleReg;
}
