/*
 * Checks the tools' Version class three ways: the printed banner and build level, its reports when
 * the real runtime version class is on the class path, and its fallbacks when that runtime class
 * is missing or lacks the expected methods. The last case loads a separate copy of the tools'
 * Version through an isolated class loader and calls its static methods by reflection.
 */
package com.ibm.tools.rmic.iiop;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import javax.tools.ToolProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VersionTest {

    /**
     * Gives each test a fresh directory, removed afterwards; handlesAnAbsentOrOlderRuntime
     * compiles a class into it.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void mainPrintsTheBanner() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Output is captured with autoflush, and the finally block restores the saved stream even
        // if main throws, so later output goes to the console again.
        PrintStream saved = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            Version.main(new String[0]);
        } finally {
            System.setOut(saved);
        }
        // The banner must be exactly one line ending with the platform's line separator.
        assertEquals(Version.PROJECT_NAME + " build orb80-20220208.00" + System.lineSeparator(), out.toString());
        assertEquals(Version.FULL, Version.asString());
        assertEquals("orb80-20220208.00", Version.getBuildLevel());
    }

    @Test
    public void reportsThePresentRuntime() {
        assertTrue(Version.runtimeIsLoadable());
        assertEquals(com.ibm.rmi.util.Version.getBuildLevel(), Version.getRuntimeBuildLevel());
        assertEquals(0x1800, Version.getVersionMajor());
        assertEquals(Version.getVersionMajor(), Version.getRuntimeVersionMajor());
        assertTrue(Version.runtimeAndToolsAreCompatible());
    }

    @Test
    public void handlesAnAbsentOrOlderRuntime() throws Exception {
        // This copy cannot load the runtime class, so every runtime query takes its missing-class
        // fallback.
        Class<?> absent = toolsVersionWith(null);
        assertEquals(false, call(absent, "runtimeIsLoadable"));
        assertNull(call(absent, "getRuntimeBuildLevel"));
        assertEquals((short) 0, call(absent, "getRuntimeVersionMajor"));
        assertEquals(false, call(absent, "runtimeAndToolsAreCompatible"));

        // An empty class with the runtime's name is compiled; a result of 0 means success, and the
        // null arguments use the default streams.
        File source = temp.newFile("Version.java");
        Files.writeString(source.toPath(), "package com.ibm.rmi.util; public class Version {}");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-d", temp.getRoot().getPath(), source.getPath()));
        Class<?> older = toolsVersionWith(temp.getRoot().toURI().toURL());
        // The class loads but has no getBuildLevel or getVersionMajor, so "unknown" and 0 are
        // expected.
        assertEquals("unknown", call(older, "getRuntimeBuildLevel"));
        assertEquals(true, call(older, "runtimeIsLoadable"));
        assertEquals((short) 0, call(older, "getRuntimeVersionMajor"));
        assertEquals(false, call(older, "runtimeAndToolsAreCompatible"));
    }

    // A fresh copy of the tools' Version, initialized by its own loader, with the runtime class
    // taken from olderRuntime, or absent when that is null.
    private static Class<?> toolsVersionWith(URL olderRuntime) throws Exception {
        URL classes = Version.class.getProtectionDomain().getCodeSource().getLocation();
        // URLClassLoader searches in order, so the compiled class shadows any same-named class
        // under classes.
        URL[] path = olderRuntime == null ? new URL[] {classes} : new URL[] {olderRuntime, classes};
        // With a null parent nothing comes from the test's own loader, so Version gets its own
        // static initialization.
        ClassLoader loader = new URLClassLoader(path, null) {
            @Override
            protected Class<?> findClass(String name) throws ClassNotFoundException {
                if (olderRuntime == null && name.equals("com.ibm.rmi.util.Version")) {
                    throw new ClassNotFoundException(name);
                }
                return super.findClass(name);
            }
        };
        return Class.forName(Version.class.getName(), true, loader);
    }

    private static Object call(Class<?> toolsVersion, String method) throws Exception {
        // Static methods take a null target; primitive results come back boxed, hence the (short)
        // 0 comparisons.
        return toolsVersion.getMethod(method).invoke(null);
    }
}
