/*
 * Stores one weight reading per row of the Weights table, tied to a job by jobId; the database
 * assigns weightId on insert.
 */
package com.ixdarix.DatasetSkipJobs.Models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Weights")
public class WeightEntity {
    public WeightEntity() {  }

    @DatabaseField(generatedId = true)
    public int weightId;

    @DatabaseField
    public int jobId;

    @DatabaseField
    public double weight;
}
