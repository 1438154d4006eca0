/*
 * Lays out and pages text inside a box on a Graphics. setText wraps the text once into lines by
 * the font's pixel widths, and the page field picks which linesPerPage-sized slice draw shows.
 * drawChoices lays out two options apart from this paging. Every drawing call clips to viewRegion
 * and restores the caller's clip afterwards. Margins must be set before setText, because the wrap
 * width is fixed when the text changes.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Layer - 分页文本框。setText把文字按文本框宽度折行并分页，draw画出背景和当前页，
 * 后面还有页时画出"下一页"图标。行距15像素，第一行在viewRegion.y + textOrigin.y。
 */
public final class Layer {
    private static final int LINE_HEIGHT = 15;
    // 行首的空格各占8像素，四个空格让出x = 30处列表光标的位置
    private static final int INDENT = 8;

    private final GameImage background;
    /**
     * Offset of the first line from viewRegion.origin, not an absolute screen position.
     */
    private final Point textOrigin;
    private final Font font;
    /**
     * Background position relative to viewRegion.origin.
     */
    private final Point backgroundOffset;
    private final Region viewRegion;
    /**
     * Both margins are 0 until setMargins is called. rightMargin narrows the wrap width and
     * bottomMargin shortens pages.
     */
    private int rightMargin;
    private int bottomMargin;
    private GameImage nextIcon;
    /**
     * Absolute screen coordinates. The icon is drawn after drawLines has restored the clip, so it
     * may lie outside viewRegion.
     */
    private Point nextIconPos;

    private String text = "";
    private String[] lines = new String[0];
    private int page;

    public Layer(GameImage background, Point textOrigin, Font font, Point backgroundOffset, Region viewRegion) {
        this.background = background;
        this.textOrigin = textOrigin;
        this.font = font;
        this.backgroundOffset = backgroundOffset;
        this.viewRegion = viewRegion;
    }

    // 文字右边和下边留出的空白
    public void setMargins(int right, int bottom) {
        this.rightMargin = right;
        this.bottomMargin = bottom;
    }

    public void setNextIcon(GameImage icon, Point position) {
        this.nextIcon = icon;
        this.nextIconPos = position;
    }

    // 设好文字后回到第一页；style各处都为11，不影响排版
    public void setText(String text, int style) {
        // Setting the same text skips rewrapping, so a change of margins made afterwards takes
        // effect only when a different text is set. The page still goes back to 0.
        if (!text.equals(this.text)) {
            this.text = text;
            this.lines = wrap(text, viewRegion.size.width - textOrigin.x - rightMargin);
        }
        this.page = 0;
    }

    public int linesPerPage() {
        // Counts the lines whose top fits in the box. For a height of 110, y 15 and margin 6 this
        // gives (110 - 15 - 6) / 15 + 1 = 5 + 1 = 6.
        return (viewRegion.size.height - textOrigin.y - bottomMargin) / LINE_HEIGHT + 1;
    }

    // 末尾补齐高度用的空行不另算一页
    private int pageCount() {
        int used = lines.length;
        while (used > 0 && lines[used - 1].trim().length() == 0) {
            used--;
        }
        // Ceiling division with a minimum of one page: 7 used lines at 6 per page give (7 + 5) / 6
        // = 2 pages, and empty text still gives 1.
        return Math.max(1, (used + linesPerPage() - 1) / linesPerPage());
    }

    public boolean isLastPage() {
        return page >= pageCount() - 1;
    }

    public void nextPage() {
        if (!isLastPage()) {
            page++;
        }
    }

    public void previousPage() {
        if (page > 0) {
            page--;
        }
    }

    // 画背景和当前页，颜色用调用者设好的
    public void draw(Graphics g) {
        // The end index is capped at lines.length, so a short last page draws only the lines it
        // has.
        int first = page * linesPerPage();
        drawLines(g, lines, first, Math.min(lines.length, first + linesPerPage()), 0, true);
        if (!isLastPage() && nextIcon != null) {
            g.drawImage(nextIcon.image, nextIconPos.x, nextIconPos.y, Graphics.TOP | Graphics.LEFT);
        }
    }

