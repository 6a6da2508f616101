package app.chat.data;

import yc.SerializedName;

public class ChatDataHolder {

      /**
       * Maps the serialized key chatData onto this field.
       */
      @SerializedName("chatData")
      public String chatData;

      public String getChatData() {
            return chatData;
      }
}
