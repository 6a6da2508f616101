/*
 * Preference-backed cache of chat entities keyed by long, kept in one PreferenceMap under the name
 * sz_chat_bot_data; putEntity writes and logs, getEntity reads, and clear empties the whole map.
 */
package app.livechat3;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.Nullable;

import com.dalveren.livechat.chatcore.entity.ChatLocalCacheEntity;

import store.PreferenceMap;
import store.PreferenceStore;

public class ChatBotCache extends PreferenceStore {

      public final PreferenceMap<Long, ChatLocalCacheEntity> entityCache;

      public ChatBotCache(SharedPreferences preferences) {
            super(preferences);
            entityCache = new PreferenceMap<>(preferences,"sz_chat_bot_data", Long.class, ChatLocalCacheEntity.class);
      }

      public void putEntity(long key, ChatLocalCacheEntity entity) {
            // A null entity is ignored, so it can neither be stored nor used to clear an existing
            // key.
            if (entity == null) {
                  return;
            }
            entityCache.put(key, entity);
            Log.d("[LiveChat]seq", "updateCache " + entity);
      }

      public void clear() {
            entityCache.clear();
      }

      public @Nullable
      ChatLocalCacheEntity getEntity(long key) {
            return entityCache.get(key);
      }
}
