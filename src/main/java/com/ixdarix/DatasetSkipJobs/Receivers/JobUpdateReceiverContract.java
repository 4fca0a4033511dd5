/*
 * Callback a receiver invokes after the skip job list has changed.
 */
package com.ixdarix.DatasetSkipJobs.Receivers;

public interface JobUpdateReceiverContract {
    void onListModified();
}
