package network;

import com.dalveren.livechat.chatcore.entity.ChatCheckEntity;
import com.dalveren.livechat.chatcore.entity.NullEntity;
import com.dalveren.livechat.chatcore.entity.ResponseMessage;
import com.dalveren.livechat.chatcore.entity.SessionInfoEntity;

import java.util.ArrayList;
import java.util.List;

import api.ChatServiceApi;
import api.LiveChatApi;
import app.livechat3.LogReporter;
import chat.task.GetChatMessageTask;
import chat.task.GetChatSessionStatusTask;
import chat.task.GetSessionInfoTask;
import chat.task.LogReportTask;
import chat.task.PostChatEndTask;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import request.BaseRequestTask;
import request.TaskCallback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The live chat's polling client: the session calls the floating chat bubble makes against the
 * live chat's domain, each run as its task of chat/task over Retrofit (LiveChatApi,
 * ChatServiceApi). Every call carries the session key, the chat access token and the token suffix
 * as headers; a reply is {"code": 0, "msg": "...", "data": {...}}, code 0 meaning success.
 * Callbacks run on the tasks' background thread.
 */
public class ChatApiClient {

    /** A call's outcome: the reply's data, or the error code (HTTP or the reply's) and message. */
    public interface ResultCallback<T> extends TaskCallback<T> {
        @Override
        void onSuccess(T data);

        @Override
        void onFailed(int errorCode, String errorMessage);
    }

    private final LiveChatApi api;
    private final ChatServiceApi serviceApi;
    private final List<BaseRequestTask<?, ?>> tasks = new ArrayList<>();

    private ChatApiClient(Builder builder) {
        OkHttpClient client = builder.client != null ? builder.client : new OkHttpClient();
        String domain = builder.domain == null ? "" : builder.domain;
        String base = domain.startsWith("http") ? domain : "https://" + domain;
        HttpUrl baseUrl = HttpUrl.parse(base.endsWith("/") ? base : base + "/");
        // Without a valid domain there is no API, and the tasks make no call.
        Retrofit retrofit = baseUrl == null ? null : new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        this.api = retrofit == null ? null : retrofit.create(LiveChatApi.class);
        this.serviceApi = retrofit == null ? null : retrofit.create(ChatServiceApi.class);
    }

    public void getChatMessage(String sessionKey, String tokenSuffix, ResultCallback<ResponseMessage> callback) {
        run(new GetChatMessageTask(api), new GetChatMessageTask.ChatMessageRequest(sessionKey, tokenSuffix), callback);
    }

    public void getSessionInfo(String sessionId, String tokenSuffix, ResultCallback<SessionInfoEntity> callback) {
        run(new GetSessionInfoTask(api), new GetSessionInfoTask.SessionInfoRequest(sessionId, tokenSuffix), callback);
    }

    public void checkSessionStatus(String sessionKey, String tokenSuffix, ResultCallback<ChatCheckEntity> callback) {
        run(new GetChatSessionStatusTask(api), new GetChatSessionStatusTask.SessionStatusRequest(sessionKey, tokenSuffix), callback);
    }

    public void endChat(String sessionKey, String tokenSuffix, ResultCallback<NullEntity> callback) {
        run(new PostChatEndTask(api), new PostChatEndTask.ChatEndRequest(sessionKey, tokenSuffix), callback);
    }

    /** Queues one log line of the session; an error sends the queued lines (LogReporter batches them). */
    public void sendLog(String sessionId, String level, String message, boolean isError) {
        new LogReportTask(serviceApi, LogReporter.INSTANCE).execute(
                new LogReportTask.Companion.LogEntry(sessionId, level, message, isError), LogReportTask.Companion.getEMPTY_CALLBACK());
    }

    /** Cancels the calls still running; their callbacks are not called. */
    public void cancelRequests() {
        List<BaseRequestTask<?, ?>> running;
        synchronized (tasks) {
            running = new ArrayList<>(tasks);
            tasks.clear();
        }
        for (BaseRequestTask<?, ?> task : running) {
            task.cancel();
        }
    }

    private <Q, T> void run(BaseRequestTask<Q, T> task, Q request, TaskCallback<T> callback) {
        synchronized (tasks) {
            tasks.add(task);
        }
        task.execute(request, new TaskCallback<T>() {
            @Override
            public void onSuccess(T data) {
                forget(task);
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                forget(task);
                callback.onFailed(errorCode, errorMessage);
            }
        });
    }

    private void forget(BaseRequestTask<?, ?> task) {
        synchronized (tasks) {
            tasks.remove(task);
        }
    }

    public static class Builder {
        private OkHttpClient client;
        private String domain;

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder domain(String domain) {
            this.domain = domain;
            return this;
        }

        public ChatApiClient build() {
            return new ChatApiClient(this);
        }
    }
}
