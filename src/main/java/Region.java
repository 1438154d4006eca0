/**
 * Region - 以左上角和大小给出的矩形区域
 */
public final class Region {
    /**
     * Layer clips its drawing to this rectangle and places text and background relative to origin.
     */
    public final Point origin;
    public final Size size;

    public Region(Point origin, Size size) {
        this.origin = origin;
        this.size = size;
    }
}
