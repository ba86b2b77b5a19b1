// Stand-in for PermissionsDispatcher's @OnPermissionDenied (permissions.dispatcher): a marker only; the *PermissionsDispatcher classes are source.
package permissions.dispatcher;

public @interface OnPermissionDenied {
    String[] value();
}
