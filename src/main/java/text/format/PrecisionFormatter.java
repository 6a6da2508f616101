/*
 * Like MutableFormatter, but the decimal count is fixed at construction. Example: 3 gives
 * "###,###,###,##0.000", so 0.5f prints as 0.500; zero or a negative count prints whole numbers.
 */
package text.format;

import java.text.DecimalFormat;

public class PrecisionFormatter extends NumberFormatter {
    public DecimalFormat formatter;
    public int decimals;
    public PrecisionFormatter(int decimals){
        this.decimals=decimals;
        StringBuffer intBuf=new StringBuffer();
        for(int i=0;i<decimals;i++){
            if(i==0){
                intBuf.append(".");
            }
            intBuf.append("0");
        }

        formatter=new DecimalFormat("###,###,###,##0"+intBuf.toString());
    }

    @Override
    public String format(float value) {
        return formatter.format(value);
    }
    public int getDecimals(){
        return decimals;
    }
}
