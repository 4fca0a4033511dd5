/*
 * Request body carrying a serial number, a log level, a message and an exception stack trace, all
 * as strings.
 */
package com.ixdarix.Common.ServiceRequests;

public class SendErrorRequest
{
	public String serialNumber;
	public String logLevel;
	public String logMessage;
	public String exceptionStackTrace;
}
