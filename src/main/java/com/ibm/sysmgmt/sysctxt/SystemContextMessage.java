package com.ibm.sysmgmt.sysctxt;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * This class is used as a class holding messages related to the System Context
 * Exceptions. The type-safe helper pattern is used to provide compile type
 * safe classes to be used to access the messages available for the exceptions
 * thrown from the System Context API. The convenience methods help in converting
 * the input keys to the required messages.
 *
 */
public class SystemContextMessage implements Serializable
{
	/**
	 * Constants are compared by identity; deserialising creates a new instance that is not == to
	 * them.
	 */
	static final long serialVersionUID = 6519809847240512360L;

	
	/** The message id. */
	private String messageId;

	public static final SystemContextMessage GENERIC_FAILED = new SystemContextMessage("SystemContext.GenericFailed"); //$NON-NLS-1$
	public static final SystemContextMessage STATIC_INIT_FAILED = new SystemContextMessage("SystemContext.StaticInitFailed"); //$NON-NLS-1$
	public static final SystemContextMessage METHOD_NOTSUPPORTED = new SystemContextMessage("SystemContext.MethodNotSupported"); //$NON-NLS-1$
	public static final SystemContextMessage METHOD_NOTVALID = new SystemContextMessage("SystemContext.MethodNotValid"); //$NON-NLS-1$
	public static final SystemContextMessage METHOD_NOACCESS = new SystemContextMessage("SystemContext.MethodNoAccess"); //$NON-NLS-1$
	public static final SystemContextMessage METHOD_INVOKEFAIL = new SystemContextMessage("SystemContext.MethodInvokeFailed"); //$NON-NLS-1$
	public static final SystemContextMessage METHOD_ILLEGAL_PARM = new SystemContextMessage("SystemContext.MethodIllegalParm"); //$NON-NLS-1$
	public static final SystemContextMessage VALUE_NOTFOUND = new SystemContextMessage("SystemContext.ValueNotFound"); //$NON-NLS-1$
	public static final SystemContextMessage NULL_POINTER = new SystemContextMessage("SystemContext.NullPointer"); //$NON-NLS-1$
	public static final SystemContextMessage FILE_NOT_FOUND = new SystemContextMessage("SystemContext.FileNotFound"); //$NON-NLS-1$
	
	/**
	 * Private, so only the constants below exist.
	 */
	private SystemContextMessage(String messageId)
	{
		this.messageId = messageId;
	}
	
	/**
	 * Returns the message ID, which is used to find the actual message of the 
	 * given message id for a specific locale. 
	 * 
	 * @return The message Id
	 */
	public String getMessageId()
	{
		return this.messageId;
	}
	
	/**
	 * Returns the message text for the given message id for the specific locale.
	 * 
	 * @return The Message text
	 */
	public String getMessageText()
	{
		// Any failure, such as a missing bundle or key, falls back to returning the raw message
		// id.
		try {
			ResourceBundle bundle = ResourceBundle.getBundle(SystemContextMessageBundle.class.getName());
			return bundle.getString(messageId);
		} catch (Throwable t) {
		}
		
		return messageId;
	}

	/**
	 * Returns the message text for the given message id for the specific locale.
	 * Message text can have format parameters that will be replaced with
	 * objects provided in the input parameter.
	 * 
	 * @return The Message text
	 */
	public String getMessageText(Object[] parms)
	{
		try {
			ResourceBundle bundle = ResourceBundle.getBundle(SystemContextMessageBundle.class.getName());
			// A parms array shorter than the placeholders leaves those placeholders unfilled in
			// the output.
			return MessageFormat.format(bundle.getString(messageId), parms);
		} catch (Throwable t) {
		}
		
		return messageId;
	}
}
