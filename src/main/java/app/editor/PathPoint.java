/*
 * A path vertex with stored coordinates, optional adjusted drawing coordinates and a flag that
 * starts a new subpath; only x, y and moveTo are @Expose.
 */
package app.editor;

import com.google.gson.annotations.Expose;

public class PathPoint {
    @Expose
    private boolean moveTo;
    @Expose
    private int x;
    @Expose
    private int y;
    private int adjustedX;
    private int adjustedY;

    public PathPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public PathPoint(int x, int y, int adjustedX, int adjustedY) {
        this.x = x;
        this.y = y;
        this.adjustedX = adjustedX;
        this.adjustedY = adjustedY;
    }

    public PathPoint(int x, int y, boolean moveTo) {
        this.x = x;
        this.y = y;
        this.moveTo = moveTo;
    }

    public int getDrawX() {
        // Zero means no adjustment, so an adjusted value of 0 can never be drawn: x 50 with
        // adjustedX 0 gives 50.
        return adjustedX != 0 ? adjustedX : x;
    }

    public int getDrawY() {
        return adjustedY != 0 ? adjustedY : y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isMoveTo() {
        return moveTo;
    }
}
