/*
 * Completion request for a skip job, extending the shared request with dump, vehicle, waste,
 * ticket and weight values copied from a SkipJob.
 */
package com.ixdarix.DatasetSkipJobs.ServiceRequests;

import com.ixdarix.Common.Job;
import com.ixdarix.Common.ServiceRequests.CompleteJobRequest;
import com.ixdarix.DatasetSkipJobs.SkipJob;

public class CompleteSkipJobRequest extends CompleteJobRequest {
    public int dumpId;
    public String vehicleReg;
    public String wasteType;
    public int wasteTypeId;
    public String ticketNo;
    public double weight;

    @Override
    public void populateRequest(Job job){
        super.populateRequest(job);
    }

    public void populateSkipJobRequest(SkipJob job){
        // Fills the shared job fields first, then the skip-only fields; populateRequest alone
        // leaves the skip-only fields unset.
        populateRequest(job);
        this.dumpId = job.DumpID;
        this.vehicleReg = job.VehicleReg;
        this.wasteType = job.WasteType;
        this.wasteTypeId = job.WasteTypeID;
        this.ticketNo = job.TicketNo;
        this.weight = job.Weight;
    }
}
