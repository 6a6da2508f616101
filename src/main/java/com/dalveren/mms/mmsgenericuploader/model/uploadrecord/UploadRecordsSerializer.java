/*
 * Writes UploadRecords as a JSON object with image and video members, each mapping a domain to its
 * UploadRecord serialized by a default Gson. Only the two maps are written, so the lock object
 * never appears in the output. The shape matches what UploadRecordsDeserializer reads back.
 */
package com.dalveren.mms.mmsgenericuploader.model.uploadrecord;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class UploadRecordsSerializer implements JsonSerializer<UploadRecords> {

    @Override
    public JsonElement serialize(UploadRecords uploadRecord, Type type, JsonSerializationContext jsonSerializationContext) {
        // Both members are added even when empty, which the deserializer needs because it reads
        // both.
        JsonObject domainJsonObject = new JsonObject();
        JsonObject imageJsonObject = new JsonObject();
        JsonObject videoJsonObject = new JsonObject();
        Gson gson = new Gson();
        for (String host : uploadRecord.getAllImageUploadRecords().keySet()) {
            imageJsonObject.add(host, gson.toJsonTree(uploadRecord.getAllImageUploadRecords().get(host)));
        }
        for (String host : uploadRecord.getAllVideoUploadRecords().keySet()) {
            videoJsonObject.add(host, gson.toJsonTree(uploadRecord.getAllVideoUploadRecords().get(host)));
        }
        domainJsonObject.add("image", imageJsonObject);
        domainJsonObject.add("video", videoJsonObject);
        return domainJsonObject;
    }
}
