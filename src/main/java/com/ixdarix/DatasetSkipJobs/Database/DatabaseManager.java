/*
 * Wraps one DatabaseHelper behind the DatabaseManagerContract operations. These give the app reads
 * and writes for skip jobs, their photo URIs and weights, the driver, vehicles, lookup lists and
 * company details. init must be called once with a Context before getInstance returns anything but
 * null. Database errors are caught and printed rather than rethrown, so callers see them only as
 * null results, empty lists or data that was not saved. The driver and the company details are
 * each kept as one row with a fixed id, and the current vehicle is stored as an id on the driver
 * row.
 */
package com.ixdarix.DatasetSkipJobs.Database;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;

import com.ixdarix.DatasetSkipJobs.Models.AlertTypeEntity;
import com.ixdarix.DatasetSkipJobs.Models.CompanyDetailsEntity;
import com.ixdarix.DatasetSkipJobs.Models.DriverEntity;
import com.ixdarix.DatasetSkipJobs.Models.PhotoUriEntity;
import com.ixdarix.DatasetSkipJobs.Models.ProblemTypeEntity;
import com.ixdarix.DatasetSkipJobs.Models.SkipJobEntity;
import com.ixdarix.DatasetSkipJobs.Models.TippingSiteEntity;
import com.ixdarix.DatasetSkipJobs.Models.VehicleEntity;
import com.ixdarix.DatasetSkipJobs.Models.WasteTypeEntity;
import com.ixdarix.DatasetSkipJobs.Models.WeightEntity;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseManager implements DatabaseManagerContract {

    protected static final String TAG = "DatabaseManager";

    /**
     * The one helper created in the constructor. Every method gets its DAOs from it, so those
     * cached DAOs are shared across all calls.
     */
    private DatabaseHelper helper;

    /**
     * Set only by init and null until then.
     */
    private static DatabaseManager instance;

    /**
     * getDriver reads the row with this id, and setDriver stamps this id onto the entity before
     * saving. As a result createOrUpdate always targets the same row.
     */
    public static final int PARAMETERS_ID = 1; // This is a single row table, so 1 is value of single row

    /**
     * Only the first call creates the manager. Later calls, even with another Context, keep the
     * existing instance.
     */
    public static void init(Context context) {
        if (null == instance) {
            instance = new DatabaseManager(context);
        }
    }

    private DatabaseHelper getHelper() {
        return helper;
    }

    /**
     * Private, so init is the only way to create the manager.
     */
    private DatabaseManager(Context context) {
        helper = new DatabaseHelper(context);
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    /**
     * Empties the rows of all ten tables but keeps the tables themselves. If one clear throws, the
     * tables after it in this order are left untouched, because the exception skips the rest of
     * the try block.
     */
    @Override
    public void deleteEverything() {
        ConnectionSource connectionSource = getHelper().getConnectionSource();
        try {
            TableUtils.clearTable(connectionSource, DriverEntity.class);
            TableUtils.clearTable(connectionSource, PhotoUriEntity.class);
            TableUtils.clearTable(connectionSource, SkipJobEntity.class);
            TableUtils.clearTable(connectionSource, TippingSiteEntity.class);
            TableUtils.clearTable(connectionSource, VehicleEntity.class);
            TableUtils.clearTable(connectionSource, WasteTypeEntity.class);
            TableUtils.clearTable(connectionSource, WeightEntity.class);
            TableUtils.clearTable(connectionSource, AlertTypeEntity.class);
            TableUtils.clearTable(connectionSource, ProblemTypeEntity.class);
            TableUtils.clearTable(connectionSource, CompanyDetailsEntity.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forces id 1 on the passed object, so createOrUpdate replaces the single stored row instead
     * of adding a new one. getCompanyDetails reads that same id.
     */
    @Override
    public void saveCompanyDetails(CompanyDetailsEntity companyDetails){
        companyDetails.companyId = 1;
        try {
            getHelper().getCompanyDetailsDao().createOrUpdate(companyDetails);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public CompanyDetailsEntity getCompanyDetails() {
        CompanyDetailsEntity companyDetails = null;
        try {
            companyDetails = getHelper().getCompanyDetailsDao().queryForId(1);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return companyDetails;
    }


    @Override
    public List<ProblemTypeEntity> getProblemTypes() {
        List<ProblemTypeEntity> problemTypes = null;
        try {
            problemTypes = getHelper().getProblemTypeDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return problemTypes;
    }

    @Override
    public List<AlertTypeEntity> getAlertTypes() {
        List<AlertTypeEntity> alertTypes = null;
        try {
            alertTypes = getHelper().getAlertTypeDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return alertTypes;
    }

    /**
     * Uses create, so every call inserts a new row. An insert the database rejects is only
     * printed.
     */
    @Override
    public void addProblemType(ProblemTypeEntity problemTypeEntity) {
        try {
            getHelper().getProblemTypeDao().create(problemTypeEntity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addAlertType(AlertTypeEntity alertTypeEntity) {
        try {
            getHelper().getAlertTypeDao().create(alertTypeEntity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public SkipJobEntity getSkipJob(int jobId) {
        SkipJobEntity skipJob = null;
        try {
            skipJob = getHelper().getSkipJobDao().queryForId(jobId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return skipJob;
    }

    @Override
    public List<SkipJobEntity> getSkipJobs() {
        List<SkipJobEntity> skipJobs = null;
        try {
            skipJobs = getHelper().getSkipJobDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return skipJobs;
    }

    /**
     * createOrUpdate inserts when no row has the entity's id and updates it otherwise. The final
     * catch also swallows runtime errors, such as those from a null argument.
     */
    @Override
    public void addOrUpdateSkipJob(SkipJobEntity skipJobEntity) {
        try {
            getHelper().getSkipJobDao().createOrUpdate(skipJobEntity);
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteSkipJob(int jobId) {
        try {
            getHelper().getSkipJobDao().deleteById(jobId);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteAllSkipJobs() {
        ConnectionSource connectionSource = getHelper().getConnectionSource();
        try {
            TableUtils.clearTable(connectionSource, SkipJobEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<PhotoUriEntity> getPhotoUris(int jobId) {
        List<PhotoUriEntity> photoUris = new ArrayList<PhotoUriEntity>();
        try {
            QueryBuilder<PhotoUriEntity, Integer> qb;
            qb = getHelper().getPhotoUriDao().queryBuilder();
            Where<PhotoUriEntity, Integer> where = qb.where();
            where.eq("jobId", jobId);
            qb.orderBy("photoUriId", false);
            photoUris = qb.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return photoUris;
    }

    @Override
    public List<WeightEntity> getWeights(int jobId) {
        List<WeightEntity> weights = new ArrayList<WeightEntity>();
        try {
            QueryBuilder<WeightEntity, Integer> qb;
            qb = getHelper().getWeightDao().queryBuilder();
            Where<WeightEntity, Integer> where = qb.where();
            where.eq("jobId", jobId);
            qb.orderBy("weightId", false);
            weights = qb.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return weights;
    }

    @Override
    public void addPhotoUri(PhotoUriEntity photoEntity) {
        try {
            getHelper().getPhotoUriDao().create(photoEntity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addWeight(WeightEntity weightEntity) {
        try {
            getHelper().getWeightDao().create(weightEntity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteWeights(int jobId) {
        try {
            DeleteBuilder<WeightEntity, Integer> qb;
            qb = getHelper().getWeightDao().deleteBuilder();
            Where<WeightEntity, Integer> where = qb.where();
            where.eq("jobId", jobId);
            qb.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deletePhotoUris(int jobId) {
        try {
            DeleteBuilder<PhotoUriEntity, Integer> qb;
            qb = getHelper().getPhotoUriDao().deleteBuilder();
            Where<PhotoUriEntity, Integer> where = qb.where();
            where.eq("jobId", jobId);
            qb.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DriverEntity getDriver() {
        DriverEntity driver = null;
        try {
            getHelper().getDriverDao().queryForAll();
            // Reads the single driver row. The result is null when setDriver has never been called
            // or when the query fails.
            driver = getHelper().getDriverDao().queryForId(PARAMETERS_ID);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return driver;
    }

    @Override
    public void setDriver(DriverEntity driverEntity) {
        driverEntity.id = PARAMETERS_ID;
        try {
            getHelper().getDriverDao().createOrUpdate(driverEntity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<WasteTypeEntity> getWasteTypes() {
        List<WasteTypeEntity> wasteTypes = null;
        try {
            wasteTypes = getHelper().getWasteTypeDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return wasteTypes;
    }

    @Override
    public void addWasteType(WasteTypeEntity wasteTypeEntity) {
        try {
            getHelper().getWasteTypeDao().createOrUpdate(wasteTypeEntity);
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<TippingSiteEntity> getTippingSites() {
        List<TippingSiteEntity> tippingSites = null;
        try {
            tippingSites = getHelper().getTippingSiteDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return tippingSites;
    }

    @Override
    public void addTippingSite(TippingSiteEntity tippingSiteEntity) {
        try {
            getHelper().getTippingSiteDao().createOrUpdate(tippingSiteEntity);
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<VehicleEntity> getVehicles() {
        List<VehicleEntity> vehicles = null;
        try {
            QueryBuilder<VehicleEntity, Integer> qb;
            qb = getHelper().getVehicleDao().queryBuilder();
            qb.orderBy("vehicleReg", true);
            vehicles = qb.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return vehicles;
    }

    @Override
    public void addVehicle(VehicleEntity vehicleEntity) {
        try {
            getHelper().getVehicleDao().createOrUpdate(vehicleEntity);
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public VehicleEntity getCurrentVehicle() {
        DriverEntity driverEntity = getDriver();
        if (driverEntity == null) return null;
        VehicleEntity currentVehicle = null;
        try {
            currentVehicle = getHelper().getVehicleDao().queryForId(driverEntity.vehicleId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return currentVehicle;
    }

    @Override
    public void setCurrentVehicle(VehicleEntity vehicleEntity) {
        DriverEntity driverEntity = getDriver();
        // The vehicle is kept on the driver's row, so with no driver there is nowhere to keep it.
        if (driverEntity == null) return;
        // vehicleEntity must not be null. This line is outside any try block, so a null argument
        // throws to the caller.
        driverEntity.vehicleId = vehicleEntity.vehicleId;
        setDriver(driverEntity);
    }
}
