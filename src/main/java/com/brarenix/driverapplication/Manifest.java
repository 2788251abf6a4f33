/*
 * Keeps one permission name as the constant Manifest.permission.C2D_MESSAGE for this package.
 */
package com.brarenix.driverapplication;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.brarenix.driverapplication.permission.C2D_MESSAGE";
    }
}
