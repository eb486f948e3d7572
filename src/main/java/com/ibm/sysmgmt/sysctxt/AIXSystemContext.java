/*
 * Builds an AIX system context by running uname -uML once, from the constructor, and parsing its
 * first output line into machine type, model, serial number and partition id. It then runs oslevel
 * to fill the build number, choosing the option by the operating system version. The getters only
 * return these cached fields, and each throws a VALUE_NOTFOUND exception while its field is still
 * null. The manufacturer is always the fixed string IBM.
 */
package com.ibm.sysmgmt.sysctxt;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This class represents the 5L Architecture specific functions. 
 * 
 */
public class AIXSystemContext extends SystemContext{

  /**
   * Written only by retrieveSystemInfo during construction, so they hold their values for the life
   * of the object.
   */
  private String machineType = null;
  private String modelNumber = null;
  private String serialNumber = null;
  private String partitionId = null;
  private String buildNumber = null;
  
  /**
   * AIX SystemContext constructor
   * 
   * @param configuration the properties
   * @throws SystemContextException if failure
   */
  public AIXSystemContext(Properties configuration) throws SystemContextException{
    super(configuration);
    retrieveSystemInfo();
  }

  /**
   * buildNumber can be null even after a successful constructor, because oslevel failures are
   * swallowed below.
   */
  public String getBuildNumber() throws SystemContextException {
    if (buildNumber == null) {
      throw new SystemContextException(SystemContextMessage.VALUE_NOTFOUND, new Object[]{"BuildNumber"});
    }
    return buildNumber;
  }
  
  public String getManufacturer() throws SystemContextException {
    return "IBM"; //$NON-NLS-1$
  }

  public String getMachineType() throws SystemContextException{
    if (machineType == null) {
      throw new SystemContextException(SystemContextMessage.VALUE_NOTFOUND, new Object[]{"MachineType"});
    }
    return machineType;
  }

  public String getModelNumber() throws SystemContextException{
    if (modelNumber == null) {
      throw new SystemContextException(SystemContextMessage.VALUE_NOTFOUND, new Object[]{"ModelNumber"});
    }
    return modelNumber;
  }

  public String getSerialNumber() throws SystemContextException{
    if (serialNumber == null) {
      throw new SystemContextException(SystemContextMessage.VALUE_NOTFOUND, new Object[]{"SerialNumber"});
    }
    return serialNumber;
  }

  public String getPartitionId() throws SystemContextException{
    if (partitionId == null) {
      throw new SystemContextException(SystemContextMessage.VALUE_NOTFOUND, new Object[]{"PartitionId"});
    }
    return partitionId;
  }

  /**
   * Read and retrieve system attributes
   * @throws SystemContextException if failure
   */
  private void retrieveSystemInfo() throws SystemContextException{

    String line = null;
    StringTokenizer tokenizer = null;
    BufferedReader stdOut = null;
    BufferedReader commandOut = null;
    
    try{
      Process p = Runtime.getRuntime().exec("uname -uML"); //$NON-NLS-1$
      p.waitFor();  

      stdOut = new BufferedReader(new InputStreamReader(p.getInputStream()));
      line = stdOut.readLine(); 

      if (line == null){
        throw new SystemContextException("Error Reading Output Stream"); //$NON-NLS-1$
      }
      tokenizer = new StringTokenizer(line, " "); //$NON-NLS-1$

      // Three space-separated tokens are read in order: type-model, serial and partition id; any
      // extra tokens are ignored.
      if (tokenizer.countTokens() < 3){
        throw new SystemContextException("Output is not understood"); //$NON-NLS-1$
      }
      
      String mtm = tokenizer.nextToken();
      String snu = tokenizer.nextToken();
      String pid = tokenizer.nextToken();

      // Drops a leading "IBM," so "IBM,1234-ABC" becomes "1234-ABC".
      if (mtm.startsWith("IBM,")){ //$NON-NLS-1$ 
        mtm = mtm.substring(4);
      }

      if (snu.startsWith("IBM,")){ //$NON-NLS-1$ 
        snu = snu.substring(4);
      }

      // Splits at the first dash: "1234-ABC" gives type "1234" and model "ABC"; with no dash,
      // substring(0, -1) throws and the failure is wrapped below.
      machineType = mtm.substring(0, mtm.indexOf("-")); //$NON-NLS-1$
      modelNumber = mtm.substring(mtm.indexOf("-") + 1); //$NON-NLS-1$
      // Keeps only the last seven characters, so "0212ABCDE" becomes "12ABCDE".
      serialNumber = (snu.length() > 7 ? (snu.substring(snu.length() - 7)) : snu);
      // A partition id of "-1" is reported as "0".
      partitionId = (pid.equals("-1") ? "0" : pid); //$NON-NLS-1$ //$NON-NLS-2$

      String osVersion = getOperatingSystemVersion();
    	
      String oslvlCmd;
      // Plain string comparison, so "5.3" and "6.1" select -s while "5.2" selects -r.
      if (osVersion.compareTo("5.3") >= 0){ //$NON-NLS-1$
        oslvlCmd = "oslevel -s"; //$NON-NLS-1$
      }
      else{
        oslvlCmd = "oslevel -r"; //$NON-NLS-1$
      }

      // Any failure here, including a null first line, leaves buildNumber null instead of failing
      // construction.
      try{
        p = Runtime.getRuntime().exec(oslvlCmd);
        p.waitFor();  
        
        commandOut = new BufferedReader(new InputStreamReader(p.getInputStream()));
        buildNumber = commandOut.readLine().trim();
      }catch (Throwable e){
        //Do nothing
      }
    } catch (Throwable e){
      // Every other failure, including the tokenizer and substring errors above, reaches callers
      // as a SystemContextException.
      throw new SystemContextException(e);
    } finally {
      if (stdOut != null) {
        try {
          stdOut.close();
        } catch (Throwable t) {
          //do not rethrow.  We just wanted to try to close it.
        }
      }
      if (commandOut != null) {
        try {
          commandOut.close();
        } catch (Throwable t) {
          //do not rethrow. We just wanted to try to close it.
        }
      }
    }
  }
}
