/*
 * Loads jar images, turning the checked IOException from Image.createImage into an unchecked
 * RuntimeException that names the path.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * ResourceLoader - 从jar包中读取资源
 */
public final class ResourceLoader {

    // 读取图片，路径如"/logo.png"；找不到时抛出RuntimeException
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            throw new RuntimeException(path + ": " + e.getMessage());
        }
    }
}
