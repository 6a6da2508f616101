/*
 * Supplies an EmojiCompat config whose loader never loads anything: each load call reports failure
 * at once, so the registered init callbacks get onFailed.
 */
package androidx.emoji.text;

import androidx.annotation.NonNull;
import androidx.emoji2.text.EmojiCompat;

public class EmptyEmojiCompatConfig extends EmojiCompat.Config {
    public EmptyEmojiCompatConfig() {
        super(new EmptyMetadataLoader());
    }

    public static class EmptyMetadataLoader implements EmojiCompat.MetadataRepoLoader {
        private EmptyMetadataLoader() {
        }

        @Override
        public void load(@NonNull final EmojiCompat.MetadataRepoLoaderCallback loaderCallback) {
            loaderCallback.onFailed(new Exception("emoji empty"));
        }
    }
}
