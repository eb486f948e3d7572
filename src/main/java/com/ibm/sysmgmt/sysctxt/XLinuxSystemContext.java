package com.ibm.sysmgmt.sysctxt;

import java.util.Properties;

/**
 * Provides access to system information for a non-z linux machine.
 *
 */
public class XLinuxSystemContext extends IntelSystemContext {
    /**
     * @param configuration Configuration required for this SystemContext to operate correctly.
     *
     * @throws SystemContextException if there was an error instantiating Intel system context services
     */
    public XLinuxSystemContext(Properties configuration)
        throws SystemContextException
    {
        // All setup is left to IntelSystemContext.
        super(configuration);
    }

    /**
     * @return Returns name of the bios data program
     */
    protected String getExecCommandName() {
        // The executable is assumed to need its execute bit set, which preExecSetup grants before
        // it is run.
        return "biosinfo_linux";
    }

    /**
     * To be executed before exec of the biosinfo tool.
     * Grants executing bit to biosinfo_linux tool.
     */
    protected void preExecSetup() {
        // Every failure, including InterruptedException from waitFor, is swallowed, so a missing
        // execute bit only shows up when the tool itself is run.
        try {
            String[] cmdStr = getExecCommandString();
            // Two slots are reserved at the front for "chmod" and "+x", and the command words are
            // shifted by two. A one-element command ["biosinfo_linux"] becomes ["chmod", "+x",
            // "biosinfo_linux"].
            String[] chmodCmd = new String[cmdStr.length + 2];
            for (int i = 0; i < cmdStr.length; i++)
                chmodCmd[i+2] = cmdStr[i];
            chmodCmd[0] = "chmod";
            chmodCmd[1] = "+x";
            // Issue the command
            Process process = Runtime.getRuntime().exec(chmodCmd);
            // Waiting makes chmod finish before the tool is run, and its exit status is not
            // checked.
            process.waitFor();
            process.getInputStream().close();
            process.getOutputStream().close();
            process.getErrorStream().close();
        } catch (Throwable e) {
            // Failure to set the execute bit is ignored
        }
    }
}
