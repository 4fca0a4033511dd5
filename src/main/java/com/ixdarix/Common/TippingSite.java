/*
 * Tipping site record that can be passed in Parcels and sorted by name; writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.ixdarix.Common;

import android.os.Parcel;
import android.os.Parcelable;

public class TippingSite implements Parcelable,
        Comparable<TippingSite> {

    public int DumpID;
    public String DumpName;
    public String DefaultWeighbridgeOperator;
    public boolean CompanySite;

    /**
     * Fields start at defaults and are filled in by the code that builds the object.
     */
    public TippingSite() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(DumpID);
        out.writeString(DumpName);
        out.writeString(DefaultWeighbridgeOperator);
        // The boolean goes as one byte, 1 or 0, which the Parcel constructor turns back into a
        // boolean.
        out.writeByte((byte) (CompanySite ? 1 : 0));
    }

    public static final Parcelable.Creator<TippingSite> CREATOR = new Parcelable.Creator<TippingSite>() {
        @Override
        public TippingSite createFromParcel(Parcel in) {
            return new TippingSite(in);
        }

        @Override
        public TippingSite[] newArray(int size) {
            return new TippingSite[size];
        }
    };

    @Override
    public int compareTo(TippingSite other) {
        // Case-sensitive String order, so "Zeta" sorts before "alpha"; a null DumpName on either
        // side throws NullPointerException.
        return DumpName.compareTo(other.DumpName);
    }

    protected TippingSite(Parcel in) {
        DumpID = in.readInt();
        DumpName = in.readString();
        DefaultWeighbridgeOperator = in.readString();
        // Any non-zero byte reads back as true.
        CompanySite = in.readByte() != 0;
    }
}
