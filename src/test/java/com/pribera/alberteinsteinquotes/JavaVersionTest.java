/*
 * Checks that JavaVersion.majorVersion equals the feature release number reported by the running
 * Java runtime.
 */
package com.pribera.alberteinsteinquotes;

import static org.junit.Assert.assertEquals;

import app.javaversion.JavaVersion;

import org.junit.Test;

public class JavaVersionTest {

    @Test
    public void majorVersionIsTheRunningJavasMajorVersion() {
        assertEquals(Runtime.version().feature(), JavaVersion.majorVersion);
    }
}
