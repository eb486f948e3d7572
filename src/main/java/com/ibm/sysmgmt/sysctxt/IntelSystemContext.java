package com.ibm.sysmgmt.sysctxt;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * This is the Intel-Generic SystemContext
 */ 
public abstract class IntelSystemContext extends SystemContext {

  /**
   * Key=value pairs parsed from the native command's stdout; filled by the stdout reader thread.
   */
  protected Properties attributes = new Properties();
  
  Logger logger = Logger.getLogger("com.ibm.sysmgmt.sysctxt"); //$NON-NLS-1$
  
  /**
   * Instantiates a new system context
   * @param configuration configuration
   * @throws SystemContextException if failure 
   */
  protected IntelSystemContext(Properties configuration) throws SystemContextException {
    super(configuration);
    // Runs the native command at construction, so a failure to run or parse it fails the
    // constructor.
    retrieveProperties();
  }

  public String getManufacturer() throws SystemContextException {
    if (!attributes.containsKey("SystemManufacturer")) { //$NON-NLS-1$
      throw new SystemContextException(SystemContextMessage.VALUE_NOTFOUND, new Object[]{"Manufacturer"});
    }
    return attributes.getProperty("SystemManufacturer"); //$NON-NLS-1$
  }

  public String getMachineType() throws SystemContextException {
    if (!attributes.containsKey("SystemProduct")) { //$NON-NLS-1$
      throw new SystemContextException(SystemContextMessage.VALUE_NOTFOUND, new Object[]{"MachineType"});
    }
    String product = attributes.getProperty("SystemProduct").trim(); //$NON-NLS-1$

    // if it exists, strip out parts we don't want, e.g.
    // convert Lenovo-[8752    EH8]-Desktop-16G          to: 8752
    int index1;
    int index2;
    // Takes the text between "-[" and "]-" only when both are present in that order; otherwise the
    // whole trimmed product string is kept.
    if ((index1 = product.indexOf("-[")) >= 0 && //$NON-NLS-1$
       (index2 = product.indexOf("]-")) > 0 && //$NON-NLS-1$
       (index2 > index1)) {
      product = product.substring(index1 + 2, index2);      
    }
    // Only a seven-character value with no spaces is treated as type plus model, split 4+3:
    // "8752EH8" gives "8752". The bracket example above, which has spaces, reaches the exception.
    if (product.length() == 7 && (product.indexOf(' ') < 0)) {
        return product.substring(0, 4);
    }
    throw new SystemContextException("Machine Type does not exist"); //$NON-NLS-1$
  }

  public String getModelNumber() throws SystemContextException {
    if (!attributes.containsKey("SystemProduct")) { //$NON-NLS-1$
      throw new SystemContextException(SystemContextMessage.VALUE_NOTFOUND, new Object[]{"ModelNumber"});
    }
    String product = attributes.getProperty("SystemProduct").trim(); //$NON-NLS-1$
    
    // if it exists, strip out parts we don't want, e.g.
    // convert Lenovo-[8752    EH8]-Desktop-16G          to: EH8
    int index1;
    int index2;
    if ((index1 = product.indexOf("-[")) >= 0 && //$NON-NLS-1$
       (index2 = product.indexOf("]-")) > 0 && //$NON-NLS-1$
       (index2 > index1)) {
      product = product.substring(index1 + 2, index2);      
    }
    // Same 4+3 split as getMachineType: "8752EH8" gives "EH8"; any other shape is returned
    // unchanged.
    if (product.length() == 7 && (product.indexOf(' ') < 0)) {
        return product.substring(4);
    }
    
    // otherwise, just return the product value
    // this will catch 
    // Lenovo-[EH8]-Desktop-16G                   and return:  EH8
    return product;
  }

  public String getSerialNumber() throws SystemContextException {
    if (!attributes.containsKey("SystemSerialNumber")) { //$NON-NLS-1$
      throw new SystemContextException(SystemContextMessage.VALUE_NOTFOUND, new Object[]{"SerialNumber"});
    }
    return attributes.getProperty("SystemSerialNumber"); //$NON-NLS-1$
  }

