/*
 * Pairs an index with a scale factor; only the scale has a getter.
 */
package app.editor;

public class ScaledValue {
    private int index;
    private float scale;

    public ScaledValue(int index, float scale) {
        this.index = index;
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }
}
