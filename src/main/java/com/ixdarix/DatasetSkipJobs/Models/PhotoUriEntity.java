/*
 * Stores one photo URI string per row of PhotoUris, tied to a job by jobId; the database assigns
 * photoUriId on insert.
 */
package com.ixdarix.DatasetSkipJobs.Models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "PhotoUris")
public class PhotoUriEntity {
    public PhotoUriEntity() { }

    @DatabaseField(generatedId = true)
    public int photoUriId;

    @DatabaseField
    public int jobId;

    @DatabaseField
    public String photoUri;
}
