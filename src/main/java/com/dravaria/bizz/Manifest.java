package com.dravaria.bizz;

/**
 * Application component declaration class.
 */
public final class Manifest {

    /**
     * Permission declaration.
     */
    public static final class permission {

        /**
         * Custom permission name declared for this application's components.
         */
        public static final String PERMISSION = "com.talvotra_bizz.PERMISSION";

    }
}
