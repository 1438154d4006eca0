/*
 * Starts the game: each start or resume puts a single GameCanvas on this MIDlet's display, and
 * that canvas is created with the MIDlet on the first start.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * GameMIDlet - 主类，创建并显示游戏画布
 */
public final class GameMIDlet extends MIDlet {
    private GameCanvas canvas;

    // 恢复运行时再次调用，只创建一次画布
    protected void startApp() {
        if (canvas == null) {
            canvas = new GameCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
