// Stand-in for PermissionsDispatcher's @OnNeverAskAgain (permissions.dispatcher): a marker only; the *PermissionsDispatcher classes are source.
package permissions.dispatcher;

public @interface OnNeverAskAgain {
    String[] value();
}
