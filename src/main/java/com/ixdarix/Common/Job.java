/*
 * Data for one job as exchanged with the server. Gson fills lists of Job subtypes in
 * JobManager.getOpenJobs, and JobManager.getCompletedJobResponse serializes a job object back to
 * JSON.
 */
package com.ixdarix.Common;

import android.net.Uri;

import java.util.List;

public class Job {
    public int SerialNo;
    public int CompanyId;
    public int DriverId;
    public String JobTimestamp;
    public JobCompletionStatus CompletionStatus;
    public String CompletedDate;
    public String PrintName;
    public String Signature;
    public String JobPart;
    public int JobNumber;
    public String Customer;
    public String AddressLine1;
    public String AddressLine2;
    public String AddressLine3;
    public String AddressLine4;
    public String PostCode;
    public int Sequence;
    public String Instructions;
    public Location Location;
    public String Notes;
    public int ProblemTypeId;
    public int AlertTypeId;
    public int ActualQuantity;
    public List<Uri> PhotoUris;
    public double ExtraBags;
    public List<Double> Weights;
    public double AmountPaid;

    /**
     * Each status carries a fixed number from 1 to 4, read through getValue; by default Gson maps
     * the enum by its constant name, not by this number.
     */
    public enum JobCompletionStatus {
        PENDING(1),
        COMPLETED(2),
        WEIGHBRIDGE(3),
        UPLOADING(4);

        private final int value;
        JobCompletionStatus(int value) {
            this.value = value;
        }

        public int getValue() { return value; }
    }
}
