package guideconfig;

/**
 * Where a GuidePrompt puts its message box along the target: centred on it.
 */
public enum Gravity {
    center
}
