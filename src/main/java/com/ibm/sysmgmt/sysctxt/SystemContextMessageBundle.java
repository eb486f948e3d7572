/*
 * Supplies the text of the SystemContext messages as a ListResourceBundle, with each row pairing a
 * lookup key with a template whose numbered braces are MessageFormat-style placeholders for
 * arguments filled in by whoever formats the message.
 */
package com.ibm.sysmgmt.sysctxt;

import java.util.ListResourceBundle;

/**
 * Contains all messages for the SystemContext subsystem.
 *
 */
public final class SystemContextMessageBundle extends ListResourceBundle {
    /**
     * Default constructor.
     */
    public SystemContextMessageBundle() {
        // ListResourceBundle builds its key table lazily from getContents on first lookup, so
        // nothing needs setting up here.
        super();
    }

    /**
     * @return List of keys and messages for the SystemContext subsystem
     */
    protected Object[][] getContents() {
        // The String[][] field passes as Object[][] through array covariance, and instance
        // initializers run before any lookup, so each row is always key first, message second.
        return contents;
    }

    /**
     * List of all message keys and messages.
     */
    private final String[][] contents = {
        { "SystemContext.GenericFailed",
          "Generic failure: {0}" },
        { "SystemContext.StaticInitFailed",
            "Static initialization of class {1} failed." },
        { "SystemContext.MethodNotSupported",
            "Method {0} not supported by class {1}." },
        { "SystemContext.MethodNotValid",
            "Method {0} currently is not valid on object of class {1}." },
        { "SystemContext.MethodNoAccess",
            "A security error occurred while accessing method {0} on class {1}." },
        { "SystemContext.MethodInvokeFailed",
            "Method {0} on class {1} could not be completed successfully." },
        { "SystemContext.MethodIllegalParm",
            "Parameter number {0} with value of {1} on method {2} of class {3} is not valid." },
        { "SystemContext.ValueNotFound",
            "Cannot retrieve value for {0}." },
        { "SystemContext.NullPointer",
            "Parameter {0} contained a null value when a non-null value was expected." },
        { "SystemContext.FileNotFound",
            "File {0}, or a directory in the file path, could not be found." } };
}
