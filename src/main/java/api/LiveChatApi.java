package api;

import com.dalveren.livechat.chatcore.entity.ChatCheckEntity;
import com.dalveren.livechat.chatcore.entity.NullEntity;
import com.dalveren.livechat.chatcore.entity.ResponseMessage;
import com.dalveren.livechat.chatcore.entity.SessionInfoEntity;
import com.dalveren.livechat.chatcore.network.executor.NetworkData;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The live chat session API under the session's polling domain (chat/task/* make these calls). */
public interface LiveChatApi {
    @GET("api/v1/chat/messages")
    Call<NetworkData<ResponseMessage>> getChatMessages(@HeaderMap Map<String, String> headers, @Query("seq_id") String seqId);

    @GET("api/v1/chat/session_status")
    Call<NetworkData<ChatCheckEntity>> getChatSessionStatus(@HeaderMap Map<String, String> headers);

    @GET("api/v1/chat/session_info")
    Call<NetworkData<SessionInfoEntity>> getSessionInfo(@Query("session_id") String sessionId, @HeaderMap Map<String, String> headers);

    @POST("api/v1/chat/end")
    Call<NetworkData<NullEntity>> postChatEnd(@HeaderMap Map<String, String> headers, @Body RequestBody body);
}
