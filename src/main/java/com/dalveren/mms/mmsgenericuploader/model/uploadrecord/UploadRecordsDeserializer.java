/*
 * Rebuilds UploadRecords from the JSON shape written by UploadRecordsSerializer: an object whose
 * image and video members map a domain to its record. A fresh default Gson parses each domain's
 * value into an UploadRecord, which is put into the matching map of a new UploadRecords. The lock
 * and both maps therefore come from the constructor, not from the JSON.
 */
package com.dalveren.mms.mmsgenericuploader.model.uploadrecord;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Map;

public class UploadRecordsDeserializer implements JsonDeserializer<UploadRecords> {

    @Override
    public UploadRecords deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Both image and video members must be present objects. Gson returns null for a missing
        // member, and the loop below then throws.
        JsonObject jsonObject = json.getAsJsonObject();
        JsonObject imageJsonObject = jsonObject.getAsJsonObject("image");
        JsonObject videoJsonObject = jsonObject.getAsJsonObject("video");

        UploadRecords uploadRecords = new UploadRecords();
        // A plain Gson is used for the nested values, so UploadRecord and UploadResult fields map
        // by their Java field names.
        Gson gson = new Gson();
        for (Map.Entry<String, JsonElement> uploadRecordEntry : imageJsonObject.entrySet()) {
            String host = uploadRecordEntry.getKey();
            UploadRecords.UploadRecord record = gson.fromJson(uploadRecordEntry.getValue().getAsJsonObject(), UploadRecords.UploadRecord.class);
            uploadRecords.getAllImageUploadRecords().put(host, record);
        }

        for (Map.Entry<String, JsonElement> uploadRecordEntry : videoJsonObject.entrySet()) {
            String host = uploadRecordEntry.getKey();
            UploadRecords.UploadRecord record = gson.fromJson(uploadRecordEntry.getValue().getAsJsonObject(), UploadRecords.UploadRecord.class);
            uploadRecords.getAllVideoUploadRecords().put(host, record);
        }
        return uploadRecords;
    }
}
