/*
 * Writes an AdditionalCertificate in the JSON shape the matching deserializer reads: an object
 * with video, audio and image arrays of batch objects. serialize always writes all three keys, and
 * a null list becomes an empty array. serializeCertificates maps each UploadBatch getter to the
 * key the reader expects, leaves out null values, and writes service certificates under their
 * concrete class.
 */
package com.dalveren.mms.mmsgenericuploader.model;

import com.dalveren.mms.mmsgenericuploader.model.image.ImageServiceCertificate;
import com.dalveren.mms.mmsgenericuploader.model.vod.VodServiceCertificate;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import app.upload6.ServiceCertificate;
import app.upload6.UploadBatch;

public class AdditionalCertificateSerializer implements JsonSerializer<AdditionalCertificate> {

  @Override
  public JsonElement serialize(AdditionalCertificate src, Type typeOfSrc,
      JsonSerializationContext context) {
    JsonObject additionalCertificate = new JsonObject();

    JsonArray videoCertificateArray = new JsonArray();
    JsonArray audioCertificateArray = new JsonArray();
    JsonArray imageCertificateArray = new JsonArray();

    List<UploadBatch> videoAdditionalCertificate = src.getVideoAdditionalCertificate();
    List<UploadBatch> audioAdditionalCertificate = src.getAudioAdditionalCertificate();
    List<UploadBatch> imageAdditionalCertificate = src.getImageAdditionalCertificate();

    // The empty arrays are created first, so a null list from src still leaves an empty array
    // under its key.
    serializeCertificates(videoCertificateArray, videoAdditionalCertificate, context);
    serializeCertificates(audioCertificateArray, audioAdditionalCertificate, context);
    serializeCertificates(imageCertificateArray, imageAdditionalCertificate, context);


    additionalCertificate.add("video", videoCertificateArray);
    additionalCertificate.add("audio", audioCertificateArray);
    additionalCertificate.add("image", imageCertificateArray);

    return additionalCertificate;
  }

  public final void serializeCertificates(JsonArray array, List<UploadBatch> uploadBatchList,
      JsonSerializationContext context) {
    if (uploadBatchList == null) {
      return;
    }
    for (UploadBatch uploadBatch : uploadBatchList) {
      JsonObject jsonObject = new JsonObject();
      // Getter names and keys differ: file paths go under fileIds, audio paths under otherFileIds
      // and attach paths under attachFileIds, matching the reader.
      if (uploadBatch.getFilePaths() != null) {
        jsonObject.add("fileIds",
            context.serialize(uploadBatch.getFilePaths()));
      }
      if (uploadBatch.getAudioPaths() != null) {
        jsonObject.add("otherFileIds",
            context.serialize(uploadBatch.getAudioPaths()));
      }
      if (uploadBatch.getAttachPaths() != null) {
        jsonObject.add("attachFileIds",
            context.serialize(uploadBatch.getAttachPaths()));
      }
      // This key is always written, because the reader requires expiredTime for every entry.
      jsonObject.add("expiredTime",
          context.serialize(uploadBatch.getExpiredTime()));
      // A batch written without mimeType is skipped when read back, since the reader builds only
      // IMAGE, AUDIO or VIDEO batches.
      if (uploadBatch.getMimeType() != null) {
        jsonObject.add("mimeType", context.serialize(uploadBatch.getMimeType()));
      }
      if (uploadBatch.getServiceList() != null) {
        List<? extends ServiceCertificate> list = uploadBatch.getServiceList();
        JsonArray serviceCertificateArray = new JsonArray();
        // Passing the concrete class makes Gson write that subclass's fields. Certificates of any
        // other ServiceCertificate type are left out of the array.
        for (ServiceCertificate serviceCertificate : list) {
          if (serviceCertificate instanceof ImageServiceCertificate) {
            serviceCertificateArray.add(
                context.serialize(serviceCertificate, ImageServiceCertificate.class));
          } else if (serviceCertificate instanceof VodServiceCertificate) {
            serviceCertificateArray.add(
                context.serialize(serviceCertificate, VodServiceCertificate.class));
          }
        }
        jsonObject.add("serviceCertificate",
            serviceCertificateArray);
      }

      array.add(jsonObject);
    }
  }
}
