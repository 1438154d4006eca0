/**
 * Size - 宽与高
 */
public final class Size {
    /**
     * Pixel dimensions; Layer subtracts the text origin and margins from them to get the wrap
     * width and page height.
     */
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
