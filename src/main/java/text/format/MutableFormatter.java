/*
 * Formats floats with grouping and a fixed number of decimals that setDecimals can change later,
 * using the default locale's symbols.
 */
package text.format;

import java.text.DecimalFormat;

/**
 * 小数位数可修改的格式化器
 */
public class MutableFormatter extends NumberFormatter {
    public DecimalFormat formatter;
    public int decimals;

    public MutableFormatter(int decimals) {
        setDecimals(decimals);
    }

    @Override
    public String format(float value) {
        return formatter.format(value);
    }

    /**
     * Rebuilds the pattern and replaces formatter. Example: decimals 2 gives "###,###,###,##0.00",
     * so 1234.5f prints as 1,234.50. Zero or a negative count gives no fraction, and the value is
     * rounded half-even.
     */
    public void setDecimals(int decimals) {
        this.decimals = decimals;
        StringBuffer intBuf = new StringBuffer();
        for (int i = 0; i < decimals; i++) {
            if (i == 0) {
                intBuf.append(".");
            }
            intBuf.append("0");
        }

        formatter = new DecimalFormat("###,###,###,##0" + intBuf.toString());
    }
}
