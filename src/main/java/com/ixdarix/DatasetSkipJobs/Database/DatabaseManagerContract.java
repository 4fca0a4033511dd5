/*
 * Lists the storage operations the app uses for skip jobs and their photo URIs and weights. It
 * also covers the single driver and company details rows, vehicles, and the lookup lists of waste
 * types, tipping sites, problem types and alert types. DatabaseManager implements it, and
 * Injection hands it out as this type.
 */
package com.ixdarix.DatasetSkipJobs.Database;

import com.ixdarix.DatasetSkipJobs.Models.AlertTypeEntity;
import com.ixdarix.DatasetSkipJobs.Models.CompanyDetailsEntity;
import com.ixdarix.DatasetSkipJobs.Models.DriverEntity;
import com.ixdarix.DatasetSkipJobs.Models.PhotoUriEntity;
import com.ixdarix.DatasetSkipJobs.Models.ProblemTypeEntity;
import com.ixdarix.DatasetSkipJobs.Models.SkipJobEntity;
import com.ixdarix.DatasetSkipJobs.Models.TippingSiteEntity;
import com.ixdarix.DatasetSkipJobs.Models.VehicleEntity;
import com.ixdarix.DatasetSkipJobs.Models.WasteTypeEntity;
import com.ixdarix.DatasetSkipJobs.Models.WeightEntity;

import java.util.List;

public interface DatabaseManagerContract {

    void deleteEverything();


    void saveCompanyDetails(CompanyDetailsEntity companyDetails);

    CompanyDetailsEntity getCompanyDetails();



    List<ProblemTypeEntity> getProblemTypes();

    List<AlertTypeEntity> getAlertTypes();

    void addProblemType(ProblemTypeEntity entity);

    void addAlertType(AlertTypeEntity entity);

    /**
     * DatabaseManager returns null when no job has this id.
     */
    SkipJobEntity getSkipJob(int jobId);

    List<SkipJobEntity> getSkipJobs();

    void addOrUpdateSkipJob(SkipJobEntity skipJobEntity);

    void deleteSkipJob(int jobId);

    void deleteAllSkipJobs();

    /**
     * DatabaseManager returns these newest first by id, and returns an empty list rather than null
     * on failure.
     */
    List<PhotoUriEntity> getPhotoUris(int jobId);

    void addPhotoUri(PhotoUriEntity photoUri);

    void deletePhotoUris(int jobId);

    List<WeightEntity> getWeights(int jobId);

    void addWeight(WeightEntity weight);

    void deleteWeights(int jobId);

    DriverEntity getDriver();

    void setDriver(DriverEntity driverEntity);

    List<WasteTypeEntity> getWasteTypes();

    void addWasteType(WasteTypeEntity wasteTypeEntity);

    List<TippingSiteEntity> getTippingSites();

    void addTippingSite(TippingSiteEntity tippingSiteEntity);

    List<VehicleEntity> getVehicles();

    void addVehicle(VehicleEntity vehicleEntity);

    /**
     * Resolved through the vehicle id stored on the driver row, so it returns null when no driver
     * has been saved.
     */
    VehicleEntity getCurrentVehicle();

    void setCurrentVehicle(VehicleEntity vehicleEntity);

}
