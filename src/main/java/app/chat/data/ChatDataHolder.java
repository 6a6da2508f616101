/*
 * Gson model mapping the JSON key chatData to one string field.
 */
package app.chat.data;

import com.google.gson.annotations.SerializedName;

public class ChatDataHolder {

      @SerializedName("chatData")
      public String chatData;

      public String getChatData() {
            return chatData;
      }
}
