/*
 * Keeps at most one MIDI Player, held in static state. play records the track name and replaces
 * any running player. toggleSound flips the flag and then restarts or stops the recorded track.
 * stop is called only from the synchronized methods, which guard player, current and soundOn
 * together.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Navigator - 背景音乐。play按名字循环播放资源/NAME.mid，toggleSound开关音乐。
 * 没有声音设备的机器上宿主拒绝播放，这里接住异常，游戏照常进行。
 */
public final class Navigator {
    private static boolean soundOn = true;
    private static String current;
    private static Player player;

    // 记下当前曲目；音乐打开时从头循环播放
    public static synchronized void play(String name) {
        // The name is recorded even while sound is off, so toggleSound can start this track later,
        // from the beginning.
        current = name;
        stop();
        if (!soundOn) {
            return;
        }
        try {
            player = Manager.createPlayer(Navigator.class.getResourceAsStream("/" + name + ".mid"), "audio/midi");
            // A loop count of -1 repeats the track indefinitely.
            player.setLoopCount(-1);
            player.start();
        } catch (Exception e) {
            // Any failure, including a missing resource, leaves player null so later stop calls do
            // nothing.
            player = null;
        }
    }

    public static synchronized void toggleSound() {
        soundOn = !soundOn;
        if (soundOn && current != null) {
            play(current);
        } else {
            stop();
        }
    }

    private static void stop() {
        if (player != null) {
            try {
                player.close();
            } catch (Exception e) {
            }
            player = null;
        }
    }
}
