/*
 * Callback that receives the result of a background task once the task completes, typed by that
 * result.
 */
package com.ixdarix.Common.Interfaces;

public interface AsyncTaskCompleteListener<T>
{
	void onTaskCompleted(T result);
}
