package reportconfig;

import app.provider2.ValueProvider;
import reportcommon.ReportCommonProvider;

/**
 * What the host app hands the media SDK's report pipeline (runtime.AppRuntimeConfig): the value
 * provider and the provider of the common report fields that the reports' headers are set up from.
 */
public class ReportComponents {
    private final ValueProvider valueProvider;
    private final ReportCommonProvider commonProvider;

    public ReportComponents(ValueProvider valueProvider, ReportCommonProvider commonProvider) {
        this.valueProvider = valueProvider;
        this.commonProvider = commonProvider;
    }

    public ValueProvider getValueProvider() {
        return valueProvider;
    }

    public ReportCommonProvider getCommonProvider() {
        return commonProvider;
    }
}
