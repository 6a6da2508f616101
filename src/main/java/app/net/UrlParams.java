package app.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class UrlParams {

    /**
     * Sorts by key and joins the pairs with '&', skipping empty keys. For example, {b=2, a=1}
     * becomes "a=1&b=2". An empty map gives "". A null map or a null key throws inside and yields
     * null.
     */
    public static String buildQueryString(HashMap<String, Object> params) {
        try {
            StringBuilder sb = new StringBuilder();
            List<Map.Entry<String, Object>> infoIds = new ArrayList<>(params.entrySet());
            //对所有传入的参数按照字段名的 ASCII 码从小到大排序（字典序）
            Collections.sort(infoIds, (o1, o2) -> {
                return (o1.getKey()).toString().compareTo(o2.getKey());
            });

            //构造URL 键值对的格式
            for (Map.Entry<String, Object> item : infoIds) {
                if (!"".equals(item.getKey())) {
                    String key = item.getKey();
                    Object val = item.getValue();
                    // A null value is appended as the text "null".
                    sb.append(key).append("=").append(val).append("&");
                }
            }

            String result = sb.toString();
            //去除最后一个&
            if (!result.isEmpty()) {
                result = result.substring(0, result.length() - 1);
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The first kept pair gets '?' (or '&' when the url already has a query) and the rest get '&'.
     * Values are URL-encoded as UTF-8. Pair order follows HashMap iteration.
     * Pairs with a null key or value are skipped, and if none remain the url comes back unchanged.
     */
    public static String appendQuery(String url, HashMap<String, Object> params) {
        StringBuilder sb = new StringBuilder(url);
        boolean first = true;
        for (String key : params.keySet()) {
            if (key == null || params.get(key) == null) {
                continue;
            }
            if (first) {
                first = false;
                sb.append(url.contains("?") ? "&" : "?");
            } else {
                sb.append("&");
            }
            sb.append(key).append("=").append(encodeValue(params.get(key)));
        }
        return sb.toString();
    }

    private static String encodeValue(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
