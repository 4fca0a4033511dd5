/*
 * Value type for one alert category, an id with its description. JobManager.getAlertTypes fills a
 * list of these from JSON and hands it to an AlertTypeTaskContract, and an instance can be written
 * to a Parcel and rebuilt from one.
 */
package com.ixdarix.Common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AlertType implements Parcelable{
    public int AlertTypeId;
    public String AlertDescription;
    public AlertType(int id, String description)
    {
        AlertTypeId = id;
        AlertDescription = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(AlertTypeId);
        dest.writeString(AlertDescription);
    }

    public static final Parcelable.Creator<AlertType> CREATOR
            = new Parcelable.Creator<AlertType>() {
        public AlertType createFromParcel(Parcel in) {
            return new AlertType(in);
        }

        public AlertType[] newArray(int size) {
            return new AlertType[size];
        }
    };

    // constructor that takes a Parcel and gives you an object populated with its values
    protected AlertType(Parcel in) {
        // Reads in the same order writeToParcel writes, the int and then the string, so changing
        // one side without the other mismatches both fields.
        AlertTypeId = in.readInt();
        AlertDescription = in.readString();
    }


    public interface AlertTypeTaskContract
    {
        void onAlertTypesReceived(List<AlertType> alertTypes);
    }
}
