package com.ixdarix.DatasetSkipJobs.Database;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;

/**
 * Generates the ORMLite config file (res/raw/ormlite_config.txt) used by the DatabaseHelper.
 */
public class DatabaseConfigUtil extends OrmLiteConfigUtil {
    // this will look for the classes with DatabaseTable annotations    
    public static void main(String[] args) throws Exception {
        // The path is relative to the working directory, so this must be run from the project root
        // or the config lands in the wrong place.
        String path = System.getProperty("user.dir") + "/src/main/res/raw/ormlite_config.txt";

        File f = new File(path);
        // Any existing config is deleted first so the written file holds only the tables found on
        // this run.
        if (f.exists()) {
            f.delete();
            f = new File(path);
        }
        writeConfigFile(f);
    }
}
