package com.ibm.sysmgmt.sysctxt;

import java.util.Properties;

/**
 * Provides access to system information for a Linux on Power machine.
 *
 */
public class PLinuxSystemContext extends SystemContext {
    /**
     * @param configuration Configuration required for this SystemContext to operate correctly.
     *
     * @throws SystemContextException if there was an error instantiating the system context
     */
    public PLinuxSystemContext(Properties configuration)
        throws SystemContextException
    {
        // getContext picks this class for os.name "Linux" with os.arch "ppc64le". All lookups are
        // inherited.
        super(configuration);
    }
}
