/*
 * A named, sized control point whose position, name and size are @Expose. It tracks whether a
 * touch hits it, when the rotate control was last tapped and the last position accepted by
 * moveIfFar.
 */
package app.editor;

import com.google.gson.annotations.Expose;

public class TouchTarget {
    @Expose
    private int x;
    @Expose
    private int y;
    private long lastTapTime;
    private int lastX;
    private int lastY;
    @Expose
    private String name;
    @Expose
    private int size;
    private boolean touched;

    public TouchTarget(String name, int size) {
        this.name = name;
        setSize(size);
    }

    public boolean moveIfFar(int x, int y) {
        // Moves of 20 pixels or less are ignored. From (0,0), a move to (15,15) is about 21.2
        // away, so it is accepted and becomes the new reference point.
        if (Math.sqrt(Math.pow(x - lastX, 2.0) + Math.pow(y - lastY, 2.0)) <= 20.0d) {
            return false;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public boolean isTouched() {
        return touched;
    }

    public boolean isRecentlyTapped() {
        // True for 120 ms after updateTouchState last registered a hit on a btnRotate target.
        return System.currentTimeMillis() - lastTapTime < 120;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void updateTouchState(float x, float y, float size) {
        // The hit radius is 1.5 times the size argument, not the stored size: size 20 hits any
        // point less than 30 pixels from the center.
        if (Math.pow(x - this.x, 2.0d) + Math.pow(y - this.y, 2.0d) < Math.pow(size + (size / 2.0f), 2.0d)) {
            if (name.equalsIgnoreCase("btnRotate")) {
                lastTapTime = System.currentTimeMillis();
            }
            touched = true;
            return;
        }
        touched = false;
    }

    public void setTouched(boolean touched) {
        this.touched = touched;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
