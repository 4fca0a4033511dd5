/*
 * Groups the title/subtitle rows shown together in one list box.
 */
package com.ixdarix.DatasetSkipJobs.Activities.WeighbridgeInfo;

import java.util.ArrayList;
import java.util.List;

public class WeighbridgeBox
{
	List <WeighbridgeTitleSubtitle> weighbridgeTitleSubtitles = new ArrayList<>();
}
