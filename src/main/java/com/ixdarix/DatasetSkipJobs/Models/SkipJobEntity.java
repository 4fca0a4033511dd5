/*
 * Persists a skip job as one flat row of the SkipJobs table through ORMLite, keyed by a
 * caller-supplied jobId, and turns a row back into a SkipJob. The long constructor copies its
 * arguments into the columns, flattening the Location into latitude and longitude and keeping the
 * completion status as an encoded int. toSkipJob regroups the address and coordinate columns into
 * Address and Location objects, decodes that int into Job.JobCompletionStatus and passes
 * everything positionally to SkipJob. Photo URIs and weights are not columns here; the returned
 * job gets empty lists for both, while the PhotoUris and Weights tables store such values per
 * jobId.
 */
package com.ixdarix.DatasetSkipJobs.Models;

import android.net.Uri;

import com.ixdarix.Common.Address;
import com.ixdarix.Common.Job;
import com.ixdarix.Common.Location;
import com.ixdarix.DatasetSkipJobs.SkipJob;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;

@DatabaseTable(tableName = "SkipJobs")
public class SkipJobEntity {
    /**
     * ORMLite uses this no-argument constructor and then sets the annotated fields when it reads a
     * row.
     */
    public SkipJobEntity() { }

    /**
     * Arguments are assigned by position to the fields of the same name, so callers must keep this
     * exact order; neighbouring parameters often share a type, so a swapped pair still compiles
     * and lands in the wrong column. location is dereferenced without a check, so passing null
     * throws NullPointerException, and only its Latitude and Longitude are kept.
     */
    public SkipJobEntity(int jobId,
                         int jobCompletionStatus,
                         int companyId,
                         int driverId,
                         String customer,
                         String addressLine1,
                         String addressLine2,
                         String addressLine3,
                         String addressLine4,
                         String notes,
                         String postCode,
                         String instructions,
                         String signature,
                         String jobTimestamp,
                         String jobPart,
                         String completedDate,
                         String printName,
                         String jobType,
                         String area,
                         String phone,
                         String mobile,
                         String skipType,
                         String skipId,
                         String skipPosition,
                         String weighBridge,
                         String wasteType,
                         String shed,
                         String deliveryDriver,
                         String permitNumber,
                         String sicCode,
                         String requestedTime,
                         String ticketNo,
                         String vehicleReg,
                         int account,
                         int exchangeSource,
                         int exchangeDestination,
                         int wasteTypeID,
                         int dumpID,
                         Date requiredTime,
                         Date scheduledTime,
                         Date confirmedDate,
                         double weight,
                         double balance,
                         boolean permitRequired,
                         boolean paymentRequired,
                         boolean isExchangeSource,
                         boolean signatureRequired,
                         Location location,
                         int alertTypeId,
                         int problemTypeId,
                         int sequence,
                         int actualQuantity,
                         double amountPaid,
                         double extraBags,
                         int serialNo) {
        // custom fields
        this.sequence = sequence;
        this.actualQuantity = actualQuantity;
        this.amountPaid = amountPaid;
        this.extraBags = extraBags;
        this.serialNo = serialNo;

        // location fields
        this.latitude = location.Latitude;
        this.longitude = location.Longitude;

        // alert and problem types
        this.alertTypeId = alertTypeId;
        this.problemTypeId = problemTypeId;

        // job fields
        this.jobId = jobId;
        this.jobCompletionStatus = jobCompletionStatus;
        this.companyId = companyId;
        this.driverId = driverId;
        this.customer = customer;
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.addressLine3 = addressLine3;
        this.addressLine4 = addressLine4;
        this.notes = notes;
        this.postCode = postCode;
        this.instructions = instructions;
        this.signature = signature;
        this.jobTimestamp = jobTimestamp;
        this.jobPart = jobPart;
        this.completedDate = completedDate;
        this.printName = printName;
        this.jobType = jobType;
        this.area = area;
        this.phone = phone;
        this.mobile = mobile;
        this.skipType = skipType;
        this.skipId = skipId;
        this.skipPosition = skipPosition;
        this.weighBridge = weighBridge;
        this.wasteType = wasteType;
        this.shed = shed;
        this.deliveryDriver = deliveryDriver;
        this.permitNumber = permitNumber;
        this.sicCode = sicCode;
        this.requestedTime = requestedTime;
        this.ticketNo = ticketNo;
        this.vehicleReg = vehicleReg;
        this.account = account;
        this.exchangeSource = exchangeSource;
        this.exchangeDestination = exchangeDestination;
        this.wasteTypeID = wasteTypeID;
        this.dumpID = dumpID;
        this.requiredTime = requiredTime;
        this.scheduledTime = scheduledTime;
        this.confirmedDate = confirmedDate;
        this.weight = weight;
        this.balance = balance;
        this.permitRequired = permitRequired;
        this.paymentRequired = paymentRequired;
        this.isExchangeSource = isExchangeSource;
        this.signatureRequired = signatureRequired;
    }

    // custom fields
    @DatabaseField
    public int sequence;
    @DatabaseField
    public int actualQuantity;
    @DatabaseField
    public double amountPaid;
    @DatabaseField
    public double extraBags;
    @DatabaseField
    public int serialNo;

    @DatabaseField
    public double latitude;
    @DatabaseField
    public double longitude;

    /**
     * alertTypeId and problemTypeId are plain int columns with no ORMLite foreign-key setting, so
     * the database does not check them against the AlertTypes or ProblemTypes tables.
     */
    @DatabaseField
    public int alertTypeId;
    @DatabaseField
    public int problemTypeId;

