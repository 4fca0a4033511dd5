/*
 * Company settings from the server: Gson parses them in JobManager.getCompanyDetails, they go to a
 * CompanyDetailsTaskContract, and then they are kept in JobManager.companyDetails; booleans
 * missing from the JSON stay false.
 */
package com.ixdarix.Common;

public class CompanyDetails {
    public int CompanyId;
    public String CompanyName;
    public String Permit;
    public String Email;
    public String Website;
    public String Phone;
    public String PostCode;
    public String AddressLine1;
    public String AddressLine2;
    public String AddressLine3;
    public String AddressLine4;
    public String Terms;
    public boolean ForceProblemPhoto;
    public boolean ForceAlertPhoto;
    public boolean OwnTippingSiteWeighingRequired;
    public boolean OperatorRequired;

    public interface CompanyDetailsTaskContract {
        void onCompanyDetailsReceived(CompanyDetails companyDetails);
    }
}
