/*
 * Keeps jobs in an instance list that is re-sorted with JobSequenceComparer after every add,
 * update or removal. The driver, vehicles, company details and lookup lists live in static fields
 * of SkipJobManager, so they are shared with all other code that reads those fields. init must be
 * called first, because getInstance does no lazy creation and returns null until then. Lists
 * passed to the vehicle and lookup setters are stored by reference and replace the old ones. The
 * login and logout methods do no work here.
 */
package com.ixdarix.DatasetSkipJobs.Database;

import com.ixdarix.Common.AlertType;
import com.ixdarix.Common.CompanyDetails;
import com.ixdarix.Common.Comparers.JobSequenceComparer;
import com.ixdarix.Common.Driver;
import com.ixdarix.Common.ProblemType;
import com.ixdarix.Common.TippingSite;
import com.ixdarix.Common.Vehicles.Vehicle;
import com.ixdarix.Common.WasteType;
import com.ixdarix.DatasetSkipJobs.SkipJob;
import com.ixdarix.DatasetSkipJobs.SkipJobManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StaticSkipJobStore implements SkipJobStoreContract {

    private static StaticSkipJobStore instance;

    public static void init() {
        instance = new StaticSkipJobStore();
    }

    public static StaticSkipJobStore getInstance() {
        return instance;
    }

    private List<SkipJob> Jobs = new ArrayList<>();


    /**
     * Resets only the vehicle, waste type and tipping site lists. The driver, current vehicle,
     * company details, problem types and alert types keep their earlier values across init.
     */
    private StaticSkipJobStore() {
        SkipJobManager.Vehicles = new ArrayList<>();
        SkipJobManager.WasteTypes = new ArrayList<>();
        SkipJobManager.TippingSites = new ArrayList<>();
    }

    public boolean areJobsLoaded() {
        // Reports SkipJobManager's flag; nothing in this class sets it.
        return SkipJobManager.jobsLoaded;
    }

    public boolean isDriverThere() {
        return SkipJobManager.Driver != null;
    }

    public Driver getDriver() {
        return SkipJobManager.Driver;
    }

    public List<SkipJob> getAllSkipJobs() {
        // Returns the live list, so a caller's changes alter the store directly.
        return Jobs;
    }

    /**
     * Linear scan that returns the first job with a matching number.
     */
    public SkipJob getSkipJob(int jobNumber) {
        for(SkipJob j : Jobs) {
            if(j.JobNumber == jobNumber)
                return j;
        }
        return null;
    }

    public void removeAllSkipJobs() {
        // Also gives jobs a list again after destroy has set it to null.
        Jobs = new ArrayList<>();
    }

    /**
     * Removes the driver, vehicles, company details and lookup lists too. Leaves Jobs null, so
     * later calls to get, add or remove jobs throw until removeAllSkipJobs or init sets a new list.
     */
    public void destroy() {
        Jobs = null;
        SkipJobManager.Driver = null;
        SkipJobManager.Vehicle = null;
        SkipJobManager.Vehicles = new ArrayList<>();
        SkipJobManager.companyDetails = null;
        SkipJobManager.WasteTypes = new ArrayList<>();
        SkipJobManager.TippingSites = new ArrayList<>();
        // These two become null while the other lists become empty, so getProblemTypes and
        // getAlertTypes return null after destroy.
        SkipJobManager.ProblemTypes = null;
        SkipJobManager.AlertTypes = null;
    }

    public synchronized void removeSkipJob(int jobNumber) {
        int index = 0;
        boolean contains = false;

        // The scan does not stop at a match, so with duplicate numbers the last one is removed:
        // for numbers [5, 7, 5], removing 5 drops index 2 and keeps index 0.
        for(int i = 0; i < Jobs.size(); i++) {
            if(Jobs.get(i).JobNumber == jobNumber) {
                contains = true;
                index = i;
            }
        }

        if(contains)
            Jobs.remove(index);

        Collections.sort(Jobs, new JobSequenceComparer());
    }

    public synchronized void addSkipJobs(List<SkipJob> skipJobs) {
        // Duplicates are kept; adding a job whose number is already stored gives two entries,
        // while updateSkipJob replaces the old one.
        Jobs.addAll(skipJobs);
        Collections.sort(Jobs, new JobSequenceComparer());
    }

    public synchronized void addSkipJob(SkipJob skipJob) {
        Jobs.add(skipJob);
        // The new job's position comes from the comparator, not from the end of the list.
        Collections.sort(Jobs, new JobSequenceComparer());
    }

    /**
     * Synchronized like the add and remove methods. Adds the job even when it was not stored
     * before.
     */
    public synchronized void updateSkipJob(SkipJob skipJob) {
        int index = 0;
        boolean contains = false;

        // Uses the same last-match scan as removeSkipJob, then appends the job and re-sorts, so
        // its new position comes from the comparator, not from the old index.
        for(int i = 0; i < Jobs.size(); i++) {
            if(Jobs.get(i).JobNumber == skipJob.JobNumber) {
                contains = true;
                index = i;
            }
        }

        if(contains)
            Jobs.remove(index);

        Jobs.add(skipJob);

        Collections.sort(Jobs, new JobSequenceComparer());
    }


    public void addVehicles(List<Vehicle> vehicles) {
        // Replaces the list and does not append to it, unlike the database store, which adds rows.
        SkipJobManager.Vehicles = vehicles;
    }

    public Vehicle getCurrentVehicle() {
        return SkipJobManager.Vehicle;
    }

    public List<Vehicle> getVehicles() {
        return SkipJobManager.Vehicles;
    }

    public void setCurrentVehicle(Vehicle vehicle) {
        SkipJobManager.Vehicle = vehicle;
    }

    public void setDriver(String username, String password, Driver driver, String deviceId) {
        // The username, password and device id are dropped here.
        SkipJobManager.Driver = driver;
    }

    public boolean driverIsLoggedIn() {
        // Always false, and unlike the database store it wipes nothing.
        return false;
    }

    /**
     * No-op; stored jobs and lookup lists stay in place.
     */
    public void logout() {

    }

    @Override
    public void addWasteTypes(List<WasteType> wasteTypes) {
        // Stores the caller's list itself, so later changes to it show up here.
        SkipJobManager.WasteTypes = wasteTypes;
    }

    @Override
    public List<WasteType> getWasteTypes() {
        return SkipJobManager.WasteTypes;
    }

    @Override
    public void addTippingSites(List<TippingSite> tippingSites) {
        SkipJobManager.TippingSites = tippingSites;
    }

    @Override
    public List<TippingSite> getTippingSites() {
        return SkipJobManager.TippingSites;
    }

    @Override
    public void setCompanyDetails(CompanyDetails companyDetails) {
        SkipJobManager.companyDetails = companyDetails;
    }

    @Override
    public CompanyDetails getCompanyDetails() {
        return SkipJobManager.companyDetails;
    }

    @Override
    public void addProblemTypes(List<ProblemType> problemTypes) {
        // Replaces the list; destroy later sets it back to null.
        SkipJobManager.ProblemTypes = problemTypes;
    }

    @Override
    public List<ProblemType> getProblemTypes() {
        return SkipJobManager.ProblemTypes;
    }

    @Override
    public List<AlertType> getAlertTypes() {
        return SkipJobManager.AlertTypes;
    }

    @Override
    public void addAlertTypes(List<AlertType> alertTypes) {
        SkipJobManager.AlertTypes = alertTypes;
    }
}
