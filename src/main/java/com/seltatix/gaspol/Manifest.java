/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package com.seltatix.gaspol;

public final class Manifest{
    static public final class permission{
        static public final String C2D_MESSAGE="com.seltatix.gaspol.permission.C2D_MESSAGE";
    }
}
