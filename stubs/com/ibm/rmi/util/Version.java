// Stand-in for the RMI runtime's version class, which is not part of this project: it reports a
// build level of its own and the release line (version major 0x1800) that the tools check for.
package com.ibm.rmi.util;

public class Version {

    public static String getBuildLevel() {
        return "rmi-runtime-stub";
    }

    public static short getVersionMajor() {
        return 0x1800;
    }
}
