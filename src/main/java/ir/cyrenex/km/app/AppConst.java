package ir.cyrenex.km.app;

/**
 * Global constants for the application
 */
public class AppConst {

	// Directory name to store image in sdcard
	public static final String SDCARD_DIR_NAME = "Mahdavi Wallpapers";

	// Grid layout settings
	public static final int NUM_OF_COLUMNS = 1;
	/**
	 * Spacing value grouped with NUM_OF_COLUMNS among the grid layout settings.
	 */
	public static final int GRID_PADDING = 4;
}
