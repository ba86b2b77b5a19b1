// Stand-in for PermissionsDispatcher's @NeedsPermission (permissions.dispatcher): a marker only; the *PermissionsDispatcher classes are source.
package permissions.dispatcher;

public @interface NeedsPermission {
    String[] value();
}
