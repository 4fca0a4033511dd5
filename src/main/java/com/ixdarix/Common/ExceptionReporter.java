/*
 * Uncaught-exception handler that reports the crash to the server through JobManager and then
 * hands it to the handler that was installed before it.
 */
package com.ixdarix.Common;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler PreviousHandler;


    public ExceptionReporter()
    {
        // Construct this before installing it as the default handler, or it captures itself.
        PreviousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        JobManager.sendErrorJobManager("Fatal", ex.getMessage(), StringHelper.getStackTrace(ex));
        PreviousHandler.uncaughtException(thread, ex);
    }


}
