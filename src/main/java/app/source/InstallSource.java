/*
 * Enumerates three install-source values: Organic, Adcam and Notsure.
 */
package app.source;

public enum InstallSource {
  Organic,
  Adcam,
  Notsure

}
