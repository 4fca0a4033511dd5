/*
 * Implements the store contract on a database manager, which it fetches from Injection on every
 * call, and converts between domain objects and entity rows in both directions. A skip job is
 * stored as a job row plus separate photo URI rows and weight rows. Reading a job gathers those
 * rows back into one SkipJob, and saving one first deletes its old photo and weight rows. Lookup
 * lists are written one row per item and read back into new lists. Login state lives in one driver
 * row, and checking it wipes the whole database when no logged-in driver is found.
 */
package com.ixdarix.DatasetSkipJobs.Database;

import android.net.Uri;

import com.ixdarix.Common.AlertType;
import com.ixdarix.Common.CompanyDetails;
import com.ixdarix.Common.Driver;
import com.ixdarix.Common.ProblemType;
import com.ixdarix.Common.TippingSite;
import com.ixdarix.Common.Vehicles.Vehicle;
import com.ixdarix.Common.WasteType;
import com.ixdarix.DatasetSkipJobs.DI.Injection;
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
import com.ixdarix.DatasetSkipJobs.SkipJob;

import java.util.ArrayList;
import java.util.List;

public class DatabaseSkipJobStore implements SkipJobStoreContract {

    private static DatabaseSkipJobStore instance;

    /**
     * Replaces any existing instance; the class holds no instance fields, so a fresh one behaves
     * the same as the old.
     */
    public static void init() {
        instance = new DatabaseSkipJobStore();
    }

    /**
     * Creates the instance on first use, so callers need not call init beforehand.
     */
    public static DatabaseSkipJobStore getInstance() {
        if(instance == null)
            init();

        return instance;
    }


    @Override
    public boolean areJobsLoaded() {
        // Always true, because every read goes to the database when it is called instead of to a
        // list held in memory.
        return true;
    }

    @Override
    public boolean isDriverThere() {
        // Delegates, so it has the same side effect: with no logged-in driver the whole database
        // is wiped.
        return driverIsLoggedIn();
    }

    @Override
    public Driver getDriver() {
        // Null when the manager returns no driver row.
        DriverEntity driver = Injection.provideDatabaseManager().getDriver();

        if(driver == null)
            return null;

        return driver.toDriver();
    }

    @Override
    public List<SkipJob> getAllSkipJobs() {

        // A new list on each call; changing it does not change the stored jobs.
        List<SkipJob> skipJobs = new ArrayList<>();

        List<SkipJobEntity> skipJobEntities = Injection.provideDatabaseManager().getSkipJobs();

        // Each job costs two more manager calls for photos and weights, so 10 jobs take 1 + 2 × 10
        // = 21 reads.
        for(SkipJobEntity skipJobEntity : skipJobEntities) {
            skipJobs.add(getSkipJobFromSkipJobEntity(skipJobEntity));
        }
        return skipJobs;
    }

    /**
     * Null in gives null out, which lets getSkipJob pass on a missing row. Photos and weights are
     * appended to the lists that toSkipJob creates, in the order the manager returns them.
     */
    public SkipJob getSkipJobFromSkipJobEntity(SkipJobEntity skipJobEntity) {

        if(skipJobEntity == null)
            return null;

        SkipJob skipJob = skipJobEntity.toSkipJob();

        List<PhotoUriEntity> photoUriEntities = Injection.provideDatabaseManager().getPhotoUris(skipJobEntity.jobId);

        List<WeightEntity> weightEntities = Injection.provideDatabaseManager().getWeights(skipJobEntity.jobId);


        for(PhotoUriEntity entity : photoUriEntities) {
            // Uri.parse reverses the uri.toString() used when the photo rows were written in
            // addSkipJob.
            skipJob.PhotoUris.add(Uri.parse(entity.photoUri));
        }

        for(WeightEntity weightEntity : weightEntities) {
            skipJob.Weights.add(weightEntity.weight);
        }

        return skipJob;
    }

    @Override
    public SkipJob getSkipJob(int jobId) {
        // Null when the manager finds no job with this id.
        return getSkipJobFromSkipJobEntity(Injection.provideDatabaseManager().getSkipJob(jobId));
    }

    @Override
    public void removeAllSkipJobs() {
        // Calls deleteAllSkipJobs only; the driver and lookup rows are left for destroy.
        Injection.provideDatabaseManager().deleteAllSkipJobs();
    }

