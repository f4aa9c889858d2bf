/*
 * Display fitting modes chosen from the screen size dialog and stored as the activity's fitMode.
 */
package app.player.ui;

public enum AspectMode {
    NATIVE,
    RATIO_16_9,
    RATIO_4_3,
    FILL,
    GORUNTU_GER
}
