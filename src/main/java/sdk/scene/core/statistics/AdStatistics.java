/*
 * Subclass of StatisticsManager that adds no members, so it behaves exactly like its parent.
 */
package sdk.scene.core.statistics;

public class AdStatistics extends StatisticsManager {
}
