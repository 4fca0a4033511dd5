/*
 * Sets up the app's storage singletons and hands them out as contract types. init must run first:
 * it creates the DatabaseManager from the given Context, then the two skip job stores.
 * provideDatabaseManager returns null until init has run.
 */
package com.ixdarix.DatasetSkipJobs.DI;

import android.content.Context;

import com.ixdarix.DatasetSkipJobs.Database.DatabaseManager;
import com.ixdarix.DatasetSkipJobs.Database.DatabaseManagerContract;
import com.ixdarix.DatasetSkipJobs.Database.DatabaseSkipJobStore;
import com.ixdarix.DatasetSkipJobs.Database.SkipJobStoreContract;
import com.ixdarix.DatasetSkipJobs.Database.StaticSkipJobStore;

public class Injection {

    public static void init(Context context) {
        DatabaseManager.init(context);
        StaticSkipJobStore.init();
        DatabaseSkipJobStore.init();
    }

    public static SkipJobStoreContract provideSkipJobStore() {
        return DatabaseSkipJobStore.getInstance();
    }

    public static DatabaseManagerContract provideDatabaseManager() {
        return DatabaseManager.getInstance();
    }
}
