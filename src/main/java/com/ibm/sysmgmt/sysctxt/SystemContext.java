package com.ibm.sysmgmt.sysctxt;

import java.net.InetAddress;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * <code>SystemContext</code> class represents the Operating System and
 * Hardware specific details. It encapsulates the following information about the
 * Operating System:
 * <ul>
 * <li>Machine Type</li>
 * <li>Operating System</li>
 * <li>Operating System version</li>
 * <li>Operating System Architecture</li>
 * <li>Model number</li>
 * <li>Serial number</li>
 * <li>System Name</li>
 * <li>IP Address</li>
 * <li>Country Code</li>
 * <li>State Code or Province Code</li>
 * <li>Manufacturers Name</li>
 * <li>Primary Owners Name</li>
 * <li>Primary Owners Contact Information</li>
 * </ul>
 *
 */
public class SystemContext
{
	protected Properties configuration; 
	/**
	 * Shared by every instance; empty until setDefaultLocation is called, usually when the bundle
	 * starts.
	 */
	protected static String defaultLocation = ""; //$NON-NLS-1$

	static Logger logger = Logger.getLogger("com.ibm.sysmgmt.sysctxt"); //$NON-NLS-1$

	/**
	 * Default constructor
	 * @param configuration The configuration information
	 */
	protected SystemContext(Properties configuration) {
		this.configuration = configuration;
	}
	
	/**
	 * This is a static method which sets a system context default
	 * location.  Initially provided to tell the system context 
	 * where are the executables which should give us our 
	 * attribute values.
	 * 
	 * @param location the default location
	 */
	public static void setDefaultLocation(String location){
		defaultLocation = location;
	}
	
	/**
	 * Static method used to obtain the SystemContext instance based on the
	 * current operating system running on this machine.
	 * 
	 * @return the SystemContext for this platform
	 * @param configuration The configuration information
	 * @throws SystemContextException if failure
	 */
	public static SystemContext getContext(Properties configuration) throws SystemContextException
	{
		// Both lookups throw when the system property is absent or, for architecture, not
		// recognised, so an unknown platform fails before the OS match.
		int osArch = getArchitecture();
		String osType = getOperatingSystem();
		
		// Matching is by prefix of the upper-cased os.name; the first matching branch wins.
		if (osType.toUpperCase().startsWith("WIN")) {  //$NON-NLS-1$
			return new WindowsSystemContext(configuration);
		} else if (osType.toUpperCase().startsWith("AIX")) { //$NON-NLS-1$
			return new AIXSystemContext(configuration);
		} else if (osType.toUpperCase().startsWith("OS400") || //$NON-NLS-1$
			osType.toUpperCase().startsWith("OS/400") || //$NON-NLS-1$
			osType.toUpperCase().startsWith("I5OS") || //$NON-NLS-1$
			osType.toUpperCase().startsWith("I5/OS") || //$NON-NLS-1$
			osType.toUpperCase().startsWith("I6OS") || //$NON-NLS-1$
			osType.toUpperCase().startsWith("I6/OS")) { //$NON-NLS-1$
			return new I5OSSystemContext(configuration);	
		} else if (osType.toUpperCase().startsWith("LINUX") &&  //$NON-NLS-1$
			osArch == 0){ // Intel
			return new XLinuxSystemContext(configuration);
		} else if (osType.toUpperCase().startsWith("LINUX") &&  //$NON-NLS-1$
			osArch == 1){ // Power
				return new PLinuxSystemContext(configuration);
		} else if (osType.toUpperCase().startsWith("LINUX") && //$NON-NLS-1$
			osArch == 2){ // zSeries
			return new ZLinuxSystemContext(configuration);
		} else if (osType.toUpperCase().startsWith("SUNOS") && //$NON-NLS-1$
				osArch == 0){ // Intel
				return new XSolarisSystemContext(configuration);
		} else if (osType.toUpperCase().startsWith("SUNOS") && //$NON-NLS-1$
			osArch == 3){ // Sparc
			return new SolarisSparcSystemContext(configuration);
		} else {
			throw new SystemContextException(SystemContextMessage.METHOD_NOTSUPPORTED,new Object[]{"getSystemContext","SystemContext"});
		}
	}
	
