/*
 * Opens the app's SQLite database through ORMLite. It builds the ten entity tables when the
 * database is first created, and onUpgrade brings older schemas up to version 17. Each getXDao
 * method creates its DAO on first call and keeps it in a field, so later calls reuse it. close
 * shuts the connection and then clears most of those cached fields. DatabaseManager holds one
 * instance of this helper and reaches every table through these getters.
 */
package com.ixdarix.DatasetSkipJobs.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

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
import com.ixdarix.DatasetSkipJobs.R;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    /**
     * File name of the SQLite database in the app's database directory. Changing it makes the app
     * open a new, empty database instead of the existing one.
     */
    private static final String DATABASE_NAME = "datasetSkipJobsDatabase.db";
    /**
     * Raising this makes Android call onUpgrade with the stored old number on existing installs,
     * while fresh installs run only onCreate. Each new upgrade step should be guarded by
     * oldVersion being below the new value, as the 16 and 17 steps are.
     */
    private static final int DATABASE_VERSION = 17;

    // Various DAOs
    private Dao<SkipJobEntity, Integer> skipJobDao = null;
    private Dao<PhotoUriEntity, Integer> photoUriDao = null;
    private Dao<WeightEntity, Integer> weightDao = null;
    private Dao<DriverEntity, Integer> driverDao = null;
    private Dao<VehicleEntity, Integer> vehicleDao = null;
    private Dao<WasteTypeEntity, Integer> wasteTypeDao = null;
    private Dao<TippingSiteEntity, Integer> tippingSiteDao = null;
    private Dao<ProblemTypeEntity, Integer> problemTypeDao = null;
    private Dao<AlertTypeEntity, Integer> alertTypeDao = null;
    private Dao<CompanyDetailsEntity, Integer> companyDetailsDao = null;

    /**
     * Passes the ORMLite table config kept in res/raw, so DAOs are built from that file rather
     * than by reading annotations at run time. DatabaseConfigUtil writes that file.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    /**
     * Runs only when no database exists yet, so it creates all ten tables at the current schema
     * and onUpgrade is not called on that path. A table added to the schema has to be created here
     * as well as in onUpgrade, or fresh installs will lack it.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            Log.i(TAG, "onCreate");
            // Table creations
            TableUtils.createTable(connectionSource, SkipJobEntity.class);
            TableUtils.createTable(connectionSource, PhotoUriEntity.class);
            TableUtils.createTable(connectionSource, WeightEntity.class);
            TableUtils.createTable(connectionSource, DriverEntity.class);
            TableUtils.createTable(connectionSource, VehicleEntity.class);
            TableUtils.createTable(connectionSource, WasteTypeEntity.class);
            TableUtils.createTable(connectionSource, TippingSiteEntity.class);
            TableUtils.createTable(connectionSource, AlertTypeEntity.class);
            TableUtils.createTable(connectionSource, ProblemTypeEntity.class);
            TableUtils.createTable(connectionSource, CompanyDetailsEntity.class);
        } catch (SQLException e) {
            Log.e(TAG, "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the DAO through the helper on the first call and keeps it in its field for reuse.
     * Every DAO getter in this class follows the same pattern.
     */
    public Dao<ProblemTypeEntity, Integer> getProblemTypeDao() throws SQLException {
        if (problemTypeDao == null)
            problemTypeDao = getDao(ProblemTypeEntity.class);
        return problemTypeDao;
    }

    public Dao<AlertTypeEntity, Integer> getAlertTypeDao() throws SQLException {
        if (alertTypeDao == null)
            alertTypeDao = getDao(AlertTypeEntity.class);
        return alertTypeDao;
    }

    public Dao<CompanyDetailsEntity, Integer> getCompanyDetailsDao() throws SQLException {
        if (companyDetailsDao == null)
            companyDetailsDao = getDao(CompanyDetailsEntity.class);
        return companyDetailsDao;
    }

    public Dao<SkipJobEntity, Integer> getSkipJobDao() throws SQLException {
        // Retrieve a Dao from the database helper object
        if (skipJobDao == null)
            skipJobDao = getDao(SkipJobEntity.class);
        return skipJobDao;
    }

    public Dao<PhotoUriEntity, Integer> getPhotoUriDao() throws SQLException {
        if (photoUriDao == null)
            photoUriDao = getDao(PhotoUriEntity.class);
        return photoUriDao;
    }

    public Dao<WeightEntity, Integer> getWeightDao() throws SQLException {
        if (weightDao == null)
            weightDao = getDao(WeightEntity.class);
        return weightDao;
    }

    public Dao<VehicleEntity, Integer> getVehicleDao() throws SQLException {
        if (vehicleDao == null)
            vehicleDao = getDao(VehicleEntity.class);
        return vehicleDao;
    }

    public Dao<TippingSiteEntity, Integer> getTippingSiteDao() throws SQLException {
        if (tippingSiteDao == null)
            tippingSiteDao = getDao(TippingSiteEntity.class);
        return tippingSiteDao;
    }

    public Dao<WasteTypeEntity, Integer> getWasteTypeDao() throws SQLException {
        if (wasteTypeDao == null)
            wasteTypeDao = getDao(WasteTypeEntity.class);
        return wasteTypeDao;
    }

    public Dao<DriverEntity, Integer> getDriverDao() throws SQLException {
        if (driverDao == null)
            driverDao = getDao(DriverEntity.class);
        return driverDao;
    }


    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        // Installs older than version 16 lack the company details table. For example, upgrading
        // from 15 runs this step and then the version 17 step, in that order.
        if (oldVersion < 16) {
            try {
                TableUtils.createTable(connectionSource, CompanyDetailsEntity.class);
            } catch (SQLException e) {
                // A failure here is only printed, so the upgrade still returns normally and the
                // database is recorded at the new version.
                e.printStackTrace();
            }
        }
        // Installs below version 17 get the jobFilterDate column added to the Driver table.
        // Existing driver rows hold NULL in it.
        if (oldVersion < 17) {
            try {
                // The raw SQL runs through the driver DAO's connection. The quoted table name must
                // match the table that DriverEntity maps to.
                getDriverDao().executeRaw("ALTER TABLE 'Driver' ADD COLUMN jobFilterDate STRING;");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Close the database connections and clear cached DAOs.
     */
    @Override
    public void close() {
        // Closes the connection first. It then clears the skip job, photo, weight, tipping site,
        // waste type, driver and vehicle DAO fields, so their getters build fresh DAOs on the next
        // call.
        super.close();
        skipJobDao = null;
        photoUriDao = null;
        weightDao = null;
        tippingSiteDao = null;
        wasteTypeDao = null;
        driverDao = null;
        vehicleDao = null;
    }
}
