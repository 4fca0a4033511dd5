/*
 * The logged-in driver's session. JobManager.login fills it from the server's JSON and then sets
 * JobFilterDate locally, and the object can be written to a Parcel and rebuilt from one.
 */
package com.ixdarix.Common;

import android.os.Parcel;
import android.os.Parcelable;

public class Driver implements Parcelable {
    public int DriverId;
    public String DriverName;
    public String DriverUserId;
    public String DriverPassword;
    public int CompanyId;
    public String JobFilterDate;
    public int RouteLoadId;

    /** Save Driver session
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(DriverId);
        out.writeString(DriverName);
        out.writeString(DriverUserId);
        out.writeString(DriverPassword);
        out.writeInt(CompanyId);
        out.writeString(JobFilterDate);
        out.writeInt(RouteLoadId);
    }
    public static final Parcelable.Creator<Driver> CREATOR
            = new Parcelable.Creator<Driver>() {
        public Driver createFromParcel(Parcel in) {
            return new Driver(in);
        }

        public Driver[] newArray(int size) {
            return new Driver[size];
        }
    };

    /**
     * Used by Gson and by callers; all fields start at 0 or null.
     */
    public Driver()
    {}

    protected Driver(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them, three ints and four
        // strings interleaved, so any reordering or added field must change both methods together.
        DriverId = in.readInt();
        DriverName = in.readString();
        DriverUserId = in.readString();
        DriverPassword = in.readString();
        CompanyId = in.readInt();
        JobFilterDate = in.readString();
        RouteLoadId = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

}
