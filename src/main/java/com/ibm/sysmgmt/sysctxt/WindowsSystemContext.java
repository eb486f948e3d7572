package com.ibm.sysmgmt.sysctxt;

import java.util.Properties;

/**
 * Provides access to system information for a Windows machine.
 *
 */
public class WindowsSystemContext extends IntelSystemContext {
    /**
     * @param configuration Configuration required for this SystemContext to operate correctly.
     *
     * @throws SystemContextException if there was an error instantiating Intel system context services
     */
    public WindowsSystemContext(Properties configuration)
        throws SystemContextException
    {
        // All setup is left to IntelSystemContext.
        super(configuration);
    }

    /**
     * @return Returns name of the script that issues the WMI commands
     */
    protected String getExecCommandName() {
        // This name reaches the superclass, which returns it as the first element of
        // getExecCommandString.
        return "biosinfo_win.vbs";
    }

    /**
     * @return Returns full command string to pass to exec in order to interact with WMI for Windows
     */
    protected String[] getExecCommandString() {
        // Get the name of the program to grab system info
        String[] cmd = super.getExecCommandString();

        // Build parm block for Runtime.exec command

        return( new String[] { "cscript", // The program
                               "//nologo",     // The first parm to pass is '//nologo'
                               cmd[0] } );     // The next parm is the name of the program to issue the WMI commands
    }
}