    @Override
    public void destroy() {
        // Also reached through logout and through a failed driverIsLoggedIn check.
        Injection.provideDatabaseManager().deleteEverything();
    }

    @Override
    public void removeSkipJob(int jobNumber) {
        // Makes a single deleteSkipJob call, with no deletePhotoUris or deleteWeights call as in
        // addSkipJob.
        Injection.provideDatabaseManager().deleteSkipJob(jobNumber);
    }

    @Override
    public void addSkipJobs(List<SkipJob> skipJobs) {
        // Saves each job separately, so each one goes through its own delete-then-add of photos
        // and weights.
        for(SkipJob skipJob : skipJobs) {
            addSkipJob(skipJob);
        }
    }

    @Override
    public void addSkipJob(SkipJob skipJob) {

        // Converted first so the photo and weight rows can take the entity's jobId.
        SkipJobEntity skipJobEntity = skipJob.toSkipJobEntity();

        // Replace any previously stored photos and weights for this job
        Injection.provideDatabaseManager().deletePhotoUris(skipJob.JobNumber);
        // Without these deletes, saving a job twice would stack its rows: 2 photos saved and then
        // 3 saved would leave 5 photo rows instead of 3.
        Injection.provideDatabaseManager().deleteWeights(skipJob.JobNumber);

        // A null or empty list writes nothing, so after the deletes above the job is left with no
        // photos.
        if(skipJob.PhotoUris != null && !skipJob.PhotoUris.isEmpty()) {
            for(Uri uri : skipJob.PhotoUris) {
                PhotoUriEntity entity = new PhotoUriEntity();
                entity.jobId = skipJobEntity.jobId;
                entity.photoUri = uri.toString();
                Injection.provideDatabaseManager().addPhotoUri(entity);
            }
        }

        // The weights are written whether or not the job has photos.
        if(skipJob.Weights != null) {
            // One row per weight, and duplicates are kept: two equal weights give two rows.
            for(Double weight : skipJob.Weights) {
                WeightEntity entity = new WeightEntity();
                entity.jobId = skipJobEntity.jobId;
                entity.weight = weight;
                Injection.provideDatabaseManager().addWeight(entity);
            }

        }

        // updateSkipJob also routes here, so this one write serves both new and existing jobs.
        Injection.provideDatabaseManager().addOrUpdateSkipJob(skipJobEntity);
    }

    @Override
    public void updateSkipJob(SkipJob skipJob) {
        // Update and add are the same operation here, and both replace the photos and weights as a
        // whole.
        addSkipJob(skipJob);
    }

    @Override
    public void addVehicles(List<Vehicle> vehicles) {
        for(Vehicle vehicle : vehicles) {
            // Adds one row per vehicle without clearing earlier rows first.
            Injection.provideDatabaseManager().addVehicle(new VehicleEntity(vehicle));
        }
    }

    @Override
    public Vehicle getCurrentVehicle() {
        // Null when no current vehicle has been set.
        VehicleEntity vehicleEntity = Injection.provideDatabaseManager().getCurrentVehicle();

        if(vehicleEntity == null)
            return null;

        return vehicleEntity.toVehicle();
    }

    @Override
    public List<Vehicle> getVehicles() {

        List<Vehicle> vehicles = new ArrayList<>();

        List<VehicleEntity> vehicleEntities = Injection.provideDatabaseManager().getVehicles();

        for(VehicleEntity vehicleEntity : vehicleEntities) {
            vehicles.add(vehicleEntity.toVehicle());
        }

        return vehicles;
    }

    @Override
    public void setCurrentVehicle(Vehicle vehicle) {
        Injection.provideDatabaseManager().setCurrentVehicle(new VehicleEntity(vehicle));
    }

    @Override
    public void setDriver(String username, String password, Driver driver, String deviceId) {

        // The username, password and device id are kept on the entity only, not on the Driver.
        DriverEntity driverEntity = new DriverEntity(driver);

        driverEntity.deviceId = deviceId;
        driverEntity.username = username;
        driverEntity.password = password;
        driverEntity.jobFilterDate = driver.JobFilterDate;
        // driverIsLoggedIn returns true only when this flag is set.
        driverEntity.loggedIn = true;
        // Always the one row's id, so each call writes the same driver row instead of adding another.
        driverEntity.id = DatabaseManager.PARAMETERS_ID;

        Injection.provideDatabaseManager().setDriver(driverEntity);
    }

