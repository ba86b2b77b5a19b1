// Stand-in for PermissionsDispatcher's @RuntimePermissions (permissions.dispatcher): a marker only; the *PermissionsDispatcher classes are source.
package permissions.dispatcher;

public @interface RuntimePermissions {}
