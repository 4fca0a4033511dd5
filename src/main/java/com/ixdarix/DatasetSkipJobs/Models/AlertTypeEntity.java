/*
 * Maps an AlertType to a row of the AlertTypes table through ORMLite and back, keyed by the
 * AlertType's own id rather than a generated one.
 */
package com.ixdarix.DatasetSkipJobs.Models;

import com.ixdarix.Common.AlertType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "AlertTypes")
public class AlertTypeEntity {
    /**
     * ORMLite needs this no-argument constructor to build the rows it reads.
     */
    public AlertTypeEntity() { }

    @DatabaseField(id = true)
    public int alertTypeId;

    @DatabaseField
    public String alertDescription;

    public AlertType toAlertType() {
        AlertType alertType = new AlertType(alertTypeId, alertDescription);
        return alertType;
    }

    public AlertTypeEntity(AlertType alertType) {
        alertDescription = alertType.AlertDescription;
        alertTypeId = alertType.AlertTypeId;
    }
}
