/*
 * Persists a TippingSite in the TippingSite table through ORMLite and rebuilds one from a row;
 * dumpId, the primary key, carries the site's DumpID, so saving a site whose DumpID is already
 * stored addresses that row.
 */
package com.ixdarix.DatasetSkipJobs.Models;

import com.ixdarix.Common.TippingSite;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TippingSite")
public class TippingSiteEntity {
    /**
     * Required by ORMLite for reading rows.
     */
    public TippingSiteEntity() { }

    @DatabaseField(id = true)
    public int dumpId;

    @DatabaseField
    public String dumpName;

    @DatabaseField
    public boolean companySite;

    public TippingSiteEntity(TippingSite tippingSite){
        dumpId = tippingSite.DumpID;
        dumpName = tippingSite.DumpName;
        companySite = tippingSite.CompanySite;
    }

    public TippingSite toTippingSite(){
        TippingSite tippingSite = new TippingSite();
        tippingSite.DumpID = dumpId;
        tippingSite.DumpName = dumpName;
        tippingSite.CompanySite = companySite;
        return tippingSite;
    }
}
