package com.ibm.sysmgmt.sysctxt;

/**
 * Thrown by the System Context API when a value cannot be retrieved or a
 * method is not supported on this platform.
 *
 */
public class SystemContextException extends Exception
{
	/**
	 * @param message the message whose text, formatted with the parameters, is this exception's message
	 * @param parms the parameters of the message text
	 */
	public SystemContextException(SystemContextMessage message, Object[] parms)
	{
		// The text is formatted here, so getMessage returns the final text, e.g. "Cannot retrieve
		// value for SerialNumber."
		super(message.getMessageText(parms));
	}

	/**
	 * @param cause the failure that this exception reports
	 */
	public SystemContextException(Throwable cause)
	{
		// With only a cause, getMessage is the cause's toString.
		super(cause);
	}

	/**
	 * @param message the message
	 */
	public SystemContextException(String message)
	{
		super(message);
	}
}
