/*
 * Upload settings (priority, retry limit, timeout, enabled flag and a JSON payload) that can be
 * made through a nested Builder and passed in a Parcel. builder, createDefault, create and
 * toBuilder all go through the four-argument constructor, which leaves enabled at false; only the
 * Parcel constructor sets it. The payload crosses the Parcel as JSON text and is parsed back on
 * read.
 */
package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonParser;

import com.google.gson.JsonObject;

public class UploadConfig implements Parcelable {
    public int priority;
    public int retryLimit;
    public boolean enabled;
    public int timeout;
    public JsonObject payload;

    public static class Builder {
      public int priority = 0;
      public int retryLimit = 0;
      /**
       * createDefault and create both use this timeout of -1, unlike the zero defaults of the
       * other numbers.
       */
      public int timeout = -1;
      public boolean enabled = false;
      /**
       * Each Builder gets its own empty payload; the four-argument constructor replaces it with
       * the passed object.
       */
      public JsonObject payload = new JsonObject();

      public Builder() {

      }

      public Builder(int priority, int retryLimit, int timeout, JsonObject payload) {
          this.priority = priority;
          this.retryLimit = retryLimit;
          this.timeout = timeout;
          this.payload = payload;
      }

      public UploadConfig build() {
        return new UploadConfig(priority, retryLimit, timeout, payload);
      }

      public Builder setPriority(int priority) {
        this.priority = priority;
        return this;
      }

      public Builder setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
        return this;
      }
    }

    public UploadConfig(int priority, int retryLimit, int timeout, JsonObject payload) {
      this.priority = priority;
      this.retryLimit = retryLimit;
      this.timeout = timeout;
      this.payload = payload;
    }

    public UploadConfig() {
    }

    public UploadConfig(Parcel in) {
      priority = in.readInt();
      retryLimit = in.readInt();
      enabled = in.readInt() == 1;
      timeout = in.readInt();
      // A null string, invalid JSON or JSON that is not an object all fall back to an empty
      // payload instead of failing the whole read.
      try {
          payload = JsonParser.parseString(in.readString()).getAsJsonObject();
      } catch (Exception e) {
          payload = new JsonObject();
      }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(priority);
        dest.writeInt(retryLimit);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(timeout);
        dest.writeString(payload.toString());
    }

    @Override
    public int describeContents() {
      return 0;
    }

    public static final Creator<UploadConfig> CREATOR = new Creator<UploadConfig>() {
      @Override
      public UploadConfig createFromParcel(Parcel in) {
        return new UploadConfig(in);
      }

      @Override
      public UploadConfig[] newArray(int size) {
        return new UploadConfig[size];
      }
    };

    public static Builder builder() {
      return new Builder();
    }

    public static UploadConfig createDefault() {
        return builder().build();
    }

    public static UploadConfig create(int priority, int retryLimit) {
        return builder().setPriority(priority).setRetryLimit(retryLimit).build();
    }

    public int getPriority() {
      return priority;
    }

    public int getRetryLimit() {
      return retryLimit;
    }

    /**
     * The new Builder shares this config's payload object rather than a copy, so edits made
     * through either one affect both.
     */
    public Builder toBuilder() {
        return new Builder(priority, retryLimit, timeout, payload);
    }
}
