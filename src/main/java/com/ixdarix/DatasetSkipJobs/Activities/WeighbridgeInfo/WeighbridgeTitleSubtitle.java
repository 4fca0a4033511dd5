/*
 * A heading and optional detail text that both adapters show as one row.
 */
package com.ixdarix.DatasetSkipJobs.Activities.WeighbridgeInfo;

public class WeighbridgeTitleSubtitle
{
	public String title;
	public String subtitle;
	
	public WeighbridgeTitleSubtitle ()
	{
	}
	
	public WeighbridgeTitleSubtitle (String title, String subtitle)
	{
		this.title = title;
		this.subtitle = subtitle;
	}
}
