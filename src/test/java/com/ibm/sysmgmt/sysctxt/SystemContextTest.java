/*
 * Checks which context class each faked platform yields and the values every context shares: name,
 * address, OS type and version, architecture code, country, local time and time zone offset.
 * Platforms are faked through os.* properties, and getters a platform lacks are expected to throw
 * a message naming the SystemContext class.
 */
package com.ibm.sysmgmt.sysctxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;

public class SystemContextTest {
  @Rule
  public OsProperties os = new OsProperties();

  /**
   * Returns only the class chosen; exceptions from getContext reach the caller.
   */
  private Class<?> contextClass(String name, String arch) throws SystemContextException {
    os.set(name, arch);
    return SystemContext.getContext(new Properties()).getClass();
  }

  @Test
  public void picksTheContextOfThePlatformAndRefusesOthers() throws Exception {
    assertSame(I5OSSystemContext.class, contextClass("OS/400", "ppc64"));
    assertSame(PLinuxSystemContext.class, contextClass("Linux", "ppc64le"));
    assertSame(XSolarisSystemContext.class, contextClass("SunOS", "x86"));
    assertSame(SolarisSparcSystemContext.class, contextClass("SunOS", "sparcv9"));
    try {
      // An unknown os.name is refused with the not-supported message for getSystemContext.
      contextClass("Plan9", "amd64");
      fail();
    } catch (SystemContextException e) {
      assertEquals("Method getSystemContext not supported by class SystemContext.", e.getMessage());
    }
    try {
      // A known OS on an unknown architecture fails differently: the architecture cannot be
      // resolved.
      contextClass("Linux", "aarch64");
      fail();
    } catch (SystemContextException e) {
      assertEquals("Cannot retrieve value for SystemArchitecture.", e.getMessage());
    }
  }

  @Test
  public void givesTheCommonFacts() throws Exception {
    os.set("Linux", "ppc64le");
    // Only the leading numeric part is kept, so this reports 5.14.0.
    System.setProperty("os.version", "5.14.0-362.el9.ppc64le");
    SystemContext context = SystemContext.getContext(new Properties());
    assertEquals(InetAddress.getLocalHost().getHostName(), context.getSystemName());
    assertEquals(InetAddress.getLocalHost().getHostAddress(), context.getIpAddress());
    assertEquals("Linux", context.getOperatingSystemType());
    assertEquals("5.14.0", context.getOperatingSystemVersion());
    // ppc64le maps to architecture code 1.
    assertEquals(1, context.getSystemArchitecture());
    assertEquals(Locale.getDefault().getCountry(), context.getCountryCode());
    // Allows up to a minute between the test's clock and the context's timestamp.
    assertTrue(Math.abs(System.currentTimeMillis() - context.getLocalDateTime().getTime()) < 60000);
    try {
      // PLinuxSystemContext adds only a constructor, so the base refusal applies.
      context.getManufacturer();
      fail();
    } catch (SystemContextException e) {
      assertEquals("Method getManufacturer not supported by class SystemContext.", e.getMessage());
    }
  }

  @Test
  public void normalisesTheOperatingSystemVersion() throws Exception {
    os.set("OS/400", "ppc64");
    SystemContext context = SystemContext.getContext(new Properties());
    // Each row is raw os.version then expected result: a build number becomes the third part,
    // V7R2M0 becomes dotted, a missing third part becomes 0 and a hyphen suffix is dropped.
    String[][] cases = {
        {"6.1 build 7601 Service Pack 1", "6.1.7601"},
        {"V7R2M0", "7.2.0"},
        {"2.6", "2.6.0"},
        {"2.6.32-5-amd64", "2.6.32"},
        {"2.6.32", "2.6.32"}};
    for (String[] c : cases) {
      // One context serves every row, so os.version must be read on each call.
      System.setProperty("os.version", c[0]);
      assertEquals(c[0], c[1], context.getOperatingSystemVersion());
    }
  }

  @Test
  public void givesTheTimeZoneOffsetInMinutes() throws Exception {
    os.set("SunOS", "x86");
    // The default zone is JVM-wide state, restored in finally so later tests keep theirs.
    TimeZone saved = TimeZone.getDefault();
    try {
      TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
      // Asia/Kolkata is UTC+5:30, so the offset is 5 * 60 + 30 = 330 minutes.
      assertEquals(330, SystemContext.getContext(new Properties()).getCurrentTimeZone());
    } finally {
      TimeZone.setDefault(saved);
    }
  }
}
