/*
 * Launches an Equinox framework, installs the Eclipse and OSGi jars found on the class path plus
 * the plug-in jar, starts the plug-in and reaches SystemContext only through reflection on the
 * class the bundle loads. getContext is called with empty Properties, then each getter in the list
 * is invoked on the returned object. A getter that throws prints its cause's message instead of a
 * value, a refusal from getContext ends the listing with its message, and the finally block stops
 * the framework once it has started.
 */
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Starts the packaged plug-in in Equinox, as an Eclipse application would, and prints every value
 * of this platform's context, or the message that refuses it. Run on the dependency class path:
 * java -cp "$(cat target/classpath.txt)" example/SystemContextExample.java [plug-in jar]
 */
public class SystemContextExample {
  public static void main(String[] args) throws Exception {
    String jar = args.length > 0 ? args[0] : "target/com.ibm.sysmgmt.sysctxt-1.0.0.jar";
    // Takes the first FrameworkFactory the service loader finds; storage under target/equinox is
    // cleaned on the framework's first init, so bundles from an earlier run are not reused.
    Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(Map.of(
        Constants.FRAMEWORK_STORAGE, new File("target/equinox").getAbsolutePath(),
        Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
    framework.start();
    try {
      BundleContext context = framework.getBundleContext();
      for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
        String name = new File(entry).getName();
        // The org.eclipse.osgi- jar is the framework already running from the class path, so it is
        // skipped; the other Eclipse and OSGi jars become bundles the plug-in can resolve against.
        if ((name.startsWith("org.eclipse.") || name.startsWith("org.osgi."))
            && !name.startsWith("org.eclipse.osgi-")) {
          context.installBundle(new File(entry).toURI().toString());
        }
      }
      Bundle bundle = context.installBundle(new File(jar).toURI().toString());
      bundle.start();

      // Nothing here is compiled against this class, so every call below goes through reflection
      // on the class as the bundle's loader sees it.
      Class<?> systemContext = bundle.loadClass("com.ibm.sysmgmt.sysctxt.SystemContext");
      // A static method, hence the null target; the single Properties argument selects the
      // one-parameter lookup in call.
      Object platform = call(systemContext, null, "getContext", new Properties());
      System.out.println("Context: " + platform.getClass().getName());
      for (String getter : new String[] {"getSystemName", "getIpAddress", "getOperatingSystemType",
          "getOperatingSystemVersion", "getBuildNumber", "getSystemArchitecture", "getManufacturer",
          "getMachineType", "getModelNumber", "getSerialNumber", "getPartitionId", "getSystemUUID",
          "getCountryCode", "getStateOrProvince", "getLocalDateTime", "getCurrentTimeZone",
          "getPrimaryOwnerName", "getPrimaryOwnerContact"}) {
        try {
          System.out.println(getter + ": " + call(systemContext, platform, getter));
        } catch (InvocationTargetException e) {
          // Method.invoke wraps the getter's own exception, so the cause's message is printed in
          // place of the value.
          System.out.println(getter + ": " + e.getCause().getMessage());
        }
      }
    } catch (InvocationTargetException e) {
      // Reached only when getContext itself throws, for example on a platform it refuses.
      System.out.println(e.getCause().getMessage());
    } finally {
      framework.stop();
      // Waits up to ten seconds for the stop to complete.
      framework.waitForStop(10000);
    }
  }

  private static Object call(Class<?> type, Object target, String method, Object... args) throws Exception {
    // Only two signatures are handled: no arguments, or one Properties; any non-empty args is
    // looked up as (Properties).
    return args.length == 0 ? type.getMethod(method).invoke(target)
        : type.getMethod(method, Properties.class).invoke(target, args);
  }
}