	/**
	 * Gets the system name.
	 * 
	 * @return the system name
	 * 
	 * @throws SystemContextException
	 *             on errors
	 */
	public String getSystemName() throws SystemContextException
	{
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Throwable e) {
			throw new SystemContextException(e);
		}
	}

	/**
	 * Gets the ip address.
	 * 
	 * @return the ip address
	 * 
	 * @throws SystemContextException
	 *             the system context storage exception
	 */
	public String getIpAddress() throws SystemContextException
	{
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (Throwable e) {
			throw new SystemContextException(e);
		}
	}

	/**
	 * Gets the operating system type.
	 * 
	 * @return The operating system
	 * 
	 * @throws SystemContextException
	 *             on errors
	 */
	public String getOperatingSystemType() throws SystemContextException
	{
		return getOperatingSystem();
	}

	/**
	 * Gets the operating system version. Typically this is of the form x.y.z,
	 * where z is the service level.
	 * 
	 * @return the operating system version
	 * 
	 * @throws SystemContextException
	 *             on errors
	 */
	public String getOperatingSystemVersion() throws SystemContextException
	{
		String version = System.getProperty("os.version"); //$NON-NLS-1$
		if (version == null) {
			throw new SystemContextException(SystemContextMessage.VALUE_NOTFOUND, new Object[]{"Version"});
		}	
		
		// Text after the first space is treated as a build suffix: "6.1 build 7601 Service Pack 1"
		// becomes "6.1.7601".
		int index = version.indexOf(' ');
		if(index > 0) {
          String build = version.substring(index + 1);
          version = version.substring(0, index);
          if(build.startsWith("build ")) { //$NON-NLS-1$
            String buildNum = ""; //$NON-NLS-1$
            // Index 6 skips the "build " prefix; collecting stops at the first non-digit.
            for(int i = 6; i < build.length() && Character.isDigit(build.charAt(i)); i++) {
              buildNum = buildNum + build.charAt(i);
            }
            if(buildNum.length() > 0) {
              version = version + "." + buildNum; //$NON-NLS-1$
            }
          }
        }
		
		// Splits on each of the letters V, R and M: "V5R4M0" gives "5.4.0". Any version that
		// splits into at least three parts this way returns here.
		StringTokenizer vrm = new StringTokenizer(version,"VRM"); //$NON-NLS-1$
		if(vrm.countTokens() >= 3) {
			return vrm.nextToken() + "." + vrm.nextToken() + "." + vrm.nextToken(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		
		StringTokenizer parts = new StringTokenizer(version,".-"); //$NON-NLS-1$
		// Two parts get ".0" appended, so "2.6" gives "2.6.0". Exactly three parts, such as
		// "2.6.32", fall through and are returned unchanged.
		if(parts.countTokens() == 2) {
			return parts.nextToken() + "." + parts.nextToken() + ".0"; //$NON-NLS-1$ //$NON-NLS-2$ 
		}else if(parts.countTokens() > 3) {
			// With more than three parts only the first three are kept: "2.6.32-5-amd64" gives
			// "2.6.32".
			return parts.nextToken() + "." + parts.nextToken() + "." + parts.nextToken();//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
				
		return version;
	}

	
	/**
	 * Gets the build number the operating system.
	 * 
	 * @return the build number of the operating system
	 * 
	 * @throws SystemContextException
	 *             on errors
	 */
	public String getBuildNumber() throws SystemContextException
	{
		// Subclasses that can report this value override it; this default and the other
		// unsupported getters below always throw.
		throw new SystemContextException(SystemContextMessage.METHOD_NOTSUPPORTED,new Object[]{"getBuildNumber","SystemContext"});
	}

	
	/**
	 * Gets the os architecture, such as x86 or Power.
	 * 
	 * @return the os architecture
	 * 
	 * @throws SystemContextException
	 *             on errors
	 */
	public int getSystemArchitecture() throws SystemContextException {
		return getArchitecture();
	}

	/**
	 * Gets the manufacturer name.
	 * 
	 * @return the manufacturer name
	 * 
	 * @throws SystemContextException
	 *             on errors
	 */
	public String getManufacturer() throws SystemContextException
	{
		throw new SystemContextException(SystemContextMessage.METHOD_NOTSUPPORTED,new Object[]{"getManufacturer","SystemContext"});
	}

	/**
	 * Gets the machine type.
	 * 
	 * @return the machine type
	 * 
	 * @throws SystemContextException
	 *             on errors
	 */
	public String getMachineType() throws SystemContextException
	{
		throw new SystemContextException(SystemContextMessage.METHOD_NOTSUPPORTED,new Object[]{"getMachineType","SystemContext"});
	}

	/**
	 * Gets the model number.
	 * 
	 * @return the machine model
	 * 
	 * @throws SystemContextException
	 *             on errors
	 */
	public String getModelNumber() throws SystemContextException
	{
		throw new SystemContextException(SystemContextMessage.METHOD_NOTSUPPORTED,new Object[]{"getModelNumber","SystemContext"});
	}


	/**
	 * Gets the serial number.
	 * 
	 * @return the machine serial number
	 * 
	 * @throws SystemContextException
	 *             on errors
	 */
	public String getSerialNumber() throws SystemContextException
	{
		throw new SystemContextException(SystemContextMessage.METHOD_NOTSUPPORTED,new Object[]{"getSerialNumber","SystemContext"});
	}


	/**
	 * Gets the partition id.
	 * 
	 * @return the partition id
	 * 
	 * @throws SystemContextException
	 *             on errors
	 */
	public String getPartitionId() throws SystemContextException
	{
		throw new SystemContextException(SystemContextMessage.METHOD_NOTSUPPORTED,new Object[]{"getPartitionId","SystemContext"});
	}

	/**
	 * Gets the UUID.
	 * 
	 * @return the machine UUID
	 * 
	 * @throws SystemContextException
	 *             on errors
	 */
	public String getSystemUUID() throws SystemContextException
	{
		throw new SystemContextException(SystemContextMessage.METHOD_NOTSUPPORTED,new Object[]{"getSystemUUID","SystemContext"});
	}

	/**
	 * Gets the country code.
	 * 
	 * @return the country code for this machine
	 * 
	 * @throws SystemContextException
	 *             on errors
	 */
	public String getCountryCode() throws SystemContextException
	{
		return Locale.getDefault().getCountry();
	}

	/**
   * Gets the state code or province.
   * 
   * @return the state or province 
   * 
   * @throws SystemContextException
   *             on errors
   */
  public String getStateOrProvince() throws SystemContextException
  {
    throw new SystemContextException(SystemContextMessage.METHOD_NOTSUPPORTED,new Object[]{"getStateOrProvince","SystemContext"});
  }

	/**
	 * Gets the local date time.
	 * 
	 * @return The local date time
	 * 
	 * @throws SystemContextException
	 *             on errors
	 */
	public Date getLocalDateTime() throws SystemContextException
	{
		return new Date();
	}

	/**
	 * Gets the current time zone as its offset from GMT in minutes,
	 * including any daylight saving offset.
	 * 
	 * @return the current time zone
	 * 
	 * @throws SystemContextException
	 *             on errors
	 */
	public int getCurrentTimeZone() throws SystemContextException
	{
		Calendar cal = Calendar.getInstance();
		// Both offsets are in milliseconds; UTC+5:30 with no DST gives 330 + 0 = 330 minutes.
		return (cal.get(Calendar.ZONE_OFFSET) / 60000) + (cal.get(Calendar.DST_OFFSET) / 60000);
	}

	/**
	 * Gets the primary owner name.
	 * 
	 * @return the primary owner name
	 * 
	 * @throws SystemContextException
	 *             on errors
	 */
	public String getPrimaryOwnerName() throws SystemContextException
	{
		throw new SystemContextException(SystemContextMessage.METHOD_NOTSUPPORTED,new Object[]{"getPrimaryOwnerName","SystemContext"});
	}

	/**
	 * Gets the primary owner contact.
	 * 
	 * @return the primary owner contact
	 * 
	 * @throws SystemContextException
	 *             on errors
	 */
	public String getPrimaryOwnerContact() throws SystemContextException
	{
		throw new SystemContextException(SystemContextMessage.METHOD_NOTSUPPORTED,new Object[]{"getPrimaryOwnerContact","SystemContext"});
	}

	
	/**
	 * get the OS that underlies the Java that we're running on.
	 * 
	 * @return current OS
	 * 
	 * @throws SystemContextException
	 *             on errors
	 */
	private static String getOperatingSystem() throws SystemContextException {
		String os = System.getProperty("os.name"); //$NON-NLS-1$
		if (os == null) {
			throw new SystemContextException(
					SystemContextMessage.VALUE_NOTFOUND,
					new Object[] { "OperatingSystem" });
		}
		return os;
	}

	/**
	 * Determine this computer's processor architecture.
	 * 
	 * @return 0 for Intel, 1 for Power, 2 for zSeries, 3 for Sparc
	 * @throws SystemContextException
	 */
	private static int getArchitecture() throws SystemContextException
	{
		int arch = 0;
		String systemArch = System.getProperty("os.arch"); //$NON-NLS-1$
		if (systemArch == null) {
			throw new SystemContextException(SystemContextMessage.VALUE_NOTFOUND,new Object[] { "SystemArchitecture" });
		}
		systemArch = systemArch.toLowerCase();

		// Checked in order, so a name containing both "power" and "x86" counts as Power. Anything
		// not matched throws instead of defaulting to 0.
		if (systemArch.indexOf("power") >= 0 || //$NON-NLS-1$
			systemArch.indexOf("ppc") >= 0) { //$NON-NLS-1$
			arch = 1;
		} else if (systemArch.indexOf("x86") >= 0 || //$NON-NLS-1$
				      systemArch.indexOf("686") >= 0 || //$NON-NLS-1$
				      systemArch.indexOf("386") >= 0 || //$NON-NLS-1$
				      systemArch.indexOf("amd") >= 0) { //$NON-NLS-1$
			arch = 0;
		} else if (systemArch.indexOf("s390") >= 0) { //$NON-NLS-1$
			arch = 2;
		} else if (systemArch.indexOf("sparc") >= 0){ //$NON-NLS-1$
			arch = 3;	
		} else {
			logger.severe("No system context match found for architecture: " + systemArch); //$NON-NLS-1$
			throw new SystemContextException(SystemContextMessage.VALUE_NOTFOUND,new Object[] { "SystemArchitecture" });
		}

		return arch;
	}

}
