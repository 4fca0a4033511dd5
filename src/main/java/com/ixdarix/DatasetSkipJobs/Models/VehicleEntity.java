/*
 * Persists a Vehicle's id and registration in the Vehicles table through ORMLite and rebuilds a
 * Vehicle from a row.
 */
package com.ixdarix.DatasetSkipJobs.Models;

import com.ixdarix.Common.Vehicles.Vehicle;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Vehicles")
public class VehicleEntity {
    public VehicleEntity() { }

    /**
     * Holds the Vehicle's DatasetTruckID; the key is supplied, not generated.
     */
    @DatabaseField(id = true)
    public int vehicleId;

    @DatabaseField
    public String vehicleReg;

    public VehicleEntity(Vehicle vehicle) {
        vehicleId = vehicle.DatasetTruckID;
        vehicleReg = vehicle.VehicleReg;
    }

    public Vehicle toVehicle(){
        Vehicle vehicle = new Vehicle();
        vehicle.DatasetTruckID = vehicleId;
        vehicle.VehicleReg = vehicleReg;
        return vehicle;
    }
}
