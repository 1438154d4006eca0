/*
 * Holds one loaded LCDUI Image, which Layer draws for box backgrounds and for the next-page icon.
 */
import javax.microedition.lcdui.Image;

/**
 * GameImage - 装载好的图片
 */
public final class GameImage {
    public final Image image;

    public GameImage(Image image) {
        this.image = image;
    }
}
