/*
 * Builds request URLs from a path and the endpoint configured for an integer type. getEndpoint
 * picks that endpoint, falling back first to type 100 and then to the manager's default endpoint.
 * resolveUrlWithStatus chooses one random domain from the endpoint and passes it to buildUrl,
 * returning the URL with status 0, or an empty URL with a negative status. resolveUrls builds one
 * https URL for each non-empty domain, and getOriginUrlMap lists one domain and a combined suffix
 * per configured type. buildUrl joins scheme, domain, path and sub-path, then adds the default
 * suffix when shouldAppendSuffix allows it and the extend suffix whenever it is non-empty.
 */
package app.url;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.dalveren.sz.endpoint.endpointservice.schedule.config.model.IxdeViaConfigModel;

import app.ixdevia.IxdeViaConfigManager;

import app.garbenor.IxdeViaLogger;

import app.suffix.SuffixRules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class UrlGenerator {

  @NonNull
  public static String buildUrl(
      @NonNull String originPath,
      String subPathFarm,
      boolean hasProtocal,
      @NonNull String domain,
      String dSuffix,
      String eSuffix) {
    if (TextUtils.isEmpty(domain)) {
      return "";
    }

    String resultUrl;
    if (hasProtocal) {
      // The path follows a fixed slash, so an originPath that starts with "/" yields a double
      // slash.
      resultUrl = "https://" + domain + "/" + originPath;
    } else {
      resultUrl = "http://" + domain + "/" + originPath;
    }

    if (!TextUtils.isEmpty(subPathFarm)) {
      // The sub-path is appended with no separator.
      resultUrl = resultUrl + subPathFarm;
    }

    boolean needSuffix;

    if (!TextUtils.isEmpty(subPathFarm)) {
      // 有 subPathFarm 的写法，不根据 originPath 的后置判断是否需要后置
      needSuffix = UrlGenerator.shouldAppendSuffix(dSuffix, subPathFarm);
    } else {
      // Without a sub-path, the suffix check looks at originPath alone, never at the domain.
      needSuffix = UrlGenerator.shouldAppendSuffix(dSuffix, originPath);
    }

    if (needSuffix) {
      resultUrl += dSuffix;
    }

    if (!TextUtils.isEmpty(eSuffix)) {
      // The extend suffix goes after the default suffix and is added without any check.
      resultUrl += eSuffix;
    }

    return resultUrl;
  }

  public static boolean shouldAppendSuffix(@Nullable String suffix, @NonNull String url) {
    if (TextUtils.isEmpty(suffix)) {
      //请求的 suffix 为空，不需要拼接
      return false;
    }

    // Only the given path is inspected. With suffix "_s", "a/b" returns true here, while "a.b/c"
    // goes on to the checks below.
    if (!url.contains(".")) {
      //没有后缀，需要拼接 suffix
      return true;
    }

    //已经包含此 suffix，不需拼接
    if (url.endsWith(suffix)) {
      return false;
    }

    //url 包含 suffixes 中的一个，不需拼接
    for (int i = 0; i < SuffixRules.suffixes.length; i++) {
      // Ending with any entry in SuffixRules.suffixes blocks the append, even when that entry
      // differs from the requested suffix.
      if (url.endsWith(SuffixRules.suffixes[i])) {
        return false;
      }
    }

    //默认需要拼接
    return true;
  }

  //生成多域名的 origin url
  @NonNull
  public static Map<String, Pair<String, String>> getOriginUrlMap() {
    Map<String, Pair<String, String>> map = new HashMap<>();
    // Key "100" always starts with the manager's first default domain and an empty suffix. A
    // configured type 100 overwrites it in the loop below.
    map.put(
        "100",
        new Pair<>(IxdeViaConfigManager.getEndpoint().domains[0], "")
    );

    IxdeViaConfigModel tiltShiftConfigModel = IxdeViaConfigManager.getConfig();
    if (tiltShiftConfigModel != null
        && tiltShiftConfigModel.data != null
        && tiltShiftConfigModel.data.configs != null) {
      for (Map.Entry<Integer, IxdeViaConfigModel.Config> entry : tiltShiftConfigModel.data.configs.entrySet()) {
        IxdeViaConfigModel.Config config = entry.getValue();
        Integer fileType = entry.getKey();

        if (config == null || config.endpoint == null || fileType == null) {
          continue;
        }
        IxdeViaConfigModel.Endpoint endpoint = config.endpoint;
        if (endpoint.domains == null || endpoint.domains.length <= 0) {
          continue;
        }

        // A domain is picked at random for each type, so two calls can return different maps.
        Random random = new Random();
        String domain = endpoint.domains[random.nextInt(endpoint.domains.length)];
        if (TextUtils.isEmpty(domain)) {
          continue;
        }

        StringBuilder suffixBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(endpoint.default_suffix)) {
          suffixBuilder.append(endpoint.default_suffix);
        }
        if (!TextUtils.isEmpty(endpoint.extend_suffix)) {
          suffixBuilder.append(endpoint.extend_suffix);
        }

        // Both suffixes are joined, so "_a" and "_b" become "_a_b". When both are empty, the
        // suffix is "".
        map.put(fileType.toString(), new Pair<>(domain, suffixBuilder.toString()));
      }
    }

    IxdeViaLogger.logInfo("UrlGenerator", "fetchOriginUrlMap = " + map);
    return map;
  }

  @NonNull
  public static Pair<String, Integer> resolveUrl(
      String originUrl,
      int originUrlType,
      String subPathFarm,
      boolean originUrlHasProtocal) {
    // The suffixes are always appended on this path.
    return resolveUrlWithStatus(originUrl, originUrlType, subPathFarm, originUrlHasProtocal, true);
  }

  @NonNull
  public static Pair<String, Integer> resolveUrlWithStatus(
      String originUrl,
      int originUrlType,
      String subPathFarm,
      boolean originUrlHasProtocal,
      boolean appendSuffix) {
    if (TextUtils.isEmpty(originUrl)) {
      // Status codes are -100 for an empty path, -101 for a disabled endpoint, -102 when the
      // chosen domain is empty, -103 when there are no domains, and 0 on success.
      return new Pair<>("", -100);
    }

    IxdeViaConfigModel.Endpoint endpoint = getEndpoint(originUrlType);
    // The disable check runs before any domain is examined.
    if (endpoint.disable) {
      // 禁止任何功能
      return new Pair<>("", -101);
    }

    if (endpoint.domains != null && endpoint.domains.length > 0) {
      Random random = new Random();
      // An empty entry fails the whole call with -102 rather than another domain being tried.
      String domain = endpoint.domains[random.nextInt(endpoint.domains.length)];
      if (TextUtils.isEmpty(domain)) {
        return new Pair<>("", -102);
      }

      if (!appendSuffix) {
        // appendSuffix = false，直接组合路径
        String resultUrl = buildUrl(
            originUrl,
            subPathFarm,
            originUrlHasProtocal,
            domain,
            null,
            null);
        return new Pair<>(resultUrl, 0);
      } else {
        // appendSuffix = true，组合路径后还需要拼接 suffix
        String resultUrl = buildUrl(
            originUrl,
            subPathFarm,
            originUrlHasProtocal,
            domain,
            endpoint.default_suffix,
            endpoint.extend_suffix);

        return new Pair<>(resultUrl, 0);
      }
    } else {
      return new Pair<>("", -103);
    }
  }

  // 生成所有可用的域名（不区分主备）
  @NonNull
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public static String[] resolveUrls(String path, int type, @Nullable String tailCompat) {
    if (TextUtils.isEmpty(path)) {
      return new String[0];
    }

    ArrayList<String> urlList = new ArrayList<>();

    IxdeViaConfigModel.Endpoint endpoint = getEndpoint(type);
    if (endpoint.domains == null || endpoint.domains.length == 0) {
      return new String[0];
    }

    for (String domain : endpoint.domains) {
      if (!TextUtils.isEmpty(domain)) {
        // The scheme is always https here, and tailCompat serves as the sub-path.
        String resultUrl = buildUrl(
            path,
            tailCompat,
            true,
            domain,
            endpoint.default_suffix,
            endpoint.extend_suffix
        );
        urlList.add(resultUrl);
      }
    }

    // Empty domains are skipped, so the array can be shorter than the domain list.
    return urlList.toArray(new String[0]);
  }

  @NonNull
  public static IxdeViaConfigModel.Endpoint getEndpoint(int originUrlType) {
    IxdeViaConfigModel.Endpoint locationEndpoint = null;
    IxdeViaConfigModel tiltShiftConfigModel = IxdeViaConfigManager.getConfig();
    if (tiltShiftConfigModel != null
        && tiltShiftConfigModel.data != null
        && tiltShiftConfigModel.data.configs != null) {
      // The int type is autoboxed to match the Integer keys of configs.
      IxdeViaConfigModel.Config locationTypeConfig = tiltShiftConfigModel.data.configs.get(originUrlType);
      if (locationTypeConfig != null && locationTypeConfig.endpoint != null) {
        locationEndpoint = locationTypeConfig.endpoint;
      }

      //这里加个容错，fileType值为100始终生成，防止type没有对应配置
      IxdeViaConfigModel.Config defaultTypeConfig = tiltShiftConfigModel.data.configs.get(100);
      // The type-100 config is used only when the requested type has no endpoint. Its endpoint may
      // itself be null, which falls through to the manager default below.
      if (locationEndpoint == null && defaultTypeConfig != null) {
        locationEndpoint = defaultTypeConfig.endpoint;
      }
    }

    if (locationEndpoint == null) {
      // The manager's endpoint is used when there is no config, no configs map, or no usable entry
      // for either type.
      locationEndpoint = IxdeViaConfigManager.getEndpoint();
    }

    return locationEndpoint;
  }
}
