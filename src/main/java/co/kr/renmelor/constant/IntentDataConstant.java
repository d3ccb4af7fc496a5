/*
 * Holds the string keys for the launch intent extras that MidasActivity.onCreate reads to set up
 * the module, screen conversion, sublayer and ad banner. The private constructor keeps this
 * constants-only class from being instantiated.
 */
package co.kr.renmelor.constant;

public class IntentDataConstant {
	public static final String MODULE_NAME 				= "M_NAME";
	public static final String APPLICATION_ID 			= "APPID";
	/**
	 * MidasActivity rounds an odd positive width read under this key down to an even number.
	 */
	public static final String WIPI_SCREEN_WIDTH		= "WIPI_WIDTH";
	public static final String WIPI_SCREEN_HEIGHT 		= "WIPI_HEIGHT";
	public static final String TARGET_SCREEN_MARGIN_X	= "WIPI_MX";
	public static final String TARGET_SCREEN_MARGIN_Y	= "WIPI_MY";
	public static final String WIPI_PIXEL_FORMAT		= "WIPI_PFORMAT";
	public static final String MAGNIFICATION			= "MAGNIFICATION";
	public static final String MAG_FILTER_TYPE			= "MAG_FILTER_TYPE";
	public static final String ORIENTATION				= "ORIENTATION";
	public static final String BUSE_SUBLAYER			= "BUSE_SUBLAYER";
	public static final String SUBLAYER_PIXEL_FORMAT	= "SUB_PFORMAT";
	public static final String EXTRA_AD_ID		        = "EXTRA_AD_ID";
	public static final String EXTRA_CARRIER		    = "EXTRA_CARRIER";
	
	private IntentDataConstant() {
	}		
}
