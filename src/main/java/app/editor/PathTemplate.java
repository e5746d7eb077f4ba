/*
 * Keeps a drawing path as a list of PathPoint vertices along with an Android Path built from them,
 * plus size, offsets and TouchTarget controls. Points, controls, size and offsets are @Expose but
 * the Path is not, so after points are set from outside, rebuildPath must run before getPath
 * matches them. addPoint grows the list and the live Path together, while getScaledPath builds a
 * separate enlarged copy from the list.
 */
package app.editor;

import android.graphics.Path;

import com.google.gson.annotations.Expose;

import util.UiUtils;

import java.util.ArrayList;

public class PathTemplate {
    @Expose
    private int width;
    @Expose
    private ArrayList<TouchTarget> controls;
    private boolean drawing;
    @Expose
    private int height;
    private Path path;
    @Expose
    private ArrayList<PathPoint> points;
    private boolean newStroke;
    @Expose
    private int offsetX;
    @Expose
    private int offsetY;

    /**
     * Turns a coordinate into an extra amount added to it: coord 200 with scale 50 gives
     * 50*200/100.2 = 99.8, truncated to 99. Zero returns zero directly.
     */
    private int scaleCoord(float coord, float scaleX) {
        if (coord == 0.0f) {
            return 0;
        }
        return (int) (scaleX * coord / 100.2f);
    }

    public void addPoint(PathPoint pathPoint) {
        // Created lazily, so the first added point works without rebuildPath. The points list must
        // already be set, because it is appended without a null check.
        if (path == null) {
            path = new Path();
        }
        UiUtils.log("Addding " + pathPoint.getX() + "/" + pathPoint.getY() + "/moveTo:" + pathPoint.isMoveTo());
        // A moveTo point starts a new subpath; any other point draws a line from the previous one.
        if (pathPoint.isMoveTo()) {
            path.moveTo(pathPoint.getX(), pathPoint.getY());
        } else {
            path.lineTo(pathPoint.getX(), pathPoint.getY());
        }
        points.add(pathPoint);
    }

    public int getWidth() {
        return width;
    }

    public ArrayList<TouchTarget> getControls() {
        return controls;
    }

    public int getHeight() {
        return height;
    }

    public Path getPath() {
        return path;
    }

    public Path getScaledPath(float scale) {
        Path scaledPath = new Path();
        for (PathPoint next : points) {
            if (next.isMoveTo()) {
                // Each coordinate is shifted by its own scaled amount rather than multiplied, so
                // with scale 50 a point at (200, 0) becomes (299, 0).
                scaledPath.moveTo(next.getX() + scaleCoord(next.getX(), scale), next.getY() + scaleCoord(next.getY(), scale));
            } else {
                scaledPath.lineTo(next.getX() + scaleCoord(next.getX(), scale), next.getY() + scaleCoord(next.getY(), scale));
            }
        }
        return scaledPath;
    }

    public ArrayList<PathPoint> getPoints() {
        return points;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public boolean isDrawing() {
        return drawing;
    }

    public boolean isNewStroke() {
        return newStroke;
    }

    public void rebuildPath() {
        // If points is null, the existing Path is left unchanged.
        if (points != null) {
            path = new Path();
            for (PathPoint next : points) {
                if (next.isMoveTo()) {
                    path.moveTo(next.getX(), next.getY());
                } else {
                    path.lineTo(next.getX(), next.getY());
                }
            }
        }
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setControls(ArrayList<TouchTarget> controls) {
        this.controls = controls;
    }

    public void setDrawing(boolean drawing) {
        this.drawing = drawing;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPoints(ArrayList<PathPoint> points) {
        this.points = points;
    }

    public void setNewStroke(boolean newStroke) {
        this.newStroke = newStroke;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }
}
