/*
 * Base for float formatters: subclasses supply format(float), and the other overloads pass the
 * value on, ignoring the context and source.
 */
package text.format;

import chart.FormatContext;
import data.ValueSource;

public abstract class NumberFormatter {
   public abstract String format(float value);

    public String format(ValueSource valueSource){
        return format(valueSource.getValue());
    }

    public String format(float value, FormatContext formatContext){
        return format(value);
    }

    public String format(float value, ValueSource valueSource){
        return format(value);
    }
}
