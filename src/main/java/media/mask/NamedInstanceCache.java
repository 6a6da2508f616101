/*
 * Hands out texture providers keyed by path, reusing stored ones while useCache is on and raising
 * the reference count on every call.
 */
package media.mask;

import java.util.HashMap;

import effect.CachedEffect;
import chat.texture.PathTextureProvider;

public class NamedInstanceCache {

    public final HashMap<String, CachedEffect> entries = new HashMap<>();


    public boolean useCache = true;

    /**
     * Stored keys are the path plus the class's simple name; with useCache off, a new provider is
     * returned and never stored.
     */
    public PathTextureProvider getOrCreate(String path) {
        PathTextureProvider provider =
                useCache ? (PathTextureProvider) entries.get(path + PathTextureProvider.class.getSimpleName()) : new PathTextureProvider(path);
        if (provider == null) {
            provider = new PathTextureProvider(path);
            entries.put(path + PathTextureProvider.class.getSimpleName(), provider);
        }
        provider.incRef();
        return provider;
    }

}