  public String getSystemUUID() throws SystemContextException {
    if (!attributes.containsKey("SystemUUID")) { //$NON-NLS-1$
      throw new SystemContextException(SystemContextMessage.VALUE_NOTFOUND, new Object[]{"SystemUUID"});
    }
    String uuidStr = attributes.getProperty("SystemUUID"); //$NON-NLS-1$
    // Only a 32-character value with no dashes is reformatted; any other value is returned as
    // stored.
    if (uuidStr != null && uuidStr.trim().length() == 32 && uuidStr.indexOf('-') < 0) {
      // insert dashes to get the 8-4-4-4-12 UUID format
      uuidStr = uuidStr.substring(0, 8) + '-' +
                uuidStr.substring(8, 12) + '-' +
                uuidStr.substring(12, 16) + '-' +
                uuidStr.substring(16, 20) + '-' +
                uuidStr.substring(20, 32);
    }
    return uuidStr;
  }

  /**
   * This method returns the file name of the native command to execute.
   * It is resolved against the bin directory and run with the standard
   * jvm execution mechanism, i.e. Runtime.getRuntime().exec(cmdString).
   * @return Returns the name of the Intel SystemContext Exec Command Name
   */
  protected abstract String getExecCommandName();

  /**
   * Returns the actual command string for this system context
   * @return array of strings where the index 0 element is the command
   *         name to be presented to the jvm
   */
  protected String[] getExecCommandString() {
    String cmd = null;
    // When defaultLocation is null this yields "null/bin", but that value is replaced by the
    // fallback below.
    String binDir = defaultLocation + File.separator + "bin"; //$NON-NLS-1$
    
    // If the caller neglected to setDefaultLocation, then do the best we can
    if (defaultLocation == null || defaultLocation.length() == 0) {
      // Fallback order: BinDirectory, then ConfigLocation with a trailing "data" swapped for
      // "bin", or "/bin" appended.
      binDir = configuration.getProperty("BinDirectory"); //$NON-NLS-1$
      if (configuration.getProperty("BinDirectory") == null || configuration.getProperty("BinDirectory").length() == 0) { //$NON-NLS-1$ //$NON-NLS-2$
        binDir = configuration.getProperty("ConfigLocation"); //$NON-NLS-1$
        if (binDir.endsWith("data")) { //$NON-NLS-1$
          // replace the trailing 'data' directory with its sibling 'bin'
          binDir = binDir.substring(0, binDir.length() - 4) + "bin"; //$NON-NLS-1$
        } else {
          binDir += File.separator + "bin"; //$NON-NLS-1$
        }
      }
    }
    File file = new File(binDir);
    // The relative path is resolved against the JVM working directory.
    binDir = file.getAbsolutePath(); //  Will never return null.
    
    if (!binDir.endsWith(File.separator)) {
      cmd = binDir + File.separator + getExecCommandName();
    } else if (binDir.endsWith(File.separator)) {
      cmd = binDir + getExecCommandName();
    } else {
      cmd = getExecCommandName();
    }
    return new String[]{cmd};
  }
  
  /**
   * The <code>preExecSetup</code> method is called immediately before the 
   * execution command is constructed.  Any additional setup necessary
   * before the execution command is performed is done at this time.
   * <p>
   * This method is implemented as an empty method to allow derivative classes
   * to override this method without having to treat it as a mandatory operation.
   * </p>
   */
  protected void preExecSetup() {
    // Ok, so go ahead and not do anything    
  }
 
