/*
 * Describes one installed application by package name and signature, which together define
 * equality and hashing. A label can be filled in later by loadLabel. It prefers an attached
 * ResolveInfo and otherwise looks up the package. markRooted sets a risk flag when any given
 * string contains one of two fixed substrings. toString joins name, signature, label and flag with
 * fixed separators.
 */
package com.dalveren.shpssdk.model;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.device.JsonConverter;

/**
 * 已安装应用信息实体。
 * <p>
 * 用于存储应用包名、签名、标签以及风险标记。
 */
public class InstalledApp {
    private String packageName;
    private String appSignature;
    // 0: 默认, 1: 命中标记
    private int riskFlag;
    private String label;
    /**
     * Optional; when set, loadLabel reads the label from it instead of querying the package by
     * name.
     */
    private ResolveInfo resolveInfo;

    public InstalledApp(String packageName, String appSignature) {
        this.riskFlag= 0;
        this.packageName= packageName;
        this.appSignature= appSignature;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        InstalledApp other= (InstalledApp) obj;
        // Label, risk flag and resolve info are ignored, so two entries for the same package and
        // signature compare equal even if only one was marked.
        return TextUtils.equals(packageName, other.packageName) && TextUtils.equals(appSignature, other.appSignature);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals with the usual 31 multiplier, treating null as 0,
        // so equal objects hash alike.
        int result= packageName != null ? packageName.hashCode() : 0;
        result= 31 * result + (appSignature != null ? appSignature.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return JsonConverter.charSequenceToString(this.packageName) + XorHexCodec.getRawAck("0B", "wvuuwuuvv" ) + JsonConverter.charSequenceToString(this.appSignature) + XorHexCodec.getRawAck("0A", "vvuuwuuuv" ) + JsonConverter.charSequenceToString(this.label) + XorHexCodec.getRawAck("0A", "vvvvuvwvu" ) + this.riskFlag;
    }

    /**
     * 检查给定字符串中是否包含特定特征，命中时设置风险标记。
     *
     * @param processes 待检查的字符串列表
     */
    public void markRooted(String[] processes) {
        if (processes != null && processes.length > 0) {
            String[] candidates= processes;
            int count= candidates.length;
            int index= 0;
            while (index < count) {
                String proc= candidates[index];
                // Null or empty entries are skipped. The first match sets the flag to 1 and stops
                // the loop, and nothing here ever sets it back to 0.
                if (!TextUtils.isEmpty(proc) && (proc.contains(XorHexCodec.getRawAck("051E19071213", "vvvwwvuvv" )) || proc.contains(XorHexCodec.getRawAck("101705121816", "wvwwvwuvu" )))) {
                    this.riskFlag= 1;
                    return;
                }
                ++index;
            }
        }
    }

    public void setResolveInfo(ResolveInfo info) {
        this.resolveInfo= info;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getAppSignature() {
        return this.appSignature;
    }

    /**
     * 加载应用标签 (Label)。
     *
     * @param pm PackageManager
     */
    public void loadLabel(PackageManager pm) {
        if (pm== null) {
            return;
        }
        if (this.resolveInfo!= null) {
            CharSequence label= this.resolveInfo.loadLabel(pm);
            // A blank label from ResolveInfo leaves any earlier label unchanged.
            if (label!= null && !TextUtils.isEmpty(label)) {
                this.label= label.toString();
            }
        } else if (!TextUtils.isEmpty(this.packageName)) {
            try {
                PackageInfo pkgInfo= pm.getPackageInfo(this.packageName, 0);
                this.label= JsonConverter.charSequenceToString(pkgInfo.applicationInfo.loadLabel(pm));
            } catch (Throwable t) {
                // Any failure, such as an unknown package name, is printed and leaves the label as
                // it was.
                t.printStackTrace();
            }
        }
    }

    /**
     * 检查数据项有效性。
     *
     * @return 有效返回 true
     */
    public boolean isValid() {
        // Both name and signature must be non-empty; the label and flag play no part.
        return !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appSignature);
    }
}
