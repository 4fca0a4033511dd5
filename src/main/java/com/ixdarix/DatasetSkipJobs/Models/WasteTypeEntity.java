/*
 * Stores a WasteType's id, name and added date in the WasteTypes table through ORMLite, converting
 * both ways; wasteTypeId is the supplied primary key.
 */
package com.ixdarix.DatasetSkipJobs.Models;

import com.ixdarix.Common.WasteType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "WasteTypes")
public class WasteTypeEntity {
    public WasteTypeEntity() {   }

    @DatabaseField(id = true)
    public int wasteTypeId;

    @DatabaseField
    public String wasteTypeName;

    /**
     * Both conversions assign this Date by reference, so the entity and the WasteType share one
     * instance and a change made through either side shows in the other.
     */
    @DatabaseField
    public Date dateAdded;

    public WasteType toWasteType(){
        WasteType wasteType = new WasteType();
        wasteType.WasteTypeID = wasteTypeId;
        wasteType.WasteTypeName = wasteTypeName;
        wasteType.DateAdded = dateAdded;
        return wasteType;
    }

    public WasteTypeEntity(WasteType wasteType) {
        wasteTypeId = wasteType.WasteTypeID;
        wasteTypeName = wasteType.WasteTypeName;
        dateAdded = wasteType.DateAdded;
    }
}
