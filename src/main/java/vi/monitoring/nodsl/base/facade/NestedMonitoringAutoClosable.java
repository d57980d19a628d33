/*
 * Joins a measurement and a sampling point taken from that measurement's analyser into one
 * closable, as the Monitoring facade's measure methods build it. The sampling point receives every
 * setter, getter and calculation call, while the measurement is only closed, so a caller with one
 * try-with-resources block ends both. Closing runs from the inside out: the sampling point first,
 * then the measurement it was created under.
 */
package vi.monitoring.nodsl.base.facade;

import java.util.List;

import vi.monitoring.nodsl.base.MonitoringMeasurementAutoClosable;
import vi.monitoring.nodsl.base.MonitoringSamplingPointAutoClosable;
import vi.monitoring.nodsl.base.MonitoringSamplingPointData;
import vi.monitoring.nodsl.base.extradata.IExtraDataCalculation;

/**
 * Allows to wrap a MonitoringMeasurementAutoClosable and a
 * MonitoringSamplingPointAutoClosable in a single construct.
 *
 */
public final class NestedMonitoringAutoClosable implements MonitoringSamplingPointAutoClosable {

	/**
	 * Touched only by close(); no data call reaches it.
	 */
	private MonitoringMeasurementAutoClosable _outer;
	/**
	 * Receives every data call, so what the wrapper reports is whatever this sampling point holds.
	 */
	private MonitoringSamplingPointAutoClosable _inner;

	/**
	 * Neither argument is checked, so a null part fails with a NullPointerException at the first
	 * call that reaches it.
	 */
	public NestedMonitoringAutoClosable(MonitoringMeasurementAutoClosable outer, MonitoringSamplingPointAutoClosable inner) {
		_outer = outer;
		_inner = inner;
	}

	@Override
	public void close() {
		// Closed before the outer measurement, the reverse of the order Monitoring opens them, as
		// nested try-with-resources blocks would close them.
		_inner.close();
		_outer.close();
	}

	@Override
	public void setDurationMillis(long duration) {
		_inner.setDurationMillis(duration);
	}

	@Override
	public void setSize(long size) {
		_inner.setSize(size);
	}

	@Override
	public void setWorkspaceId(String workspaceId) {
		_inner.setWorkspaceId(workspaceId);
	}

	@Override
	public void setOperationSuffix(String operationSuffix) {
		_inner.setOperationSuffix(operationSuffix);
	}

	@Override
	public void setExtraValue(String key, String value) {
		_inner.setExtraValue(key, value);
	}

	@Override
	public void setExtraValue(String key, long value) {
		_inner.setExtraValue(key, value);
	}

	@Override
	public void setExtraValue(String key, String unit, long value) {
		_inner.setExtraValue(key, unit, value);
	}

	@Override
	public void setExtraValue(String key, double value) {
		_inner.setExtraValue(key, value);
	}

	@Override
	public void setExtraValue(String key, String unit, double value) {
		_inner.setExtraValue(key, unit, value);
	}

	@Override
	public void setExtraValue(String key, boolean value) {
		_inner.setExtraValue(key, value);
	}

	@Override
	public void setExtraValue(String key, List<String> stringValues) {
		_inner.setExtraValue(key, stringValues);
	}

	@Override
	public void dismiss() {
		// Only the sampling point is dismissed; the outer measurement is still ended only by
		// close().
		_inner.dismiss();
	}

	@Override
	public MonitoringSamplingPointData getData() {
		return _inner.getData();
	}

	@Override
	public List<MonitoringSamplingPointData> getCollectedSamples() {
		return _inner.getCollectedSamples();
	}

	@Override
	public void calculateExtraValue(String key, IExtraDataCalculation calculation) {
		_inner.calculateExtraValue(key, calculation);
	}

	@Override
	public void calculateExtraValue(String key, String unit, IExtraDataCalculation calculation) {
		_inner.calculateExtraValue(key, unit, calculation);
	}
}
