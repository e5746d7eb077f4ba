package guideconfig;

/**
 * Where a touch dismisses a GuidePrompt: anywhere on the screen.
 */
public enum TargetRegion {
    anywhere
}
