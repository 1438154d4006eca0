/*
 * Loads one event's script into the shared static script field, replacing the previous one. load
 * reads the resource as UTF-8 text, splits it into lines, and parses each line into the parallel
 * types and texts arrays, one index per step.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * GameStore - 剧情脚本。每个事件一个资源文件/script/N.txt，每行一步："类型 文字"。
 * 类型小于25为说话人头像，25以上不显示头像，26为二选一(两个选项以|分开)，27为剧情战斗，28为事件结束。
 */
public final class GameStore {
    public final int[] types;
    public final String[] texts;

    public static GameStore script;

    private GameStore(int[] types, String[] texts) {
        this.types = types;
        this.texts = texts;
    }

    // 读入第event个事件的脚本，作为当前脚本
    public static void load(int event) {
        Vector lines = new Vector();
        try {
            InputStream in = GameStore.class.getResourceAsStream("/script/" + event + ".txt");
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            // Reading one char at a time splits on '\n' and drops every '\r', so files with CRLF
            // endings give the same lines as files with LF endings.
            while ((c = reader.read()) != -1) {
                if (c == '\n') {
                    lines.addElement(line.toString());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            }
            // Keeps a last line that has no closing newline; a file that does end in a newline
            // adds no empty step.
            if (line.length() > 0) {
                lines.addElement(line.toString());
            }
            reader.close();
        } catch (IOException e) {
            throw new RuntimeException("script " + event + ": " + e.getMessage());
        }
        int[] types = new int[lines.size()];
        String[] texts = new String[lines.size()];
        for (int i = 0; i < types.length; i++) {
            String s = (String) lines.elementAt(i);
            int space = s.indexOf(' ');
            // The type is the text before the first space, or the whole line if it has no space,
            // so "28" gives type 28 with empty text. Integer.parseInt throws NumberFormatException
            // if that part is not an integer.
            types[i] = Integer.parseInt(space < 0 ? s : s.substring(0, space));
            // Each '|' becomes '\n', so "26 Go|Stay" gives the text "Go\nStay", which
            // Layer.drawChoices splits back into two options.
            texts[i] = space < 0 ? "" : s.substring(space + 1).replace('|', '\n');
        }
        script = new GameStore(types, texts);
    }
}
