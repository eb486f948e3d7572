package com.ibm.sysmgmt.sysctxt;

import java.util.Properties;

/**
 * Provides access to system information for an IBM i (i5/OS) machine.
 *
 */
public class I5OSSystemContext extends SystemContext {
    /**
     * @param configuration Configuration required for this SystemContext to operate correctly.
     *
     * @throws SystemContextException if there was an error instantiating the system context
     */
    public I5OSSystemContext(Properties configuration)
        throws SystemContextException
    {
        // getContext picks this class for os.name "OS/400". All lookups are inherited from
        // SystemContext.
        super(configuration);
    }
}
