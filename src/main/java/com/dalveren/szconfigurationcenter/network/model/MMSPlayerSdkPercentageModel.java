package com.dalveren.szconfigurationcenter.network.model;

import java.util.HashMap;
import java.util.Map;

/** The MMS player's SDK shares, by version and then by business id. */
public class MMSPlayerSdkPercentageModel {
    public final Map<String, HashMap<Integer, PercentageVersionModel>> versionModels = new HashMap<>();

    public void addVersionModel(String version, HashMap<Integer, PercentageVersionModel> byBiz) {
        versionModels.put(version, byBiz);
    }

    public int size() {
        return versionModels.size();
    }

    public static class PercentageVersionModel {
        public int tx;
        public int sp;
        public int mmc;
        public int mms;
        public String version;

        public void setTx(int tx) {
            this.tx = tx;
        }

        public void setSp(int sp) {
            this.sp = sp;
        }

        public void setMmc(int mmc) {
            this.mmc = mmc;
        }

        public void setMms(int mms) {
            this.mms = mms;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
