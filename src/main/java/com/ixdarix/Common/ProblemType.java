/*
 * Problem type as an id and a description, Parcelable so it can travel in Intents and Bundles;
 * writeToParcel and the Parcel constructor must keep the same field order. It also holds the
 * callback interface used to deliver a list of them.
 */
package com.ixdarix.Common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProblemType implements Parcelable {

    public int ProblemTypeId;
    public String ProblemDescription;

    public ProblemType(int problemTypeId, String problemDescription)
    {
        this.ProblemTypeId = problemTypeId;
        this.ProblemDescription = problemDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Written int then string; the Parcel constructor reads them back in this same order.
        out.writeInt(ProblemTypeId);
        out.writeString(ProblemDescription);
    }

    protected ProblemType(Parcel in) {
        ProblemTypeId = in.readInt();
        ProblemDescription = in.readString();
    }

    /**
     * Parcelable looks up this field, by the name CREATOR, to rebuild objects and arrays.
     */
    public static final Parcelable.Creator<ProblemType> CREATOR = new Parcelable.Creator<ProblemType>() {
        @Override
        public ProblemType createFromParcel(Parcel in) {
            return new ProblemType(in);
        }

        @Override
        public ProblemType[] newArray(int size) {
            return new ProblemType[size];
        }
    };

    /**
     * OptionsActivity implements this to receive the lists requested through
     * JobManager.getProblemTypes.
     */
    public interface ProblemTypeTaskContract {
        void onProblemTypesReceived(List<ProblemType> problemTypes);
    }
}
