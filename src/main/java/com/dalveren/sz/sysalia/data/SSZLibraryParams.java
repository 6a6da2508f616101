package com.dalveren.sz.sysalia.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * What the template album is opened with: the template's input slots (source), its unpacked
 * directory, media type, id, hash tags, duration (ms) and its config (template config json).
 */
public class SSZLibraryParams implements Parcelable {
    private ArrayList<SSZMediaTemplateRuleEntity> source;
    private String templatePath;
    private int mediaType;
    private String templateId;
    private List<String> templateHashTags;
    private long templateDuration;
    private SSZTemplateConfig templateConfig;

    public SSZLibraryParams(ArrayList<SSZMediaTemplateRuleEntity> source, String templatePath, int mediaType,
                            String templateId, List<String> templateHashTags, long templateDuration) {
        this.source = source;
        this.templatePath = templatePath;
        this.mediaType = mediaType;
        this.templateId = templateId;
        this.templateHashTags = templateHashTags;
        this.templateDuration = templateDuration;
    }

    protected SSZLibraryParams(Parcel in) {
        source = in.createTypedArrayList(SSZMediaTemplateRuleEntity.CREATOR);
        templatePath = in.readString();
        mediaType = in.readInt();
        templateId = in.readString();
        templateHashTags = in.createStringArrayList();
        templateDuration = in.readLong();
        String config = in.readString();
        templateConfig = config == null ? null : new Gson().fromJson(config, SSZTemplateConfig.class);
    }

    public static final Creator<SSZLibraryParams> CREATOR = new Creator<SSZLibraryParams>() {
        @Override
        public SSZLibraryParams createFromParcel(Parcel in) {
            return new SSZLibraryParams(in);
        }

        @Override
        public SSZLibraryParams[] newArray(int size) {
            return new SSZLibraryParams[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(source);
        dest.writeString(templatePath);
        dest.writeInt(mediaType);
        dest.writeString(templateId);
        dest.writeStringList(templateHashTags);
        dest.writeLong(templateDuration);
        dest.writeString(templateConfig == null ? null : new Gson().toJson(templateConfig));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getMediaType() {
        return mediaType;
    }

    public ArrayList<SSZMediaTemplateRuleEntity> getSource() {
        return source;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public SSZTemplateConfig getTemplateConfig() {
        return templateConfig;
    }

    public void setTemplateConfig(SSZTemplateConfig templateConfig) {
        this.templateConfig = templateConfig;
    }

    public long getTemplateDuration() {
        return templateDuration;
    }

    public List<String> getTemplateHashTags() {
        return templateHashTags;
    }

    public String getTemplateId() {
        return templateId;
    }
}
