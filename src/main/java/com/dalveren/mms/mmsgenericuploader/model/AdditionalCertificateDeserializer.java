/*
 * Rebuilds an AdditionalCertificate from JSON that holds video, audio and image arrays, turning
 * each entry into an UploadBatch. deserialize gives each array its own fresh list, so a missing
 * key leads to an empty list rather than null. parseCertificates reads each entry's mimeType
 * first, because it decides which service certificate class is read and which UploadBatch
 * arguments are used.
 */
package com.dalveren.mms.mmsgenericuploader.model;

import com.dalveren.mms.mmsgenericuploader.UploadDef;
import com.dalveren.mms.mmsgenericuploader.model.image.ImageServiceCertificate;
import com.dalveren.mms.mmsgenericuploader.model.vod.VodServiceCertificate;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import app.upload6.UploadBatch;

public class AdditionalCertificateDeserializer implements JsonDeserializer<AdditionalCertificate> {

  @Override
  public AdditionalCertificate deserialize(JsonElement json, Type typeOfT,
      JsonDeserializationContext context)
      throws JsonParseException {
    JsonObject additionalCertificate = json.getAsJsonObject();

    // getAsJsonArray returns null for an absent key, and parseCertificates treats that as no
    // entries.
    JsonArray videoCertificateArray = additionalCertificate.getAsJsonArray("video");
    JsonArray audioCertificateArray = additionalCertificate.getAsJsonArray("audio");
    JsonArray imageCertificateArray = additionalCertificate.getAsJsonArray("image");

    List<UploadBatch> videoAdditionalCertificate = new ArrayList<>();
    List<UploadBatch> audioAdditionalCertificate = new ArrayList<>();
    List<UploadBatch> imageAdditionalCertificate = new ArrayList<>();

    parseCertificates(videoAdditionalCertificate, videoCertificateArray, context);
    parseCertificates(audioAdditionalCertificate, audioCertificateArray, context);
    parseCertificates(imageAdditionalCertificate, imageCertificateArray, context);

    return new AdditionalCertificate(videoAdditionalCertificate,
        audioAdditionalCertificate, imageAdditionalCertificate);
  }

  /**
   * Appends to the caller's list, and a null array adds nothing. Entries whose mimeType is not
   * IMAGE, AUDIO or VIDEO are skipped entirely.
   */
  public final void parseCertificates(List<UploadBatch> certificates, JsonArray array,
      JsonDeserializationContext context) {
    if (array == null) {
      return;
    }

    for (JsonElement item : array) {
      UploadBatch uploadBatch = null;
      JsonObject jsonObject = item.getAsJsonObject();

      UploadDef.MimeType mimeType = context.deserialize(
          jsonObject.get("mimeType"), UploadDef.MimeType.class);
      // These are read against raw List.class, so element types follow the JSON values rather than
      // being forced to String.
      List<String> fileIds = context.deserialize(jsonObject.getAsJsonArray("fileIds"),
          List.class);
      List<String> otherFileIds = context.deserialize(jsonObject.getAsJsonArray("otherFileIds"),
          List.class);
      List<String> attachFileIds = context.deserialize(
          jsonObject.getAsJsonArray("attachFileIds"),
          List.class);
      // expiredTime must be present. If it is missing, this call throws. A missing
      // serviceCertificate key is read as an empty array.
      long expiredTime = jsonObject.get("expiredTime").getAsLong();
      JsonArray serviceCertificateArray = jsonObject.getAsJsonArray(
          "serviceCertificate");
      if (serviceCertificateArray == null) {
        serviceCertificateArray = new JsonArray();
      }
      List<ImageServiceCertificate> imageServiceCertificates = new ArrayList<>();
      List<VodServiceCertificate> vodServiceCertificates = new ArrayList<>();
      JsonElement serviceCertificateElement = null;
      // Each element goes through getAsJsonObject. It is read as an image certificate for IMAGE,
      // as a VOD certificate for AUDIO or VIDEO, and not read at all for other types.
      for (Iterator<JsonElement> iterator = serviceCertificateArray.iterator(); iterator.hasNext(); ) {
        serviceCertificateElement = iterator.next();
        JsonObject serviceCertificateObject = serviceCertificateElement.getAsJsonObject();
        if (mimeType == UploadDef.MimeType.IMAGE) {
          imageServiceCertificates.add(
              context.deserialize(serviceCertificateObject, ImageServiceCertificate.class));
        } else if (mimeType == UploadDef.MimeType.AUDIO || mimeType == UploadDef.MimeType.VIDEO) {
          vodServiceCertificates.add(
              context.deserialize(serviceCertificateObject, VodServiceCertificate.class));
        }
      }

      if (mimeType == UploadDef.MimeType.IMAGE) {
        // Image batches pass null where otherFileIds would go, so any otherFileIds in the JSON is
        // dropped.
        uploadBatch = new UploadBatch(mimeType, fileIds, null, attachFileIds,
            expiredTime, imageServiceCertificates);
      } else if (mimeType == UploadDef.MimeType.AUDIO || mimeType == UploadDef.MimeType.VIDEO) {
        uploadBatch = new UploadBatch(mimeType, fileIds, otherFileIds, attachFileIds,
            expiredTime, vodServiceCertificates);
      }

      // uploadBatch stays null only when mimeType matched none of the branches, and that is how
      // such entries are left out.
      if (uploadBatch != null) {
        certificates.add(uploadBatch);
      }
    }
  }
}
