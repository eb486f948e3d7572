package com.ibm.sysmgmt.sysctxt;

import java.io.File;
import java.net.URL;
import java.util.HashMap;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Sets the system context default location to the directory that holds
 * this bundle's 'bin' directory when the bundle is started.
 *
 */
public class SystemContextBundle extends Plugin {
    public void start(BundleContext context) throws Exception {
		super.start(context);
		HashMap tempHash = new HashMap();
    	URL url = FileLocator.find(context.getBundle(), new Path("bin"), tempHash); //$NON-NLS-1$
    	// toFileURL extracts the bundle to disk if needed, so the path points to a real directory.
    	String location = FileLocator.toFileURL(url).getPath();
    	
    	// A leading slash before a drive letter ("/C:/x/bin/") is dropped on Windows.
    	if (File.separatorChar == '\\' && location.startsWith("/")) { //$NON-NLS-1$
    	  location = location.substring(1);
    	} else if (File.separatorChar == '/' && location.startsWith("\\")) { //$NON-NLS-1$
    	  location = location.substring(1);
    	}
    	
    	// Strip of the last slash
    	if (location.endsWith("/") || location.endsWith("\\")) { //$NON-NLS-1$ //$NON-NLS-2$
    		location = location.substring(0, location.length() - 1);
    	}
    	// Removes the trailing "bin", leaving the bundle root; getExecCommandString adds "bin"
    	// back.
    	location = location.substring(0, location.length() - "bin".length()); //$NON-NLS-1$
    	
    	// Strip of the last slash
    	if (location.endsWith("/") || location.endsWith("\\")) { //$NON-NLS-1$ //$NON-NLS-2$
    		location = location.substring(0, location.length() - 1);
    	}
    	
    	// On a windows system convert forward slashes to backslashes
    	if (File.separatorChar == '\\') {
    	  location = location.replace('/', '\\');
    	}
    	
      	// Sets the static default used by every SystemContext created afterwards.
      	SystemContext.setDefaultLocation(location);
    }  
}
