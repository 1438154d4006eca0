/*
 * Checks Layer's wrapping and paging under the headless emulator. Each test calls GameHost.start
 * first so LCDUI fonts and images can be created, and lines reads Layer's private wrapped lines by
 * reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class LayerTest {

    private static String[] lines(Layer layer) {
        return (String[]) GameHost.get(layer, "lines");
    }

    private static Layer dialogBox2(Font font) {
        // The background is a blank 176 by 110 mutable image. Margins are set here, before any
        // setText, because wrap uses them.
        Layer layer = new Layer(new GameImage(Image.createImage(176, 110)), new Point(15, 15), font, new Point(0, 0),
                GameCanvas.BOARD_REGION);
        layer.setMargins(6, 6);
        return layer;
    }

    @Test
    public void wrapsToTheBoxAndPagesSixLinesAtATime() {
        GameHost.start();
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Layer layer = dialogBox2(font);
        assertEquals(6, layer.linesPerPage());
        StringBuffer text = new StringBuffer("第一行\n");
        for (int i = 0; i < 60; i++) {
            text.append("长");
        }
        layer.setText(text.toString(), 11);
        String[] lines = lines(layer);
        assertEquals("第一行", lines[0]);
        assertTrue(lines.length > 3);
        for (int i = 0; i < lines.length; i++) {
            // The bound 176 - 15 - 6 is the width minus textOrigin.x minus the right margin, the
            // same subtraction wrap uses.
            assertTrue(font.stringWidth(lines[i]) <= 176 - 15 - 6);
        }
        // Seven one-letter lines at six per page make two pages.
        layer.setText("a\nb\nc\nd\ne\nf\ng\n", 11);
        assertEquals("a closing newline adds no line", 7, lines(layer).length);
        assertFalse(layer.isLastPage());
        // previousPage on page 0 does nothing. nextPage then reaches page 1, the last page, and a
        // further nextPage stays there.
        layer.previousPage();
        layer.nextPage();
        assertTrue(layer.isLastPage());
        layer.nextPage();
        assertTrue(layer.isLastPage());
        layer.previousPage();
        assertFalse(layer.isLastPage());
        layer.setText("a\nb\nc\nd\ne\nf\ng\n", 11);
        assertFalse("setting a text starts again on its first page", layer.isLastPage());
        // Three real lines and five blank ones: pageCount ignores the trailing blanks, which
        // leaves one page.
        layer.setText("标题\n    一\n    二\n \n \n \n \n \n", 11);
        assertTrue("blank lines that keep the box's height make no page of their own", layer.isLastPage());
    }

    @Test
    public void helpBoxHoldsTheSevenBattleListRows() {
        GameHost.start();
        Layer layer = new Layer(new GameImage(Image.createImage(155, 128)), new Point(18, 18),
                Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), new Point(0, 0), GameCanvas.PANEL_REGION);
        layer.setMargins(11, 11);
        // Seven rows need (height - 18 - 11) / 15 to equal 6.
        assertEquals(7, layer.linesPerPage());
    }
}
