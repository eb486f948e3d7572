/*
 * Checks the Linux and Windows Intel contexts against the BIOS values reported by the tool under
 * target/classes/bin, and checks how machine type, model, UUID and serial number are derived from
 * raw attributes. Each test fakes the platform through the OsProperties rule, which restores the
 * os.* properties afterwards.
 */
package com.ibm.sysmgmt.sysctxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;

public class IntelSystemContextTest {
  /**
   * Passed as BinDirectory; the tests expect the tool the contexts run to be found here.
   */
  private static final String BIN = "target/classes/bin";

  @Rule
  public OsProperties os = new OsProperties();

  private static Properties config(String key, String value) {
    Properties configuration = new Properties();
    configuration.setProperty(key, value);
    return configuration;
  }

  /**
   * The values of the fixture the tool reports; both platforms must yield the same five.
   */
  private static void assertDmiMachine(SystemContext context) throws SystemContextException {
    assertEquals("Acme Computing", context.getManufacturer());
    assertEquals("7345", context.getMachineType());
    assertEquals("AB1", context.getModelNumber());
    assertEquals("ACME0042X", context.getSerialNumber());
    assertEquals("5f3c2a10-8e4b-4d2c-9a61-0c7e1b2d3f40", context.getSystemUUID());
  }

  @Test
  public void linuxReportsTheBiosFacts() throws Exception {
    os.set("Linux", "amd64");
    SystemContext context = SystemContext.getContext(config("BinDirectory", BIN));
    assertSame(XLinuxSystemContext.class, context.getClass());
    assertDmiMachine(context);
  }

  @Test
  public void windowsReportsTheBiosFacts() throws Exception {
    // The process launcher refuses a Windows os.name once loaded off Windows: load it first.
    Class.forName("java.lang.ProcessImpl");
    os.set("Windows 10", "amd64");
    SystemContext context = SystemContext.getContext(config("BinDirectory", BIN));
    assertSame(WindowsSystemContext.class, context.getClass());
    assertDmiMachine(context);
  }

  @Test
  public void readsTheProductAndUuidRules() throws Exception {
    os.set("Linux", "x86_64");
    // Built directly rather than through getContext, so the test can overwrite raw values in the
    // attributes map.
    IntelSystemContext context = new XLinuxSystemContext(config("BinDirectory", BIN));
    // 8752EH8 splits into its first four characters, 8752, as machine type and the rest, EH8, as
    // model.
    context.attributes.setProperty("SystemProduct", "8752EH8");
    assertEquals("8752", context.getMachineType());
    assertEquals("EH8", context.getModelNumber());
    // A bracketed product still gives the model from inside the brackets but no machine type,
    // which is refused with its own message.
    context.attributes.setProperty("SystemProduct", "Lenovo-[EH8]-Desktop");
    assertEquals("EH8", context.getModelNumber());
    try {
      context.getMachineType();
      fail();
    } catch (SystemContextException e) {
      assertEquals("Machine Type does not exist", e.getMessage());
    }
    // Thirty-two hex digits are regrouped 8-4-4-4-12 with hyphens, keeping their case.
    context.attributes.setProperty("SystemUUID", "5F3C2A108E4B4D2C9A610C7E1B2D3F40");
    assertEquals("5F3C2A10-8E4B-4D2C-9A61-0C7E1B2D3F40", context.getSystemUUID());
    context.attributes.remove("SystemSerialNumber");
    try {
      context.getSerialNumber();
      fail();
    } catch (SystemContextException e) {
      assertEquals("Cannot retrieve value for SerialNumber.", e.getMessage());
    }
  }

  @Test
  public void findsTheToolThroughTheConfiguration() throws Exception {
    os.set("Linux", "x86_64");
    // ConfigLocation alone is enough for the tool to be found and give the same values.
    assertDmiMachine(new XLinuxSystemContext(config("ConfigLocation", "target/classes/data")));
    try {
      // A BinDirectory without the tool makes the constructor itself throw.
      new XLinuxSystemContext(config("BinDirectory", "target"));
      fail();
    } catch (SystemContextException e) {
      // the tool is not in target/
    }
  }
}
