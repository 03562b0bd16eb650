// Stand-in for PermissionsDispatcher (not served): only the members this app calls.
package permissions.dispatcher;

/** A pending permission request: proceed asks the system again, cancel gives up. */
public interface PermissionRequest {
  void proceed();

  void cancel();
}
