/*
 * Three ways to start a sample for a sampling point: from now, from a given start timestamp, or
 * between given start and end timestamps.
 */
package vi.monitoring.nodsl.base;

import vi.monitoring.nodsl.base.pmon.PmonConstants.SamplingPoint;

/**
 * Creates monitoring samples.
 */
public interface IMonitoring {

    MonitoringSamplingPointAutoClosable measure(SamplingPoint point);

    MonitoringSamplingPointAutoClosable measureFrom(SamplingPoint point, long startTimestamp);

    MonitoringSamplingPointAutoClosable measureBetween(SamplingPoint point, long startTimestamp, long endTimestamp);
}
