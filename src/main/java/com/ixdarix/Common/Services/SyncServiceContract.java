/*
 * A start-and-stop pair that sync service implementations expose to callers.
 */
package com.ixdarix.Common.Services;

public interface SyncServiceContract {

    void start();
    void stop();

}
