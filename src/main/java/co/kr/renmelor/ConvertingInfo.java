package co.kr.renmelor;

/**
 * The display settings that MidasActivity reads from its intent: the WIPI screen size, the margins
 * around it on the device screen, its pixel type, how it is magnified, the orientation and the
 * sublayer.
 */
public class ConvertingInfo 
{
	private int width;
	private int height;
	private int targetMarginX;
	private int targetMarginY;
	private int pixelType;
	private float magnification;
	private int magFilterType;
	private int viewMode;
	private int subLayerUsable;
	private int subLayerPixelType;
	
	public ConvertingInfo(int width, int height, int targetMarginX, int targetMarginY, int pixelType,
			float magnification, int magFilterType, int viewMode, int subLayerUsable, int subLayerPixelType) 
	{
		this.width = width;
		this.height = height;
		this.targetMarginX = targetMarginX;
		this.targetMarginY = targetMarginY;
		this.pixelType = pixelType;
		this.magnification = magnification;
		this.magFilterType = magFilterType;
		this.viewMode = viewMode;
		this.subLayerUsable = subLayerUsable;
		this.subLayerPixelType = subLayerPixelType;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public int getTargetMarginX() {
		return targetMarginX;
	}
	
	public int getTargetMarginY() {
		return targetMarginY;
	}
	
	public int getPixelType() {
		return pixelType;
	}
	
	public float getMagnification() {
		return magnification;
	}
	
	public int getMagFilterType() {
		return magFilterType;
	}
	
	// The orientation of the game screen
	public int getViewMode() {
		return viewMode;
	}
	
	// A non-zero sublayer flag means the sublayer is used.
	public boolean isSubLayerUsable() {
		return subLayerUsable != 0;
	}
	
	public int getSubLayerPixelType() {
		return subLayerPixelType;
	}
}
