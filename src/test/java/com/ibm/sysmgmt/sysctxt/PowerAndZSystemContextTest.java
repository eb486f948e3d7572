/*
 * Checks the AIX and Linux on System z contexts without that hardware. AIX values come from stub
 * uname and oslevel commands, while for z each FileReader built during getContext is a Mockito
 * construction mock delegating to a StringReader over the given sysinfo text.
 */
package com.ibm.sysmgmt.sysctxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.withSettings;

import java.io.FileReader;
import java.io.StringReader;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.mockito.AdditionalAnswers;
import org.mockito.MockedConstruction;

public class PowerAndZSystemContextTest {
  @Rule
  public OsProperties os = new OsProperties();

  @Test
  public void aixReportsTheMachineOfUnameAndOslevel() throws Exception {
    // stubs/uname and stubs/oslevel answer with AIX_UNAME and AIX_OSLEVEL, set in pom.xml.
    os.set("AIX", "ppc64");
    // The rule saves and restores os.version along with os.name and os.arch.
    System.setProperty("os.version", "6.1");
    SystemContext context = SystemContext.getContext(new Properties());
    assertSame(AIXSystemContext.class, context.getClass());
    assertEquals("IBM", context.getManufacturer());
    assertEquals("9117", context.getMachineType());
    assertEquals("MMA", context.getModelNumber());
    assertEquals("10ABCDE", context.getSerialNumber());
    assertEquals("3", context.getPartitionId());
    assertEquals("6100-06-01-1043", context.getBuildNumber());
  }

  private static SystemContext zLinuxContext(String sysinfo) throws SystemContextException {
    // The mock exists only inside this try, so the getters the tests call later must answer from
    // values read while getContext ran.
    try (MockedConstruction<FileReader> reader = mockConstruction(FileReader.class,
        context -> withSettings().defaultAnswer(AdditionalAnswers.delegatesTo(new StringReader(sysinfo))))) {
      return SystemContext.getContext(new Properties());
    }
  }

  @Test
  public void zLinuxReportsTheMachineOfSysinfo() throws Exception {
    os.set("Linux", "s390x");
    SystemContext context = zLinuxContext("Manufacturer:         IBM\n"
        + "Type:                 2964\n"
        + "Model:                704              NE1\n"
        + "Sequence Code:        00000000000A1B2C\n"
        + "LPAR Number:          21\n");
    assertSame(ZLinuxSystemContext.class, context.getClass());
    assertEquals("IBM", context.getManufacturer());
    assertEquals("2964", context.getMachineType());
    assertEquals("704", context.getModelNumber());
    assertEquals("00000000000A1B2C", context.getSerialNumber());
    assertEquals("21", context.getPartitionId());
  }

  @Test
  public void zLinuxRefusesAPartitionThatSysinfoLacks() throws Exception {
    os.set("Linux", "s390x");
    // Sysinfo with only a Type line still gives a context, but the partition id is refused when
    // asked for.
    SystemContext context = zLinuxContext("Type:                 2964\n");
    try {
      context.getPartitionId();
      fail();
    } catch (SystemContextException e) {
      assertEquals("Cannot retrieve value for PartitionId.", e.getMessage());
    }
  }
}