    // 画出选择行的两个选项(以换行分开)，两项的首行相隔45像素
    public void drawChoices(Graphics g) {
        // Splits at the first newline only. Without a newline the whole text becomes the first
        // option and the second is blank. The four leading spaces make drawLines indent each
        // option by 32 pixels.
        int split = text.indexOf('\n');
        int width = viewRegion.size.width - textOrigin.x - rightMargin;
        String[] first = wrap("    " + (split < 0 ? text : text.substring(0, split)), width);
        String[] second = wrap("    " + (split < 0 ? "" : text.substring(split + 1)), width);
        drawLines(g, first, 0, Math.min(first.length, 3), 0, true);
        // No background is drawn here, so the second option goes on top of the first option's
        // background instead of erasing it.
        drawLines(g, second, 0, Math.min(second.length, 3), 3 * LINE_HEIGHT, false);
    }

    // 在文本框内画source[from..to)，从第一行下移dy像素起画；画完恢复原来的裁剪区
    private void drawLines(Graphics g, String[] source, int from, int to, int dy, boolean withBackground) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        // Clipping to viewRegion cuts off any text or background that runs past the box.
        g.setClip(viewRegion.origin.x, viewRegion.origin.y, viewRegion.size.width, viewRegion.size.height);
        if (withBackground) {
            g.drawImage(background.image, viewRegion.origin.x + backgroundOffset.x, viewRegion.origin.y + backgroundOffset.y,
                    Graphics.TOP | Graphics.LEFT);
        }
        g.setFont(font);
        for (int i = from; i < to; i++) {
            // Leading spaces are drawn as fixed 8-pixel steps rather than as glyphs, so
            // indentation does not depend on the font's space width.
            int spaces = leadingSpaces(source[i]);
            g.drawString(source[i].substring(spaces), viewRegion.origin.x + textOrigin.x + spaces * INDENT,
                    viewRegion.origin.y + textOrigin.y + dy + (i - from) * LINE_HEIGHT, Graphics.TOP | Graphics.LEFT);
        }
        // Restoring the saved clip lets callers keep drawing outside the box afterwards.
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    private static int leadingSpaces(String line) {
        int n = 0;
        while (n < line.length() && line.charAt(n) == ' ') {
            n++;
        }
        return n;
    }

    // 按像素宽度折行：换行符另起一行，末尾的换行符不再多出空行
    private String[] wrap(String text, int width) {
        Vector result = new Vector();
        int start = 0;
        // Using <= lets the loop process an empty final segment, so empty text yields one empty
        // line.
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            // Stops on the empty segment after a closing newline. For "a\nb\n" the segments are
            // "a" and "b"; then start 4 equals the length and the loop ends with two lines.
            if (end == text.length() && start == end && start > 0) {
                break;
            }
            String line = text.substring(start, end);
            int spaces = leadingSpaces(line);
            String indent = line.substring(0, spaces);
            line = line.substring(spaces);
            // The first piece of an indented segment loses INDENT pixels per space. Later pieces
            // of the same segment carry no indent and get the full width.
            int room = width - spaces * INDENT;
            while (font.stringWidth(line) > room && line.length() > 1) {
                int cut = line.length() - 1;
                // Walks back from the end to the longest prefix that fits. cut never falls below
                // 1, so a character wider than the room still moves the loop forward. A
                // one-character remainder is kept even if it is too wide.
                while (cut > 1 && font.substringWidth(line, 0, cut) > room) {
                    cut--;
                }
                result.addElement(indent + line.substring(0, cut));
                line = line.substring(cut);
                indent = "";
                room = width;
            }
            result.addElement(indent + line);
            start = end + 1;
        }
        String[] out = new String[result.size()];
        result.copyInto(out);
        return out;
    }
}
