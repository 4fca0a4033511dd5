/*
 * Declares the operations that every skip-job store offers: the driver session, jobs keyed by job
 * number, the current vehicle and vehicle list, company details and the lookup lists. The two
 * implementations shown are DatabaseSkipJobStore, which persists rows, and StaticSkipJobStore,
 * which holds everything in memory.
 */
package com.ixdarix.DatasetSkipJobs.Database;

import com.ixdarix.Common.AlertType;
import com.ixdarix.Common.CompanyDetails;
import com.ixdarix.Common.Driver;
import com.ixdarix.Common.ProblemType;
import com.ixdarix.Common.TippingSite;
import com.ixdarix.Common.Vehicles.Vehicle;
import com.ixdarix.Common.WasteType;
import com.ixdarix.DatasetSkipJobs.SkipJob;

import java.util.List;

public interface SkipJobStoreContract {

    /**
     * The database store always returns true; the in-memory store returns SkipJobManager's loaded
     * flag.
     */
    public boolean areJobsLoaded();

    public boolean isDriverThere();

    /**
     * In the database store, a false result also wipes all stored data.
     */
    public boolean driverIsLoggedIn();

    public void logout();

    public Driver getDriver();

    public List<SkipJob> getAllSkipJobs();

    /**
     * Both implementations return null when no such job is found.
     */
    public SkipJob getSkipJob(int jobNumber);

    public void removeAllSkipJobs();

    /**
     * Clears more than removeAllSkipJobs: the driver, the vehicles and the lookup data as well.
     */
    public void destroy();

    public void removeSkipJob(int jobNumber);

    public void addSkipJobs(List<SkipJob> skipJobs);

    public void addSkipJob(SkipJob skipJob);

    /**
     * Both implementations add the job when it was not stored before.
     */
    public void updateSkipJob(SkipJob skipJob);


    public void addVehicles(List<Vehicle> vehicles);

    public Vehicle getCurrentVehicle();

    public List<Vehicle> getVehicles();

    public void setCurrentVehicle(Vehicle vehicle);

    /**
     * The in-memory store keeps only the driver and ignores the other arguments.
     */
    public void setDriver(String username, String password, Driver driver, String deviceId);

    public void addWasteTypes(List<WasteType> wasteTypes);

    public List<WasteType> getWasteTypes();

    public void addTippingSites(List<TippingSite> tippingSites);

    public List<TippingSite> getTippingSites();

    public void setCompanyDetails(CompanyDetails companyDetails);

    public CompanyDetails getCompanyDetails();

    public void addProblemTypes(List<ProblemType> problemTypes);

    public List<ProblemType> getProblemTypes();

    public List<AlertType> getAlertTypes();

    public void addAlertTypes(List<AlertType> alertTypes);
}
