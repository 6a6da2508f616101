/*
 * Declares the shared HTTP client contract: init with an Application and HttpConfig, blocking GET
 * and POST helpers for worker threads, raw Request execution, suspending cancel and cookie-clear
 * calls, access to the OkHttpClient and to Retrofit instances per base URL, and per-URL cookies as
 * Cookie objects or strings. DoPostDefaults supplies the default-argument path for doPost.
 */
package com.dalveren.android.network.service;

import android.app.Application;

import androidx.annotation.WorkerThread;

import com.dalveren.android.spear.SpearService;

import app.cronet.queue.HttpConfig;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import net.zallario.FormDataFileInfo;

import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;

import com.google.gson.JsonObject;

/**
 * Expose network service api for common usage.
 */
@SpearService
public interface INetworkService {
  enum BodyType {
    Form,
    JSON
  }

  void init(@NotNull Application application, @NotNull HttpConfig httpConfig);

  @WorkerThread
  Response doGet(@NotNull String url);

  @WorkerThread
  Response doPost(@NotNull String url, Map<String, String> params);

  @WorkerThread
  Response doPost(@NotNull String url, Map<String, String> params,
      @NotNull List<FormDataFileInfo> fileInfos);

  /**
   * post with json body
   */
  @WorkerThread
  Response doPost(@NotNull String url, @NotNull JsonObject body);

  @WorkerThread
  Response execute(@NotNull Request request);

  /**
   * Unlike execute, its result is marked NotNull and it declares IOException.
   */
  @WorkerThread
  @NotNull
  Response executeOrException(@NotNull Request request) throws IOException;

  /**
   * Takes a Kotlin Continuation and returns Object, which is how a Kotlin suspend function appears
   * from Java; cookie clearing below has the same shape.
   */
  Object cancelAll(@NotNull Continuation<? super Unit> continuation);

  Object clearCookie(@NotNull Continuation<? super Unit> continuation);

  @NotNull
  OkHttpClient getClient();

  @NotNull
  Retrofit getRetrofitClient(@NotNull String baseUrl);

  /**
   * 设置默认 cookie
   *
   * @param url 域名
   */
  void setCommonCookies(@NotNull String url);

  /**
   * 设置 cookie
   *
   * @param url     域名
   * @param cookies cookies
   */
  void setCookies(@NotNull String url, @NotNull List<Cookie> cookies);

  /**
   * 获取 cookie
   *
   * @param url 域名
   */
  @NotNull
  List<Cookie> getCookies(@NotNull String url);

  /**
   * 设置 cookie
   *
   * @param url     域名
   * @param cookies cookies list string，格式如 a=b
   */
  void setCookieString(@NotNull String url, @NotNull List<String> cookies);

  /**
   * 获取 cookie
   *
   * @param url 域名
   */
  @NotNull
  List<String> getCookieString(@NotNull String url);

  final class DoPostDefaults {

    /**
     * The 2 bit of defaultsMask marks the second argument, params, as defaulted and replaces it
     * with null, and a non-null handler throws instead. Example: mask 2 calls doPost(url, null),
     * while mask 0 passes params through unchanged.
     */
    public static Response doPostWithDefaults(INetworkService service,
        String url,
        Map params,
        int defaultsMask,
        Object handler) {
      if (handler != null) {
        throw new UnsupportedOperationException(
            "Super calls with default arguments not supported in this target, function: doPost");
      } else {
        if ((defaultsMask & 2) != 0) {
          params = (Map) null;
        }

        return service.doPost(url, params);
      }
    }
  }

}
