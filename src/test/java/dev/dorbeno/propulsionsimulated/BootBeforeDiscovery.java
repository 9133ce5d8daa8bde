/*
 * Calls TestMod.boot once, when the JUnit launcher session opens and before any test class is
 * read; the tests in this document still call boot themselves.
 */
package dev.dorbeno.propulsionsimulated;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/** Boots the mod before JUnit reads the test classes, which loads the classes they name before the mixins could apply. */
public class BootBeforeDiscovery implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        TestMod.boot();
    }
}
