/*
 * A vehicle record holding a numeric ID and a registration string, which Android components can
 * pass to each other as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * field order, int then string, or reading back shifts the values. CREATOR is the static factory
 * the platform uses to rebuild instances.
 */
package com.ixdarix.Common.Vehicles;

import android.os.Parcel;
import android.os.Parcelable;

public class Vehicle implements Parcelable {

    /**
     * Gson fills these by field name when GetVehiclesTask parses the JSON, so renaming them
     * changes the keys that are read.
     */
    public int DatasetTruckID;
    public String VehicleReg;

    public static final String VEHICLE = "Vehicle";

    public Vehicle() {
    }

    public Vehicle(int vehicleId, String vehicleReg) {
        this.DatasetTruckID = vehicleId;
        this.VehicleReg = vehicleReg;
    }


    // Parcelable implementation

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.DatasetTruckID);
        dest.writeString(this.VehicleReg);
    }

    /**
     * Reads in exactly the order writeToParcel wrote: ID first, then registration.
     */
    protected Vehicle(Parcel in) {
        this.DatasetTruckID = in.readInt();
        this.VehicleReg = in.readString();
    }

    public static final Parcelable.Creator<Vehicle> CREATOR = new Parcelable.Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(Parcel source) {
            return new Vehicle(source);
        }

        @Override
        public Vehicle[] newArray(int size) {
            return new Vehicle[size];
        }
    };
}
