package com.welvitor.youprefer;

/**
 * Manifest constants used by this app
 *
 */
public final class Manifest {

    /**
     * Define permissions that are exported to other apps
     *
     */
    public static final class permission {
        
        // GCM-related permissions
        public static final String C2D_MESSAGE = "com.welvitor.youprefer.permission.C2D_MESSAGE";

    }

}
