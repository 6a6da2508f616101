package app.resid;

/**
 * Resource ids read by name, equal to the R values.
 */
public final class StringResIds {

    private StringResIds() {
    }

    public static final int envStaging = com.dalveren.foody.driver.R.string.env_staging;
    public static final int envTest = com.dalveren.foody.driver.R.string.env_test;
    public static final int envUat = com.dalveren.foody.driver.R.string.env_uat;
    public static final int hostBr = com.dalveren.foody.driver.R.string.host_br;
    public static final int hostCl = com.dalveren.foody.driver.R.string.host_cl;
    public static final int hostCo = com.dalveren.foody.driver.R.string.host_co;
    public static final int hostHk = com.dalveren.foody.driver.R.string.host_hk;
    public static final int hostId = com.dalveren.foody.driver.R.string.host_id;
    public static final int hostIn = com.dalveren.foody.driver.R.string.host_in;
    public static final int hostIr = com.dalveren.foody.driver.R.string.host_ir;
    public static final int hostMm = com.dalveren.foody.driver.R.string.host_mm;
    public static final int hostMx = com.dalveren.foody.driver.R.string.host_mx;
    public static final int hostMy = com.dalveren.foody.driver.R.string.host_my;
    public static final int hostPh = com.dalveren.foody.driver.R.string.host_ph;
    public static final int hostSg = com.dalveren.foody.driver.R.string.host_sg;
    public static final int hostTh = com.dalveren.foody.driver.R.string.host_th;
    public static final int hostTw = com.dalveren.foody.driver.R.string.host_tw;
    public static final int hostVn = com.dalveren.foody.driver.R.string.host_vn;
}
