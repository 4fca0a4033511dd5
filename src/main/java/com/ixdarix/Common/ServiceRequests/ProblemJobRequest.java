/*
 * Request body for reporting a problem on a job, filled from a Job by populateRequest. Like the
 * completion request, it converts the job's photo URIs and the audio stored under the job number
 * into Base64 string lists. In place of completion details such as weights, signature or payment,
 * it carries a problemTypeId.
 */
package com.ixdarix.Common.ServiceRequests;

import com.ixdarix.Common.AudioManager;
import com.ixdarix.Common.Job;
import com.ixdarix.Common.Location;
import com.ixdarix.Common.PhotoManager;

import java.util.List;

public class ProblemJobRequest {

	public int jobNumber;
	public int driverId;
	public Location location;
	public int companyId;
	public List<String> photos;
	public List<String> audio;
	public String notes;
	public int problemTypeId;
	public String jobPart;
	public String completedDate;

	public void populateRequest(final Job job) {
		jobNumber = job.JobNumber;
		driverId = job.DriverId;
		location = job.Location;
		companyId = job.CompanyId;
		photos = PhotoManager.getPhotoListBase64(job.PhotoUris);
		audio = AudioManager.getAudioListBase64(job.JobNumber);
		notes = job.Notes;
		problemTypeId = job.ProblemTypeId;
		jobPart = job.JobPart;
		completedDate = job.CompletedDate;
	}
}
