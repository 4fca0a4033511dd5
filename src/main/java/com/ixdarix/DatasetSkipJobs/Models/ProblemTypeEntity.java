/*
 * Maps a ProblemType to a row of the ProblemTypes table through ORMLite and back; problemTypeId is
 * the key and is taken from the ProblemType rather than generated.
 */
package com.ixdarix.DatasetSkipJobs.Models;

import com.ixdarix.Common.ProblemType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ProblemTypes")
public class ProblemTypeEntity {
    /**
     * ORMLite needs this no-argument constructor to build the rows it reads.
     */
    public ProblemTypeEntity() { }

    @DatabaseField(id = true)
    public int problemTypeId;

    @DatabaseField
    public String problemDescription;

    public ProblemType toProblemType() {
        ProblemType problemType = new ProblemType(problemTypeId, problemDescription);
        return problemType;
    }

    public ProblemTypeEntity(ProblemType problemType) {
        problemDescription = problemType.ProblemDescription;
        problemTypeId = problemType.ProblemTypeId;
    }
}
