package com.ibm.sysmgmt.sysctxt;

import java.util.Properties;

import org.junit.rules.ExternalResource;

/**
 * Sets the os.* system properties for a test and restores them afterwards.
 */
public class OsProperties extends ExternalResource {
  private final Properties saved = new Properties();

  protected void before() {
    for (String key : new String[]{"os.name", "os.arch", "os.version"}) {
      // Saved before each test, since tests change these process-wide properties.
      saved.setProperty(key, System.getProperty(key));
    }
  }

  protected void after() {
    // Restores all three keys, including os.version, which tests set directly.
    System.getProperties().putAll(saved);
  }

  /** Sets os.name and os.arch. */
  public void set(String name, String arch) {
    System.setProperty("os.name", name);
    System.setProperty("os.arch", arch);
  }
}
