/*
 * Request body for completing a job, filled by copying fields from a Job. Photos and audio are
 * converted to Base64 string lists through PhotoManager and AudioManager, with the audio looked up
 * by job number. The route load, operator name and QR code subclasses each build on this class,
 * and populateRequest runs first in each of their populate chains.
 */
package com.ixdarix.Common.ServiceRequests;

import com.ixdarix.Common.AudioManager;
import com.ixdarix.Common.Job;
import com.ixdarix.Common.Location;
import com.ixdarix.Common.PhotoManager;

import java.util.ArrayList;
import java.util.List;

public class CompleteJobRequest
{
	public int jobNumber;
	public int serialNo;
	public int driverId;
	public int companyId;
	public List<String> photos;
	public List<String> audio;
	public String notes;
	public String signature;
	public Location location;
	public int alertTypeId;
	public int actualQuantity;
	public List<Double> weights;
	public String jobPart;
	public double amountPaid;
	public String completedDate;
	public String printName;
	public double extraBags;


	public void populateRequest(final Job job)
	{
		jobNumber = job.JobNumber;
		driverId = job.DriverId;
		companyId = job.CompanyId;
		photos = new ArrayList<>();
		audio = new ArrayList<>();
		// The Base64 lists returned here replace the empty lists created just above.
		photos = PhotoManager.getPhotoListBase64(job.PhotoUris);
		audio = AudioManager.getAudioListBase64(job.JobNumber);
		notes = job.Notes;
		signature = job.Signature;
		location = job.Location;
		alertTypeId = job.AlertTypeId;
		actualQuantity = job.ActualQuantity;
		// The list reference is assigned, not copied, so later changes to the job's weights list
		// also appear in this request.
		weights = job.Weights;
		jobPart = job.JobPart;
		amountPaid = job.AmountPaid;
		completedDate = job.CompletedDate;
		printName = job.PrintName;
		extraBags = job.ExtraBags;
		serialNo = job.SerialNo;
	}
}
