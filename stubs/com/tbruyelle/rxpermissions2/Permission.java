// Stand-in for RxPermissions' per-permission result (com.tbruyelle.rxpermissions2.Permission),
// which no registry serves.
package com.tbruyelle.rxpermissions2;

public class Permission {

    public final boolean granted;
    /** Denied, but the system would still show the request (not "never ask again"). */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
