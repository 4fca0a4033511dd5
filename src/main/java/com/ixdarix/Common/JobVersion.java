/*
 * Pairs a job number with its timestamp, kept as given with no checks, and can be written to a
 * Parcel and rebuilt from one.
 */
package com.ixdarix.Common;

import android.os.Parcel;
import android.os.Parcelable;

public class JobVersion  implements Parcelable {
    public int JobNumber;
    public String JobTimestamp;

    public JobVersion(int jobNumber, String jobTimeStamp) {
        JobNumber = jobNumber;
        JobTimestamp = jobTimeStamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeToParcel and the Parcel constructor must keep the same order, the int and then the
        // string, or each value is read from the wrong slot.
        out.writeInt(JobNumber);
        out.writeString(JobTimestamp);

    }
    public static final Parcelable.Creator<JobVersion> CREATOR
            = new Parcelable.Creator<JobVersion>() {
        public JobVersion createFromParcel(Parcel in) {
            return new JobVersion(in);
        }

        public JobVersion[] newArray(int size) {
            return new JobVersion[size];
        }
    };

    // constructor that takes a Parcel and gives you an object populated with its values
    protected JobVersion(Parcel in) {
        JobNumber = in.readInt();
        JobTimestamp = in.readString();
    }

}
