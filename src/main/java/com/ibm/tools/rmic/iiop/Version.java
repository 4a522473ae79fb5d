package com.ibm.tools.rmic.iiop;

//-----------------------------------------------------------------------------
//    Class: Version
//-----------------------------------------------------------------------------
public class Version {

    //------------------------------
    // Public constants
    //------------------------------
    public static final String PROJECT_NAME = "IBM Compiler for RMI over IIOP";
    /**
     * BUILD must stay above FULL. Static fields initialize in textual order, so if FULL came first
     * it would read BUILD as null and print "build null".
     */
    public static final String BUILD = getBuildId();
    public static final String FULL = Version.PROJECT_NAME + " build " + Version.BUILD;

    //------------------------------
    // Attribute definitions
    //------------------------------
    private static String runtimeBuildLevel;
    private static short  runtimeVersionMajor = 0;
    private static short  inlineVersionMajor = 0x1800;

    //------------------------------
    // Static initializer
    //------------------------------
    static {

        // A missing runtime class leaves runtimeBuildLevel null. That null is the only signal
        // runtimeIsLoadable() uses.
        try {
            // Check for the RMI Runtime.
            Class.forName("com.ibm.rmi.util.Version");

            try {
                // Older runtimes lack this method, so the call fails with NoSuchMethodError when
                // it runs. "unknown" is non-null, so the runtime still counts as loadable.
                runtimeBuildLevel = com.ibm.rmi.util.Version.getBuildLevel();
            } catch (NoSuchMethodError nsme) {
                // Method not supported in the version of the ORB.
                runtimeBuildLevel = "unknown";
            }

            try {
                // If this method is missing, the value stays 0. Since 0 never equals
                // inlineVersionMajor (0x1800), runtimeAndToolsAreCompatible() then returns false.
                runtimeVersionMajor = com.ibm.rmi.util.Version.getVersionMajor();
            } catch (NoSuchMethodError nsme) {
                // Method not supported in the version of the ORB.
            }
        } catch (ClassNotFoundException cnfe) {
            // RMI runtime not present on this system.
            runtimeBuildLevel = null;
        }
    }

    //------------------------------
    // Private Methods
    //------------------------------
    private static String getBuildId() {
       // Of the form: orbBranch-buildId
       String orbBranch = "orb80";
       String buildId   = "20220208.00";

       // Yields "orb80-20220208.00", which is the value of BUILD.
       return orbBranch + "-" + buildId;
    }

    //------------------------------
    // Public Methods
    //------------------------------

    /**
     * Provides full compiler version information.  <p>
     *
     * @return a String representing full version information.
     */
    public static String asString() {
        return FULL;
    }

    /**
     * Returns the build level of the RMI/IIOP compiler. <p>
     *
     * @return the build level of the RMI/IIOP compiler.
     */
    public static String getBuildLevel() {
        return BUILD;
    }

    /**
     * Returns the build level of the RMI Runtime. <p>
     *
     * @return the build level of the RMI Runtime.
     */
    public static String getRuntimeBuildLevel() {
        return runtimeBuildLevel;
    }

    /**
     * Returns true if the ORB runtime is present. <p>
     *
     * @return whether or not the ORB runtime is present.
     */
    public static boolean runtimeIsLoadable() {
        // This is false only when the runtime class was not found; "unknown" still counts as
        // present.
        return runtimeBuildLevel != null;
    }

    /**
     * Returns true if the ORB runtime is of the same version
     * as the tools. <p>
     *
     * @return whether or not the ORB runtime is of the same version
     * as the tools.
     */
    public static boolean runtimeAndToolsAreCompatible() {
        return runtimeVersionMajor == inlineVersionMajor;
    }

    /**
     * Gets the current version major (basically the inline version major). <p>
     */
   public static short getVersionMajor() {
      return(inlineVersionMajor);
   }

    /**
     * Returns the version major of the runtime. <p>
     *
     * Note: can be 0 if the runtime version does not implement
     * a function to get this.
     *
     * @return the version major of the ORB runtime.
     */
   public static short getRuntimeVersionMajor() {
      return(runtimeVersionMajor);
   }

   public static void main(String[] args) {
      System.out.println(Version.FULL);
   }
}
//-----------------------------------------------------------------------------
