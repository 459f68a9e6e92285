/*
 * Plain holder of five image file paths: the background, the dial and the three hands of one
 * clock.
 */
package app.clock;

public class ClockAssetPaths {
    public String backgroundPath;
    public String dialPath;
    public String hourHandPath;
    public String minuteHandPath;
    public String secondHandPath;
}
