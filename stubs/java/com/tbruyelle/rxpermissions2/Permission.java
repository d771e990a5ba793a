// Stand-in for RxPermissions (RxJava 2): the answer for one permission, or for several combined.
package com.tbruyelle.rxpermissions2;

/**
 * A permission's name, whether it is granted, and whether the system asks the app to explain it
 * before asking again (false once the user chose "don't ask again").
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

}
