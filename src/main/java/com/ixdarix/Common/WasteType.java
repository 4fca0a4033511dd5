/*
 * Waste type record that can be passed in Parcels and sorted by name; writeToParcel and the Parcel
 * constructor must keep the same field order, with the date carried as milliseconds.
 */
package com.ixdarix.Common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class WasteType implements Parcelable,
        Comparable<WasteType> {

    public int WasteTypeID;
    public Date DateAdded;
    public String WasteTypeName;

    public WasteType() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(WasteTypeID);
        // A null date is written as -1 and read back as null, so a Date whose getTime() is exactly
        // -1 also comes back as null.
        out.writeLong(DateAdded != null ? DateAdded.getTime() : -1);
        out.writeString(WasteTypeName);
    }

    public static final Parcelable.Creator<WasteType> CREATOR = new Parcelable.Creator<WasteType>() {
        @Override
        public WasteType createFromParcel(Parcel in) {
            return new WasteType(in);
        }

        @Override
        public WasteType[] newArray(int size) {
            return new WasteType[size];
        }
    };

    protected WasteType(Parcel in) {
        WasteTypeID = in.readInt();
        long tmpDateAdded = in.readLong();
        // -1 marks the null written by writeToParcel.
        DateAdded = tmpDateAdded == -1 ? null : new Date(tmpDateAdded);
        WasteTypeName = in.readString();
    }

    @Override
    public int compareTo(WasteType other) {
        // Case-sensitive name order; a null WasteTypeName on either side throws
        // NullPointerException.
        return WasteTypeName.compareTo(other.WasteTypeName);
    }

}
