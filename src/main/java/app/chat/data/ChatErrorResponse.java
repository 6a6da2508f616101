/*
 * Error model on top of BaseResponse that carries an integer code, a message and a Gson JsonObject
 * payload; each public field also has a plain setter.
 */
package app.chat.data;

import com.dalveren.foody.common.network.BaseResponse;
import com.google.gson.JsonObject;

public class ChatErrorResponse extends BaseResponse {

      public int errorCode;

      public String errorMessage;

      public JsonObject data;

      public void setData(JsonObject data) {
            this.data = data;
      }

      public void setError(int error) {
            this.errorCode = error;
      }

      public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
      }
}
