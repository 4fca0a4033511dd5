/*
 * Holds a company's details as one row of the CompanyDetails table through ORMLite. The
 * CompanyDetails constructor copies each column's value from a CompanyDetails, and
 * toCompanyDetails copies them back into a new CompanyDetails, so a round trip keeps every stored
 * value. companyId is the primary key and comes from the source object rather than being
 * generated, so storing details with an existing companyId addresses that same row.
 */
package com.ixdarix.DatasetSkipJobs.Models;

import com.ixdarix.Common.CompanyDetails;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "CompanyDetails")
public class CompanyDetailsEntity {
    /**
     * No-argument constructor for ORMLite, which creates an instance and then fills the annotated
     * fields when reading a row.
     */
    public CompanyDetailsEntity() { }

    @DatabaseField(id = true)
    public int companyId;

    @DatabaseField
    public String companyName;

    @DatabaseField
    public String addressLine1;

    @DatabaseField
    public String addressLine2;

    @DatabaseField
    public String addressLine3;

    @DatabaseField
    public String addressLine4;

    @DatabaseField
    public String postCode;

    @DatabaseField
    public String phone;

    @DatabaseField
    public String email;

    @DatabaseField
    public String permit;

    @DatabaseField
    public String website;

    @DatabaseField
    public String terms;

    @DatabaseField
    public boolean ownTippingSiteWeighingRequired;

    /**
     * Any column added to this table must also be copied here and in toCompanyDetails, or its
     * value is dropped on the way in or on the way out.
     */
    public CompanyDetailsEntity(CompanyDetails companyDetails) {
        companyId = companyDetails.CompanyId;
        companyName = companyDetails.CompanyName;
        addressLine1 = companyDetails.AddressLine1;
        addressLine2 = companyDetails.AddressLine2;
        addressLine3 = companyDetails.AddressLine3;
        addressLine4 = companyDetails.AddressLine4;
        postCode = companyDetails.PostCode;
        phone = companyDetails.Phone;
        email = companyDetails.Email;
        permit = companyDetails.Permit;
        website = companyDetails.Website;
        terms = companyDetails.Terms;
        ownTippingSiteWeighingRequired = companyDetails.OwnTippingSiteWeighingRequired;
    }

    public CompanyDetails toCompanyDetails() {
        CompanyDetails companyDetails = new CompanyDetails();
        companyDetails.CompanyId = companyId;
        companyDetails.CompanyName = companyName;
        companyDetails.AddressLine1 = addressLine1;
        companyDetails.AddressLine2 = addressLine2;
        companyDetails.AddressLine3 = addressLine3;
        companyDetails.AddressLine4 = addressLine4;
        companyDetails.PostCode = postCode;
        companyDetails.Phone = phone;
        companyDetails.Email = email;
        companyDetails.Permit = permit;
        companyDetails.Website = website;
        companyDetails.Terms = terms;
        companyDetails.OwnTippingSiteWeighingRequired = ownTippingSiteWeighingRequired;
        return companyDetails;
    }
}
