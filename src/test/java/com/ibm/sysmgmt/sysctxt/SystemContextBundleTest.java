/*
 * Starts Equinox with the Eclipse and OSGi jars from the class path, installs target/classes as a
 * bundle and checks that a Linux context obtained through the bundle's own class reports the
 * manufacturer the tool gives, so the tool was located without any configuration.
 */
package com.ibm.sysmgmt.sysctxt;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;

import org.junit.Rule;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class SystemContextBundleTest {
  @Rule
  public OsProperties os = new OsProperties();

  @Test
  public void startedBundlePointsContextsAtItsOwnBin() throws Exception {
    Map<String, String> config = new HashMap<>();
    // A separate storage directory from the example's, cleaned on first init.
    config.put(Constants.FRAMEWORK_STORAGE, new File("target/equinox-test").getAbsolutePath());
    config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
    Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
    framework.start();
    try {
      BundleContext context = framework.getBundleContext();
      for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
        String name = new File(entry).getName();
        if ((name.startsWith("org.eclipse.") || name.startsWith("org.osgi."))
            && !name.startsWith("org.eclipse.osgi-")) {
          context.installBundle(new File(entry).toURI().toString());
        }
      }
      // The reference: prefix makes Equinox use the directory in place rather than copying it into
      // storage.
      Bundle bundle = context.installBundle("reference:file:" + new File("target/classes").getAbsolutePath());
      bundle.start();

      os.set("Linux", "amd64");
      // Loaded through the bundle, so this is the bundle's copy of the class, not the test's.
      Class<?> systemContext = bundle.loadClass(SystemContext.class.getName());
      // Empty Properties: no BinDirectory is given, so the context must find the tool from the
      // bundle itself.
      Object linux = systemContext.getMethod("getContext", Properties.class).invoke(null, new Properties());
      assertEquals("Acme Computing", systemContext.getMethod("getManufacturer").invoke(linux));
    } finally {
      framework.stop();
      framework.waitForStop(10000);
    }
  }
}
