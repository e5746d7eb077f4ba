/*
 * Holds one integer resource id, assigned once in a static initializer.
 */
package app.resids;

public final class ResourceIdA {
    public static final int resourceId;
    
    static {
        resourceId = 2130969061;
    }
}