    @Override
    public boolean driverIsLoggedIn() {
        // Passes only when the driver row exists, its loggedIn flag is set and the job list is
        // non-null; an empty job list still passes.
        DriverEntity driver = Injection.provideDatabaseManager().getDriver();
        List<SkipJobEntity> jobs = Injection.provideDatabaseManager().getSkipJobs();
        if(driver != null && driver.loggedIn && jobs != null)
            return true;
        else {
            // No valid session: wipe all stored data
            destroy();
            // Reached after the wipe, so a failed check leaves no jobs, driver or lookup data
            // behind.
            return false;
        }
    }

    @Override
    public void logout() {
        // Logging out is the same full wipe as destroy.
        destroy();
    }

    @Override
    public void addWasteTypes(List<WasteType> wasteTypes) {
        // One row per item; nothing stored earlier is removed first.
        for(WasteType wasteType : wasteTypes) {
            Injection.provideDatabaseManager().addWasteType(new WasteTypeEntity(wasteType));
        }
    }

    @Override
    public List<WasteType> getWasteTypes() {

        List<WasteType> wasteTypes = new ArrayList<>();

        // Converted into a new list, so changing the result does not touch the stored rows.
        List<WasteTypeEntity> wasteTypeEntities = Injection.provideDatabaseManager().getWasteTypes();
        for(WasteTypeEntity wasteTypeEntity : wasteTypeEntities) {
            wasteTypes.add(wasteTypeEntity.toWasteType());
        }

        return wasteTypes;
    }

    @Override
    public void addTippingSites(List<TippingSite> tippingSites) {
        for(TippingSite tippingSite : tippingSites) {
            // One row per tipping site, added next to any rows stored before.
            Injection.provideDatabaseManager().addTippingSite(new TippingSiteEntity(tippingSite));
        }
    }

    @Override
    public List<TippingSite> getTippingSites() {

        List<TippingSite> tippingSites = new ArrayList<>();

        // A new list on every call, built from the current rows.
        List<TippingSiteEntity> tippingSiteEntities = Injection.provideDatabaseManager().getTippingSites();

        for(TippingSiteEntity tippingSiteEntity : tippingSiteEntities) {
            tippingSites.add(tippingSiteEntity.toTippingSite());
        }

        return tippingSites;
    }

    @Override
    public void setCompanyDetails(CompanyDetails companyDetails) {
        // Wraps the details in a new entity for the manager's save call.
        Injection.provideDatabaseManager().saveCompanyDetails(new CompanyDetailsEntity(companyDetails));
    }

    @Override
    public CompanyDetails getCompanyDetails() {
        // Reads the row once for the null check and again to convert it; null when no details are
        // stored.
        if(Injection.provideDatabaseManager().getCompanyDetails() != null)
            return Injection.provideDatabaseManager().getCompanyDetails().toCompanyDetails();

        return null;
    }

    @Override
    public void addProblemTypes(List<ProblemType> problemTypes) {
        for(ProblemType problemType : problemTypes) {
            // One row per problem type, added next to any rows stored before.
            Injection.provideDatabaseManager().addProblemType(new ProblemTypeEntity(problemType));
        }
    }

    @Override
    public List<ProblemType> getProblemTypes() {

        List<ProblemType> problemTypes = new ArrayList<>();

        List<ProblemTypeEntity> problemTypeEntities = Injection.provideDatabaseManager().getProblemTypes();

        // Converts each stored row in the order the manager returns them.
        for(ProblemTypeEntity problemTypeEntity : problemTypeEntities) {
            problemTypes.add(problemTypeEntity.toProblemType());
        }

        return problemTypes;
    }

    @Override
    public List<AlertType> getAlertTypes() {

        List<AlertType> alertTypes = new ArrayList<>();

        List<AlertTypeEntity> alertTypeEntities = Injection.provideDatabaseManager().getAlertTypes();

        // Converts each stored row in the order the manager returns them.
        for(AlertTypeEntity alertTypeEntity : alertTypeEntities) {
            alertTypes.add(alertTypeEntity.toAlertType());
        }

        return alertTypes;
    }

    @Override
    public void addAlertTypes(List<AlertType> alertTypes) {
        for(AlertType alertType : alertTypes) {
            // One row per alert type, with nothing cleared first.
            Injection.provideDatabaseManager().addAlertType(new AlertTypeEntity(alertType));
        }
    }
}
