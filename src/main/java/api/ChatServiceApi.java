package api;

import com.dalveren.livechat.chatcore.entity.NullEntity;
import com.dalveren.livechat.chatcore.network.executor.NetworkData;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The live chat's log upload (chat/task/LogReportTask): a JSON array of log lines. */
public interface ChatServiceApi {
    @POST("api/v1/chat/log")
    Call<NetworkData<NullEntity>> postLog(@Body RequestBody body);
}
