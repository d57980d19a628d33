/*
 * A no-op IMonitoring. Every measure call, whatever its point or timestamps, returns the one
 * shared DummySample. That sample ignores everything set on it, and its close and dismiss do
 * nothing. Because the sample is also its own data view, reading back its size or duration always
 * gives zero, and it reports no collected samples.
 */
package vi.monitoring.nodsl.base;

import java.util.Collections;
import java.util.List;

import vi.monitoring.nodsl.base.extradata.IExtraDataCalculation;
import vi.monitoring.nodsl.base.pmon.PmonConstants.SamplingPoint;

/**
 * Analyser used when no monitoring manager is there: its samples record nothing.
 */
public final class DummyMonitoring implements IMonitoring {

    /**
     * The constructor is private, so this is the only instance of this analyser.
     */
    public static final IMonitoring INSTANCE = new DummyMonitoring();

    private DummyMonitoring() {
    }

    @Override
    public MonitoringSamplingPointAutoClosable measure(SamplingPoint point) {
        // The point is ignored. Every caller gets the same sample object, which has no fields to
        // change.
        return DummySample.SAMPLE_INSTANCE;
    }

    @Override
    public MonitoringSamplingPointAutoClosable measureFrom(SamplingPoint point, long startTimestamp) {
        // The start timestamp is dropped along with the point.
        return DummySample.SAMPLE_INSTANCE;
    }

    @Override
    public MonitoringSamplingPointAutoClosable measureBetween(SamplingPoint point, long startTimestamp, long endTimestamp) {
        return DummySample.SAMPLE_INSTANCE;
    }

    /**
     * Ignores what is set on it; its data is empty.
     */
    private static final class DummySample implements MonitoringSamplingPointAutoClosable, MonitoringSamplingPointData {

        /**
         * Shared by all three measure methods of the outer class.
         */
        private static final DummySample SAMPLE_INSTANCE = new DummySample();

        public void close() {
        }

        public void setDurationMillis(long duration) {
        }

        public void setSize(long size) {
        }

        public void setWorkspaceId(String workspaceId) {
        }

        public void setOperationSuffix(String operationSuffix) {
        }

        public void setExtraValue(String key, String value) {
        }

        public void setExtraValue(String key, long value) {
        }

        public void setExtraValue(String key, String unit, long value) {
        }

        public void setExtraValue(String key, double value) {
        }

        public void setExtraValue(String key, String unit, double value) {
        }

        public void setExtraValue(String key, boolean value) {
        }

        public void setExtraValue(String key, List<String> stringValues) {
        }

        public void dismiss() {
        }

        public MonitoringSamplingPointData getData() {
            // The sample serves as its own data view, so setSize(42) followed by
            // getData().getSize() still gives 0.
            return this;
        }

        public List<MonitoringSamplingPointData> getCollectedSamples() {
            // Collections.emptyList is immutable, so callers cannot add to it.
            return Collections.emptyList();
        }

        /**
         * The calculation is never run, so no extra value appears.
         */
        public void calculateExtraValue(String key, IExtraDataCalculation calculation) {
        }

        public void calculateExtraValue(String key, String unit, IExtraDataCalculation calculation) {
        }

        public long getSize() {
            // Always zero, since setSize stores nothing.
            return 0;
        }

        public long getDurationMillis() {
            return 0;
        }
    }
}
