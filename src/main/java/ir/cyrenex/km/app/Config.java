package ir.cyrenex.km.app;

/**
 * Global configuration variables
 */
public class Config {
	// Notification ids
	public static final int NOTIFICATION_ID = 100;
	/**
	 * Kept distinct from NOTIFICATION_ID, because an equal id would replace that notification.
	 */
	public static final int NOTIFICATION_ID_BIG_IMAGE = 101;
}
