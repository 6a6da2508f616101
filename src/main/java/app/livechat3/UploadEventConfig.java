/*
 * Loads event settings from the chatbot-events.json asset once and maps the entry for a given key
 * onto an UpLoadEventEntity.
 */
package app.livechat3;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalveren.livechat.chatcore.entity.UpLoadEventEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class UploadEventConfig {

      public final String jsonData;

      /**
       * Returns the empty string for a null context, an empty path or any IOException. Lines are
       * joined with no separator, because readLine drops line breaks.
       */
      public final String readAssetFile(Context context, String assetPath) {
            String result = "";
            if (context == null || TextUtils.isEmpty(assetPath)) {
                  return result;
            }
            try {
                  InputStream inputstream = context.getResources().getAssets().open(assetPath);
                  StringBuilder builder = new StringBuilder();
                  // 创建输入流
                  BufferedReader bre = new BufferedReader(new InputStreamReader(inputstream));
                  String str = null;
                  while ((str = bre.readLine()) != null) {
                        builder.append(str);
                  }
                  result = builder.toString();
                  inputstream.close();
                  bre.close();
            } catch (IOException e) {
                  e.printStackTrace();
            }
            return result;
      }

      public UploadEventConfig(Context context) {
            jsonData = readAssetFile(context, "chatbot-events.json");
      }

      /**
       * Reparses the whole JSON text on each call. It always returns an entity: an empty key, an
       * empty file, a missing key or a parse error each yields a new empty UpLoadEventEntity.
       */
      public UpLoadEventEntity getEventEntity(String eventKey) {
            UpLoadEventEntity entity = null;
            if (TextUtils.isEmpty(eventKey) || TextUtils.isEmpty(jsonData)) {
                  return new UpLoadEventEntity();
            }
            try {
                  JSONObject obj = new JSONObject(jsonData);
                  // getJSONObject throws when the key is absent or its value is not an object, and
                  // the catch turns that into the empty entity.
                  entity = new Gson().fromJson(obj.getJSONObject(eventKey).toString(), UpLoadEventEntity.class);
            } catch (Exception e) {
                  e.printStackTrace();
                  entity = null;
            }
            return entity == null ? new UpLoadEventEntity() : entity;
      }
}
