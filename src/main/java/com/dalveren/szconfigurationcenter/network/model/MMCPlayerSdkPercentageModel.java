package com.dalveren.szconfigurationcenter.network.model;

import java.util.HashMap;
import java.util.Map;

/** The MMC player's SDK shares, by version and then by business id. */
public class MMCPlayerSdkPercentageModel {
    public final Map<String, Map<Integer, SDKPercentageModel>> models = new HashMap<>();

    public void addSdkPercentageModel(String version, int biz, SDKPercentageModel model) {
        Map<Integer, SDKPercentageModel> byBiz = models.get(version);
        if (byBiz == null) {
            byBiz = new HashMap<>();
            models.put(version, byBiz);
        }
        byBiz.put(biz, model);
    }

    public int size() {
        return models.size();
    }

    @Override
    public String toString() {
        return "MMCPlayerSdkPercentageModel" + models;
    }

    public static class SDKPercentageModel {
        public int biz;
        public int tx;
        public int sp;
        public int mmc;
        public String version;

        public void setBiz(int biz) {
            this.biz = biz;
        }

        public void setTx(int tx) {
            this.tx = tx;
        }

        public void setSp(int sp) {
            this.sp = sp;
        }

        public void setMmc(int mmc) {
            this.mmc = mmc;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        @Override
        public String toString() {
            return "{biz=" + biz + ", tx=" + tx + ", sp=" + sp + ", mmc=" + mmc + ", version=" + version + "}";
        }
    }
}
