/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.permission.C2D_MESSAGE";
    }
}