    // Job fields
    @DatabaseField(id = true)
    public int jobId;

    /**
     * Encoded completion status: toSkipJob reads 1 as PENDING, 2 as COMPLETED, 3 as WEIGHBRIDGE,
     * and 0 or any other value as null; for example, a stored 2 comes back as COMPLETED.
     */
    @DatabaseField
    public int jobCompletionStatus;

    @DatabaseField
    public int companyId;
    @DatabaseField
    public int driverId;
    @DatabaseField
    public String customer;
    @DatabaseField
    public String addressLine1;
    @DatabaseField
    public String addressLine2;
    @DatabaseField
    public String addressLine3;
    @DatabaseField
    public String addressLine4;
    @DatabaseField
    public String notes;
    @DatabaseField
    public String postCode;
    @DatabaseField
    public String instructions;
    @DatabaseField
    public String signature;
    /**
     * jobTimestamp, like completedDate and requestedTime, is kept as text and never parsed in this
     * class, unlike the Date columns requiredTime, scheduledTime and confirmedDate.
     */
    @DatabaseField
    public String jobTimestamp;
    @DatabaseField
    public String jobPart;
    @DatabaseField
    public String completedDate;
    @DatabaseField
    public String printName;

    @DatabaseField
    public String jobType;
    @DatabaseField
    public String area;
    @DatabaseField
    public String phone;
    @DatabaseField
    public String mobile;
    @DatabaseField
    public String skipType;
    @DatabaseField
    public String skipId;
    @DatabaseField
    public String skipPosition;
    @DatabaseField
    public String weighBridge;
    @DatabaseField
    public String wasteType;
    @DatabaseField
    public String shed;
    @DatabaseField
    public String deliveryDriver;
    @DatabaseField
    public String permitNumber;
    @DatabaseField
    public String sicCode;
    @DatabaseField
    public String requestedTime;
    @DatabaseField
    public String ticketNo;
    @DatabaseField
    public String vehicleReg;
    @DatabaseField
    public int account;
    /**
     * exchangeSource and exchangeDestination are int columns distinct from the boolean
     * isExchangeSource; this class only copies them and applies no rule linking them.
     */
    @DatabaseField
    public int exchangeSource;
    @DatabaseField
    public int exchangeDestination;
    @DatabaseField
    public int wasteTypeID;
    @DatabaseField
    public int dumpID;
    @DatabaseField
    public Date requiredTime;
    @DatabaseField
    public Date scheduledTime;
    @DatabaseField
    public Date confirmedDate;
    /**
     * A single weight value; the list of Double passed to SkipJob in toSkipJob is separate and
     * starts empty.
     */
    @DatabaseField
    public double weight;
    @DatabaseField
    public double balance;
    @DatabaseField
    public boolean permitRequired;
    @DatabaseField
    public boolean paymentRequired;
    @DatabaseField
    public boolean isExchangeSource;
    @DatabaseField
    public boolean signatureRequired;

    /**
     * Builds a SkipJob from this row's columns alone and reads no other table, so photo URIs and
     * weights have to be added to the result afterwards if they are needed.
     */
    public SkipJob toSkipJob() {
        // The address columns feed both this Address object and, further down, the separate
        // addressLine and postCode arguments, so the SkipJob receives each of these values twice.
        Address address = new Address();
        address.AddressLine1 = this.addressLine1;
        address.AddressLine2 = this.addressLine2;
        address.AddressLine3 = this.addressLine3;
        address.AddressLine4 = this.addressLine4;
        address.PostCode = this.postCode;

        Location location = new Location();
        location.Latitude = this.latitude;
        location.Longitude = this.longitude;

        // Starts as null so that 0 and any code without a case, such as 4 or -1, both give no
        // status; the case 0 branch only makes that explicit.
        Job.JobCompletionStatus completionStatus = null;
        switch (this.jobCompletionStatus) {
            case 0:
                completionStatus = null;
                break;
            case 1:
                completionStatus = Job.JobCompletionStatus.PENDING;
                break;
            case 2:
                completionStatus = Job.JobCompletionStatus.COMPLETED;
                break;
            case 3:
                completionStatus = Job.JobCompletionStatus.WEIGHBRIDGE;
                break;
        }

        // SkipJob's constructor takes these values by position in an order different from this
        // class's own constructor, so each argument here must line up with SkipJob's parameter
        // order. The photo URI and weight lists are new and empty on each call.
        SkipJob skipJob = new SkipJob(
                jobType,
                area,
                phone,
                mobile,
                skipType,
                skipId,
                skipPosition,
                weighBridge,
                wasteType,
                shed,
                deliveryDriver,
                permitNumber,
                sicCode,
                requestedTime,
                ticketNo,
                vehicleReg,
                account,
                exchangeSource,
                exchangeDestination,
                wasteTypeID,
                dumpID,
                address,
                requiredTime,
                scheduledTime,
                confirmedDate,
                weight,
                balance,
                permitRequired,
                paymentRequired,
                isExchangeSource,
                signatureRequired,
                jobId,
                companyId,
                driverId,
                customer,
                addressLine1,
                addressLine2,
                addressLine3,
                addressLine4,
                notes,
                postCode,
                instructions,
                signature,
                jobTimestamp,
                jobPart,
                completedDate,
                printName,
                new ArrayList<Uri>(),
                alertTypeId,
                problemTypeId,
                location,
                sequence,
                actualQuantity,
                new ArrayList<Double>(),
                amountPaid,
                completionStatus,
                extraBags,
                serialNo);

        return skipJob;
    }
}
