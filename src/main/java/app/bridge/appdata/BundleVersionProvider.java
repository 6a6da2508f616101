/*
 * Returns the bundle version number read from a manifest through the React service, caching it in
 * a static field. A missing service, missing content or unparsable JSON yields an empty string,
 * which does not count as cached, so the next call tries again. A parsed manifest without the key
 * yields "0", which is cached.
 */
package app.bridge.appdata;

import app.json.DefaultGsonExtKt;
import app.json.JsonObjectExtKt;
import app.servicelocator.ServiceLoader;
import com.dalveren.android.react.service.IReactService;
import kotlin.text.StringsKt;
import org.jetbrains.annotations.NotNull;
import com.google.gson.JsonObject;

public final class BundleVersionProvider{
  public static final BundleVersionProvider instance=new BundleVersionProvider();
  /**
   * Shared cache; a blank value means the version is not yet resolved.
   */
  public static String cachedVersion="";

  @NotNull
  public final String getBundleVersion(){
    String result;
    if(!StringsKt.isBlank(cachedVersion)){
      return cachedVersion;
    }else{
      IReactService service=ServiceLoader.getService(IReactService.class);
      if(service!=null){
        String content=service.readContent("shopeepay","manifest.json");
        if(content!=null){
          JsonObject json=DefaultGsonExtKt.parseJsonObjectSafely(content);
          if(json!=null){
            long bundleVersionNumber=JsonObjectExtKt.getLong(json,"bundleVersionNumber",0L);

            result=Long.valueOf(bundleVersionNumber).toString();
          }else{
            result="";
          }
        }else{
          result="";
        }
      }else{
        result="";
      }

      cachedVersion=result;
      return result;
    }
  }
}
