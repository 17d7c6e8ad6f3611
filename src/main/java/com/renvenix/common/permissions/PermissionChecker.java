package com.renvenix.common.permissions;

/**
 * Shared receiver of permission results, which BaseActivity hands every result to. No screen asks
 * for permissions through it (MainActivity handles its own request code), so there is nobody to
 * pass a result on to.
 */
public class PermissionChecker {

    private static PermissionChecker instance = null;

    public static PermissionChecker getInstance() {
        if (instance == null)
            instance = new PermissionChecker();
        return instance;
    }

    private PermissionChecker() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
