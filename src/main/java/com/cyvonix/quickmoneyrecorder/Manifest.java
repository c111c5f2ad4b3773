/*
 * Holds permission name strings as compile-time constants, nested under a permission class.
 */
package com.cyvonix.quickmoneyrecorder;

public final class Manifest {
    public static final class permission {
        public static final String evernoteprovider = "com.evernote.evernoteprovider";
        /**
         * The value starts with this file's own package name.
         */
        public static final String C2D_MESSAGE="com.cyvonix.quickmoneyrecorder.permission.C2D_MESSAGE";
    }
}
