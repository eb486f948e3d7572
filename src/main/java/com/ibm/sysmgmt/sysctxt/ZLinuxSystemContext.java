package com.ibm.sysmgmt.sysctxt;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Given the appropriate configuration, this class will provide system information for
 * a z (mainframe) linux environment. This class makes extensive
 * use of the /proc/sysinfo data made available by the Linux kernel.
 *
 */
public class ZLinuxSystemContext extends SystemContext {
    /**
     * Each field stays null unless a matching line is found in /proc/sysinfo, and the getters turn
     * a null into VALUE_NOTFOUND.
     */
    private String machineType = null;
    private String modelNumber = null;
    private String serialNumber = null;
    private String partitionId = null;

    /**
     * Constructor for a zLinux environment. This class uses /proc/sysinfo for its info.
     *
     * @param configuration Configuration properties
     *
     * @throws SystemContextException If /proc/sysinfo cannot be read.
     */
    public ZLinuxSystemContext(Properties configuration)
        throws SystemContextException
    {
        super(configuration);

        // The file is read once at construction, so later calls return that snapshot and never
        // reread it.
        retrieveSystemInfo();
    }

    /**
     * @return Manufacturer information (always 'IBM' for ZLinux)
     *
     * @throws SystemContextException if it cannot retrieve manufacturer information
     */
    public String getManufacturer()
        throws SystemContextException
    {
        // A fixed value is returned without reading /proc/sysinfo.
        return( "IBM" );
    }

    /**
     * @return The machine type of this system
     *
     * @throws SystemContextException if it cannot retrieve the machine type.
     */
    public String getMachineType()
        throws SystemContextException
    {
        if (machineType == null)
            throw new SystemContextException(SystemContextMessage.VALUE_NOTFOUND, new Object[] { "MachineType" });

        return( machineType );
    }

    /**
     * @return The model number of this system
     *
     * @throws SystemContextException if it cannot retrieve the model number.
     */
    public String getModelNumber()
        throws SystemContextException
    {
        if (modelNumber == null)
            throw new SystemContextException(SystemContextMessage.VALUE_NOTFOUND, new Object[] { "ModelNumber" });

        return( modelNumber );
    }

    /**
     * @return System serial number
     *
     * @throws SystemContextException if it cannot retrieve the serial number.
     */
    public String getSerialNumber()
        throws SystemContextException
    {
        if (serialNumber == null)
            throw new SystemContextException(SystemContextMessage.VALUE_NOTFOUND, new Object[] { "SerialNumber" });

        return( serialNumber );
    }

    /**
     * @return The LPAR partition ID (LPAR for this particular system)
     *
     * @throws SystemContextException if it cannot retrieve the partition id.
     */
    public String getPartitionId()
        throws SystemContextException
    {
        if (partitionId == null)
            throw new SystemContextException(SystemContextMessage.VALUE_NOTFOUND, new Object[] { "PartitionId" });

        return( partitionId );
    }

    /**
     * Gathers all basic system info from /proc/sysinfo.
     *
     * @throws SystemContextException if /proc/sysinfo cannot be read
     */
    private void retrieveSystemInfo()
        throws SystemContextException
    {
        String line = null;
        BufferedReader reader = null;
        StringTokenizer tokenizer = null;

        try {
            // Open the sysinfo file for reading
            reader = new BufferedReader(new FileReader("/proc/sysinfo"));

            // Continously read lines until no more are available
            while ((line = reader.readLine()) != null) {
                tokenizer = new StringTokenizer(line, ":");
                // Only lines with exactly one ':' separator and text on both sides are used. A
                // value that holds a further ':' gives three tokens and is skipped.
                if (tokenizer.countTokens() == 2) {
                    // Keys are trimmed and compared without regard to case. When a key appears
                    // more than once, the last value wins.
                    String propName = tokenizer.nextToken().trim();

                    // Based on the field, grab the value
                    if (propName.equalsIgnoreCase("Type"))
                        machineType = tokenizer.nextToken().trim();
                    else if (propName.equalsIgnoreCase("Model")) {
                        int modelIdx;
                        modelNumber = tokenizer.nextToken().trim();

                        // Remove anything after the first space
                        if ((modelNumber.length() > 0) && (modelIdx = modelNumber.indexOf(' ')) > 0)
                            modelNumber = modelNumber.substring(0, modelIdx);
                    }
                    else if (propName.equalsIgnoreCase("Sequence Code"))
                        serialNumber = tokenizer.nextToken().trim();
                    else if (propName.equalsIgnoreCase("LPAR Number"))
                        partitionId = tokenizer.nextToken().trim();
                }
            }
        } catch (Throwable e) {
            // Every read failure, including a missing /proc/sysinfo, is wrapped in
            // SystemContextException, so construction fails.
            throw new SystemContextException(e);
        }
        finally {
            if (reader != null) {
                try {
                    // A failure to close is ignored, so it cannot hide the exception that ended
                    // the read.
                    reader.close();
                }
                catch (Throwable t) { /* Close failures are ignored */ }
            }
        }
    }
}
