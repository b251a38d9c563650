package in.app.build.config.generated;

/**
 * Names of the app's own manifest permissions.
 */
public final class Permissions {

  public static final class GcmPermission {
    /**
     * Full permission name; it must match the manifest declaration exactly.
     */
    public static final String C2D_MESSAGE_PERMISSION = "in.pellalor.ecomm.permission.C2D_MESSAGE";
  }
}
