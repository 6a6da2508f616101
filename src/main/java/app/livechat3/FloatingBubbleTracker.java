/*
 * Reports floating-bubble analytics events. A lazily created singleton holds an UploadEventConfig,
 * and init must create it before any event is sent, because building an event reads that config's
 * per-key settings. Each track method fills a small JsonObject and calls postEvent, which queues
 * buildAndSendEvent on TaskExecutor with action 0. The task looks up the key's operation, page and
 * target fields, wraps them with the data into a ChatEvent and hands it to the EventListener2
 * service.
 */
package app.livechat3;

import android.content.Context;

import com.dalveren.livechat.chatcore.entity.UpLoadEventEntity;

import app.servicerouter.ServiceRegistry;
import garvatia.api.EventListener2;
import event.ChatEvent;
import task.TaskExecutor;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class FloatingBubbleTracker {

      /**
       * Volatile, so that the double-checked locking in getInstance publishes a fully built
       * instance to other threads.
       */
      public volatile static FloatingBubbleTracker instance;
      public UploadEventConfig eventConfig;

      public static FloatingBubbleTracker getInstance() {
            if (instance == null) {
                  synchronized (FloatingBubbleTracker.class) {
                        if (instance == null) {
                              instance = new FloatingBubbleTracker();
                        }
                  }
            }
            return instance;
      }

      /**
       * Runs on the executor thread, so the timestamp records when the task runs, not when the
       * event was posted. An unknown key yields an empty entity from the config, leaving the
       * operation, page and target fields at that entity's defaults. The null return exists only
       * to serve as the task result.
       */
      private Object buildAndSendEvent(String entityKey,JsonObject dataObj,int action) throws Exception {
            UpLoadEventEntity eventEntity = eventConfig.getEventEntity(entityKey);
            ChatEvent.EventData chatEventData = new ChatEvent.EventData.Builder()
                    .operation(eventEntity.getOperation())
                    .data(dataObj)
                    .pageSection(eventEntity.getPage_section())
                    .pageType(eventEntity.getPage_type())
                    .targetType(eventEntity.getTarget_type())
                    .action(action)
                    .build();
            ChatEvent chatEvent = new ChatEvent.Builder()
                    .eventData(chatEventData)
                    .version("v3")
                    .platform("android")
                    .timestamp(System.currentTimeMillis())
                    .build();
            ServiceRegistry.INSTANCE.getService(EventListener2.class).onEvent(chatEvent);
            return null;
      }

      public void trackFloatingEnd(String chatId, String end_by) {
            JsonObject dataObj = new JsonObject();
            dataObj.addProperty("session_id", chatId);
            dataObj.addProperty("end_by", end_by);
            postEvent("shopee_assistant_action_get_floating_end", dataObj);
      }

      public void trackFloatingAccess(boolean hasPermission) {
            JsonObject dataObj = new JsonObject();
            dataObj.addProperty("has_access", hasPermission);
            postEvent("shopee_assistant_action_get_floating_access", dataObj);
      }

      public void trackBubbleClick(String liveChatSessionId, String status) {
            JsonObject dataObj = new JsonObject();
            dataObj.addProperty("live_chat_session_id", liveChatSessionId);
            dataObj.addProperty("status", status);
            postEvent("shopee_assistant_floating_bubble_click", dataObj);
      }

      public void trackBubbleClose(String liveChatSessionId, String status) {
            JsonObject dataObj = new JsonObject();
            dataObj.addProperty("live_chat_session_id", liveChatSessionId);
            dataObj.addProperty("status", status);
            postEvent("shopee_assistant_floating_bubble_close_click", dataObj);
      }

      /**
       * Unlike click and close, the impression payload wraps the session fields in a one-element
       * array, e.g. {"viewed_objects":[{"live_chat_session_id":"s1","status":"open"}]}.
       */
      public void trackBubbleImpression(String liveChatSessionId, String status) {
            JsonObject dataObj = new JsonObject();
            dataObj.addProperty("live_chat_session_id", liveChatSessionId);
            dataObj.addProperty("status", status);
            JsonArray viewedObjects = new JsonArray();
            viewedObjects.add(dataObj);
            JsonObject finalObj = new JsonObject();
            finalObj.add("viewed_objects", viewedObjects);
            postEvent("shopee_assistant_floating_bubble_impression", finalObj);
      }


      /**
       * Must run before the first event is posted, because the event asset is read from this
       * context right away.
       */
      public void init(Context context) {
            eventConfig = new UploadEventConfig(context);
      }

      public final void postEventAsync(String eventKey, int action, JsonObject dataObj) {
            TaskExecutor.submit(() -> {
                  return buildAndSendEvent(eventKey, dataObj,action);
            });
      }

      /**
       * Shortcut that posts with action 0. It returns at once, and the event is built later on the
       * executor.
       */
      public final void postEvent(String eventKey, JsonObject dataObj) {
            postEventAsync(eventKey, 0, dataObj);
      }

}
