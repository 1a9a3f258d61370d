package unnamed;

/**
 * Models a color and its three intensity components.
 */
public class Color {
    private int green;
    private int rgb;
    private int red;
    private int blue;
    
    /**
     * Constructs a new color instance.
     * 
     * @param colorValue the source color.
     */
    public Color(int colorValue) {
        // Components come from the low 24 bits: 0x336699 gives red 51, green 102 and blue 153.
        this.rgb = colorValue;
        blue = rgb & 255;
        green = rgb >> 8 & 255;
        red = rgb >> 16 & 255;
    }
    
    /**
     * Returns the RGB value of the display color.
     * @return color RGB.
     */
    public final int getRgb() {
        return rgb;
    }
}
