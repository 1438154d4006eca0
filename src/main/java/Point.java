/**
 * Point - 屏幕上的一点
 */
public final class Point {
    /**
     * Layer uses Points both as offsets inside a region and as absolute screen positions.
     */
    public final int x;
    public final int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
