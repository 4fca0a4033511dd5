/*
 * Skip-hire job model that adds skip-specific fields to the base Job, all public and mutable. The
 * long constructor fills both the skip fields and the inherited ones; the no-argument constructor
 * leaves everything for callers to assign. toSkipJobEntity converts the job into a SkipJobEntity,
 * turning the completion status enum into an integer code and taking address data from the Address
 * object.
 */
package com.ixdarix.DatasetSkipJobs;

import android.net.Uri;

import com.ixdarix.Common.Address;
import com.ixdarix.Common.Job;
import com.ixdarix.Common.Location;
import com.ixdarix.DatasetSkipJobs.Models.SkipJobEntity;

import java.util.Date;
import java.util.List;

public class SkipJob extends Job {
    public String JobType;
    public String Area;
    public String Phone;
    public String Mobile;
    public String SkipType;
    public String SkipId;
    public String SkipPosition;
    public String WeighBridge;
    public String WasteType;
    public String Shed;
    public String DeliveryDriver;
    public String PermitNumber;
    public String SIC_Code;
    public String RequestedTime;
    public String TicketNo;
    public String VehicleReg;
    public int Account;
    public int ExchangeSource;
    public int ExchangeDestination;
    public int WasteTypeID;
    public int DumpID;
    /**
     * The address that toSkipJobEntity and the list adapter read; it is separate from the
     * inherited AddressLine1 to AddressLine4 and PostCode fields the constructor also sets.
     */
    public Address Address;
    public Date RequiredTime;
    public Date ScheduledTime;
    public Date ConfirmedDate;
    public double Weight;
    public double Balance;
    public boolean PermitRequired;
    public boolean PaymentRequired;
    public boolean IsExchangeSource;
    public boolean SignatureRequired;

    /**
     * Arguments are positional: skip fields come first, then the inherited Job fields. Several
     * parameter names differ from the fields they fill (customerName to Customer, caseNotes to
     * Notes, signatureName to PrintName, alertId to AlertTypeId, problemId to ProblemTypeId,
     * serialNumber to SerialNo). Many neighbouring parameters share a type, so swapping two String
     * or int arguments still compiles.
     */
    public SkipJob(String jobType, String area, String phone, String mobile, String skipType, String skipId, String skipPosition, String weighBridge, String wasteType, String shed, String deliveryDriver, String permitNumber, String sic_Code, String requestedTime, String ticketNo, String vehicleReg, int account, int exchangeSource, int exchangeDestination, int wasteTypeID, int dumpID, Address address, Date requiredTime, Date scheduledTime, Date confirmedDate, double weight, double balance, boolean permitRequired, boolean paymentRequired, boolean isExchangeSource, boolean signatureRequired, int jobNumber, int companyId, int driverId, String customerName, String addressLine1, String addressLine2, String addressLine3, String addressLine4, String caseNotes, String postcode, String jobInstructions, String jobSignature, String jobTimeStamp, String jobPart, String jobCompletedDate, String signatureName, List<Uri> photoUris, int alertId, int problemId, Location location, int sequence, int actualQuantity, List<Double> weights, double amountPaid, Job.JobCompletionStatus completionStatus, double extraBags, int serialNumber) {
        JobType = jobType;
        Area = area;
        Phone = phone;
        Mobile = mobile;
        SkipType = skipType;
        SkipId = skipId;
        SkipPosition = skipPosition;
        WeighBridge = weighBridge;
        WasteType = wasteType;
        Shed = shed;
        DeliveryDriver = deliveryDriver;
        PermitNumber = permitNumber;
        SIC_Code = sic_Code;
        RequestedTime = requestedTime;
        TicketNo = ticketNo;
        VehicleReg = vehicleReg;
        Account = account;
        ExchangeSource = exchangeSource;
        ExchangeDestination = exchangeDestination;
        WasteTypeID = wasteTypeID;
        DumpID = dumpID;
        Address = address;
        RequiredTime = requiredTime;
        ScheduledTime = scheduledTime;
        ConfirmedDate = confirmedDate;
        Weight = weight;
        Balance = balance;
        PermitRequired = permitRequired;
        PaymentRequired = paymentRequired;
        IsExchangeSource = isExchangeSource;
        SignatureRequired = signatureRequired;
        JobNumber = jobNumber;
        CompanyId = companyId;
        DriverId = driverId;
        Customer = customerName;
        AddressLine1 = addressLine1;
        AddressLine2 = addressLine2;
        AddressLine3 = addressLine3;
        AddressLine4 = addressLine4;
        Notes = caseNotes;
        PostCode = postcode;
        Instructions = jobInstructions;
        Signature = jobSignature;
        JobTimestamp = jobTimeStamp;
        JobPart = jobPart;
        CompletedDate = jobCompletedDate;
        PrintName = signatureName;
        PhotoUris = photoUris;
        AlertTypeId = alertId;
        ProblemTypeId = problemId;
        Location = location;
        Sequence = sequence;
        ActualQuantity = actualQuantity;
        Weights = weights;
        AmountPaid = amountPaid;
        CompletionStatus = completionStatus;
        ExtraBags = extraBags;
        SerialNo = serialNumber;
    }

    /**
     * Leaves every field at its Java default (null, 0 or false); callers must set Address before
     * calling toSkipJobEntity, which reads its fields.
     */
    public SkipJob() { }

    public SkipJobEntity toSkipJobEntity() {
        // Code 0 stands for a null status and for any enum value not listed below. For example
        // PENDING gives 1, COMPLETED gives 2 and WEIGHBRIDGE gives 3; a value added to the enum
        // later would also map to 0 until a case is added here.
        int completionStatus = 0;
        if(CompletionStatus != null) {
            switch (CompletionStatus) {
                case PENDING:
                    completionStatus = 1;
                    break;
                case COMPLETED:
                    completionStatus = 2;
                    break;
                case WEIGHBRIDGE:
                    completionStatus = 3;
                    break;
            }
        }

        // Argument order must match the SkipJobEntity constructor exactly. The address lines and
        // postcode come from the Address object, not from the inherited AddressLine fields, so
        // Address must be non-null here.
        return new SkipJobEntity(
                JobNumber, completionStatus, CompanyId, DriverId, Customer,
                Address.AddressLine1, Address.AddressLine2, Address.AddressLine3, Address.AddressLine4,
                Notes, Address.PostCode, Instructions, Signature, JobTimestamp, JobPart, CompletedDate,
                PrintName, JobType, Area, Phone, Mobile, SkipType, SkipId, SkipPosition, WeighBridge,
                WasteType, Shed, DeliveryDriver, PermitNumber, SIC_Code, RequestedTime, TicketNo,
                VehicleReg, Account, ExchangeSource, ExchangeDestination, WasteTypeID, DumpID,
                RequiredTime, ScheduledTime, ConfirmedDate, Weight, Balance, PermitRequired,
                PaymentRequired, IsExchangeSource, SignatureRequired, Location, AlertTypeId,
                ProblemTypeId, Sequence, ActualQuantity, AmountPaid, ExtraBags, SerialNo);
    }
}
