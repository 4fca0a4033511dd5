/*
 * Keeps a driver's record in the Driver table through ORMLite and converts to and from Driver.
 * Only driverId, driverUserId, companyId, driverName, password and jobFilterDate cross between the
 * two; id, loggedIn, deviceId, vehicleId and username exist only on this row and keep their
 * defaults when it is built from a Driver.
 */
package com.ixdarix.DatasetSkipJobs.Models;

import com.ixdarix.Common.Driver;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Driver")
public class DriverEntity {
    public DriverEntity() { }

    /**
     * Primary key supplied by the caller rather than generated; it is separate from driverId, and
     * the Driver constructor leaves it at 0.
     */
    @DatabaseField(id = true)
    public int id;

    @DatabaseField
    public int driverId;

    @DatabaseField
    public String driverUserId;

    @DatabaseField
    public int companyId;

    @DatabaseField
    public String driverName;

    @DatabaseField
    public String password;

    @DatabaseField
    public String jobFilterDate;

    @DatabaseField
    public boolean loggedIn;

    @DatabaseField
    public String deviceId;

    /**
     * The vehicle that the driver is currently logged in with
     */
    @DatabaseField
    public int vehicleId;

    /**
     * The username that the driver logged in with
     */
    @DatabaseField
    public String username;

    public Driver toDriver(){
        Driver driver = new Driver();
        driver.DriverUserId = driverUserId;
        driver.CompanyId = companyId;
        driver.DriverId = driverId;
        driver.DriverPassword = password;
        driver.DriverName = driverName;
        driver.JobFilterDate = jobFilterDate;
        return driver;
    }

    public DriverEntity(Driver driver) {
        driverId = driver.DriverId;
        driverUserId = driver.DriverUserId;
        companyId = driver.CompanyId;
        driverName = driver.DriverName;
        password = driver.DriverPassword;
        jobFilterDate = driver.JobFilterDate;
    }
}
