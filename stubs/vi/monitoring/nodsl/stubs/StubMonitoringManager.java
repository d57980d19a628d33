/*
 * Stand-in for the monitoring manager service that the application loading this bundle
 * registers. It keeps what is set on each sample and records each closed sample, tracked event
 * and closed aggregation in a list and as one printed line.
 */
package vi.monitoring.nodsl.stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import vi.monitoring.nodsl.base.IMonitoring;
import vi.monitoring.nodsl.base.IMonitoringAggregationAutoCloseable;
import vi.monitoring.nodsl.base.MonitoringEvent;
import vi.monitoring.nodsl.base.MonitoringMeasurementAutoClosable;
import vi.monitoring.nodsl.base.MonitoringSamplingPointAutoClosable;
import vi.monitoring.nodsl.base.MonitoringSamplingPointData;
import vi.monitoring.nodsl.base.extradata.IExtraDataCalculation;
import vi.monitoring.nodsl.base.internal.IMonitoringManager;
import vi.monitoring.nodsl.base.pmon.PmonConstants.SamplingPoint;

/**
 * Each sample comes from a Measurement opened by execWithRegisteredAnalyser. Closing a sample
 * stamps the end time unless one was given, and copies the user and domain set on this manager at
 * that moment. It then runs the registered extra-value calculations in the order they were added
 * and passes the sample to its measurement. The measurement moves its samples into samples and
 * prints them only when it is closed itself. A dismissed sample is never recorded. A duration set
 * explicitly replaces the one computed from the end and start times.
 */
public class StubMonitoringManager implements IMonitoringManager {

    public final List<Sample> samples = Collections.synchronizedList(new ArrayList<>());
    public final List<MonitoringEvent> events = Collections.synchronizedList(new ArrayList<>());
    public final List<String> aggregations = Collections.synchronizedList(new ArrayList<>());
    private volatile String _user;
    private volatile String _domain;

    @Override
    public MonitoringMeasurementAutoClosable execWithRegisteredAnalyser() {
        return new Measurement();
    }

    @Override
    public void setCurrentUser(String user) {
        _user = user;
    }

    @Override
    public void setCurrentDomain(String domain) {
        _domain = domain;
    }

    @Override
    public void track(MonitoringEvent event) {
        events.add(event);
        System.out.println("event " + event.getName() + " active part " + event.getActivePart());
    }

    @Override
    public IMonitoringAggregationAutoCloseable measureAggregation() {
        long start = System.currentTimeMillis();
        return () -> {
            String aggregation = "aggregation of " + (System.currentTimeMillis() - start) + " ms";
            aggregations.add(aggregation);
            System.out.println(aggregation);
        };
    }

    /**
     * Collects the samples closed while it is open and records them when it is closed; a sample
     * closed after its measurement is lost.
     */
    private class Measurement implements MonitoringMeasurementAutoClosable, IMonitoring {
        private final List<Sample> _closed = new ArrayList<>();
        private boolean _open = true;

        public IMonitoring getAnalyser() {
            return this;
        }

        public MonitoringSamplingPointAutoClosable measure(SamplingPoint point) {
            return new Sample(this, point, System.currentTimeMillis(), null);
        }

        public MonitoringSamplingPointAutoClosable measureFrom(SamplingPoint point, long startTimestamp) {
            return new Sample(this, point, startTimestamp, null);
        }

        public MonitoringSamplingPointAutoClosable measureBetween(SamplingPoint point, long startTimestamp, long endTimestamp) {
            return new Sample(this, point, startTimestamp, endTimestamp);
        }

        public synchronized void close() {
            _open = false;
            for (Sample sample : _closed) {
                samples.add(sample);
                System.out.println(sample);
            }
        }

        private synchronized void collect(Sample sample) {
            if (_open) {
                _closed.add(sample);
            }
        }
    }

    public class Sample implements MonitoringSamplingPointAutoClosable, MonitoringSamplingPointData {
        private final Measurement _measurement;
        public final SamplingPoint point;
        public final long start;
        public Long end;
        public Long durationMillis;
        public long size;
        public String workspaceId;
        public String operationSuffix;
        public String user;
        public String domain;
        public final Map<String, Object> extraValues = new LinkedHashMap<>();
        private final Map<String, IExtraDataCalculation> _calculations = new LinkedHashMap<>();
        private boolean _dismissed;

        private Sample(Measurement measurement, SamplingPoint point, long start, Long end) {
            _measurement = measurement;
            this.point = point;
            this.start = start;
            this.end = end;
        }

        public void close() {
            if (_dismissed) {
                return;
            }
            if (end == null) {
                end = System.currentTimeMillis();
            }
            user = _user;
            domain = _domain;
            _calculations.forEach((key, calculation) -> extraValues.put(key, calculation.calculate(this)));
            _measurement.collect(this);
        }

        public void setDurationMillis(long duration) {
            durationMillis = duration;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setWorkspaceId(String workspaceId) {
            this.workspaceId = workspaceId;
        }

        public void setOperationSuffix(String operationSuffix) {
            this.operationSuffix = operationSuffix;
        }

        public void setExtraValue(String key, String value) {
            extraValues.put(key, value);
        }

        public void setExtraValue(String key, long value) {
            extraValues.put(key, value);
        }

        public void setExtraValue(String key, String unit, long value) {
            extraValues.put(key + " [" + unit + "]", value);
        }

        public void setExtraValue(String key, double value) {
            extraValues.put(key, value);
        }

        public void setExtraValue(String key, String unit, double value) {
            extraValues.put(key + " [" + unit + "]", value);
        }

        public void setExtraValue(String key, boolean value) {
            extraValues.put(key, value);
        }

        public void setExtraValue(String key, List<String> stringValues) {
            extraValues.put(key, stringValues);
        }

        public void dismiss() {
            _dismissed = true;
        }

        public MonitoringSamplingPointData getData() {
            return this;
        }

        public List<MonitoringSamplingPointData> getCollectedSamples() {
            return List.of(this);
        }

        public void calculateExtraValue(String key, IExtraDataCalculation calculation) {
            _calculations.put(key, calculation);
        }

        public void calculateExtraValue(String key, String unit, IExtraDataCalculation calculation) {
            _calculations.put(key + " [" + unit + "]", calculation);
        }

        public long getSize() {
            return size;
        }

        public long getDurationMillis() {
            return durationMillis != null ? durationMillis : (end != null ? end : System.currentTimeMillis()) - start;
        }

        @Override
        public String toString() {
            return "sample " + point + " " + operationSuffix + " size " + size + " duration " + getDurationMillis() + " ms workspace "
                    + workspaceId + " user " + user + " domain " + domain + " " + extraValues;
        }
    }
}
