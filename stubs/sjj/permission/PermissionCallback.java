/*
 * Stand-in for the sjj runtime-permission library (not served by any registry): the answer to a
 * PermissionUtil.requestPermissions call.
 */
package sjj.permission;

import sjj.permission.model.Permission;

public interface PermissionCallback {

    void onGranted(Permission permissions);

    void onDenied(Permission permissions);
}
