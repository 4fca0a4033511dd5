/*
 * Adds scanned QR code data, its scan date and serial numbers to the operator name request, after
 * the parent chain has filled every earlier field.
 */
package com.ixdarix.Common.ServiceRequests;

import com.ixdarix.Common.Job;

import java.util.List;

public class CompleteJobWithQrCodeRequest extends CompleteJobWithOperatorNameRequest
{
	String qrCodeData;
	String qrCodeScanDate;
	List<String> serialNumbers;

	public void populateQrCodeRequest(final Job job, final String operatorName, int routeLoadHeaderID, String qrCodeData, String qrCodeScanDate, List<String> serialNumbers)
	{
		super.populateOperatorNameRequest(job, operatorName, routeLoadHeaderID);

		// Null QR data or a null scan date is stored as an empty string, so both fields are always
		// set once this method runs.
		if (qrCodeData == null)
		{
			this.qrCodeData = "";
		}
		else
		{
			this.qrCodeData = qrCodeData;
		}
		if (qrCodeScanDate == null)
		{
			this.qrCodeScanDate = "";
		}
		else
		{
			this.qrCodeScanDate = qrCodeScanDate;
		}
        // Serial numbers are kept only when the list has entries. For a null or empty list the
        // field keeps its earlier value, which is null on a new request.
        if(serialNumbers != null && !serialNumbers.isEmpty())
        {
        	this.serialNumbers = serialNumbers;
        }
	}
}