  /**
   * Run the native executable and retrieve/process stdout
   * @throws SystemContextException if failure
   */
  protected void retrieveProperties() throws SystemContextException {
    
    try {
      preExecSetup();

      // Passing a one-element array means a path containing spaces is not split into separate
      // arguments.
      Process process = Runtime.getRuntime().exec(getExecCommandString());

      // Start parallel stream reader threads
      StreamReader stdErrReader = new StreamReader(process.getErrorStream(),
          "STDERR", //$NON-NLS-1$
          new StreamReaderCallback() {
        public void processLine(String line) throws SystemContextException {
          // log the error
          logger.severe("ERROR: " + line); //$NON-NLS-1$
        }
      });
      StreamReader stdOutReader = new StreamReader(process.getInputStream(),
          "STDOUT", //$NON-NLS-1$
          new StreamReaderCallback() {
        public void processLine(String line) throws SystemContextException {
          // A "Failed" line stops this reader; the error is rethrown on the calling thread after
          // join.
          if (line.startsWith("Failed")) { //$NON-NLS-1$
            // we will throw an exception for this condition
            throw new SystemContextException("Execution " + line); //$NON-NLS-1$
          }
          StringTokenizer tokenizer      = new StringTokenizer(line, "="); //$NON-NLS-1$
          // Lines with no '=' or with more than one are ignored; an empty value also gives one
          // token and is skipped. Later duplicate keys overwrite earlier ones.
          if (tokenizer.countTokens() == 2) {
            attributes.put(tokenizer.nextToken(), tokenizer.nextToken());
          }
        }
      });      
      // Daemon threads do not keep the JVM alive if this thread is interrupted before the joins
      // finish.
      stdErrReader.setDaemon(true);
      stdOutReader.setDaemon(true);

      stdErrReader.start();
      stdOutReader.start();

      // Make sure both reader threads have definitely finished.
      stdErrReader.join();
      stdOutReader.join();
      // if either reader threw an exception, then re-throw it in this thread
      if (stdErrReader.encounteredError()) {
        // stderr errors are checked first, so when both readers fail only the stderr error is
        // reported.
        throw stdErrReader.getError();
      }
      if (stdOutReader.encounteredError()) {
        throw stdOutReader.getError();
      }
      // Now that we know the process has finished running, then wait for the
      // exit code.
      int returnCode = process.waitFor();
      logger.info("Return code: " + returnCode); //$NON-NLS-1$

    } catch (Throwable e) {
      logger.severe("Exception Message: " + e.getMessage()); //$NON-NLS-1$
      throw new SystemContextException(e);
    }
  }
  
  
  /**
   * StreamReaderCallback that contains the code for a custom thread's
   * processing of stream data that it receives.
   */
  private interface StreamReaderCallback {
    void processLine(String line) throws SystemContextException;
  }
  
  /**
   * Reads a stream (e.g. System.in and System.err) in a separate thread,
   * but in parallel with any other stream that is done in this fashion.
   */
  private class StreamReader extends Thread {
    private final InputStream is;
    private final String streamName;
    private final StreamReaderCallback callback;
    private Throwable error;

    StreamReader(InputStream is, String streamName, StreamReaderCallback callback) {
      super("StreamReader (" + streamName + ")"); //$NON-NLS-1$ //$NON-NLS-2$
      this.is = is;
      this.streamName = streamName;
      this.callback = callback;
      this.error = null;
    }

    public void run() {
      BufferedReader br = null;
      logger.finest("Thread " + getName() + " starting..."); //$NON-NLS-1$ //$NON-NLS-2$
      try {
    	  InputStreamReader isr = new InputStreamReader(is);
        String line = null;
        br = new BufferedReader(isr);
        while ((line = br.readLine()) != null) {
          callback.processLine(line);
        }
      } catch (Throwable t) {
        logger.severe("Exception Message: " + t.getMessage()); //$NON-NLS-1$
        // Set before the thread ends, so it is visible to a thread that has returned from join.
        error = t;
      } finally {
        if (br != null) {
          try {
            br.close();
          } catch (Throwable t) {
            // Don't rethrow, as there's no point going from bad to worse.
          }
        }
      }
      logger.finest("Thread " + getName() + " ended."); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * After waiting for this StreamReader thread to finish reading the
     * stream, check the return result of this method.
     * 
     * @return true if this StreamReader encountered an exception, false otherwise.
     * To retrieve the exception that was encountered, call the {@link #getError() }
     * method.
     */
    public boolean encounteredError() {
      return (error != null);
    }
    
    /**
     * @return the exception that was encountered during this StreamReader's
     * reading of the stream.
     */
    public Throwable getError() {
      return error;
    }
  }
}
