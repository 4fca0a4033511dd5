/*
 * Empty class: declares no fields, methods or supertype beyond Object.
 */
package com.ixdarix.DatasetSkipJobs.Receivers;

public class ShowDialogReceiver {
}
