package com.dalveren.shpssdk.net.http;

import com.dalveren.shpssdk.codec.XorHexCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Headers2 {

    private Map<String, List<String>> headers;

    private Headers2(Builder b) {
        // The builder's map is taken by reference, not copied, so later add or set calls on the
        // same builder also change every Headers2 built from it.
        headers = Builder.getHeaders(b);
    }

    /**
     * Set a header, remove previous all other value under the same key
     * @param key   http header key
     * @param value http header value
     */
    public void set(String key, String value) {
        // Drops every earlier value for the key, leaving a one-element list. Unlike Builder.add,
        // neither key nor value is null-checked here.
        headers.remove(key);
        List<String> valueList = new ArrayList<String>();
        valueList.add(value);
        headers.put(key, valueList);
    }

    public void setHeaders(Map<String, List<String>> headers) {
        // The caller's map is used as is, with no copy.
        this.headers = headers;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public static final class Builder {
        private final Map<String, List<String>> headers;

        public Builder() {
            this.headers = new HashMap<String, List<String>>();
        }

        private void checkArgs(String key, String value) {
            if (key == null) {
                throw new NullPointerException(XorHexCodec.decodeXor("1916181056151718571918015514135618021B1B", "wwuuvvvvw"));
            }

            if (value == null) {
                throw new NullPointerException(XorHexCodec.decodeXor("01161B03125616141B57191802571410551B021B1B", "wwwvwvuuu"));
            }
        }

        /**
         * Returns the live map, so entries put through it bypass the null checks in add.
         */
        public static Map getHeaders(Builder b) {
            return b.headers;
        }

        /**
         * Add a header, allow multiple value under the same key
         * @param key   http header key
         * @param value http header value
         * @return this
         */
        public Builder add(String key, String value) {
            checkArgs(key, value);

            if (headers.containsKey(key)) {
                // A key may be present with a null list, for example one put through getHeaders,
                // so give it a list before appending.
                if (headers.get(key) == null) {
                    headers.put(key, new ArrayList<String>());
                }

                headers.get(key).add(value);
            } else {
                List<String> valueList = new ArrayList<String>();
                valueList.add(value);
                headers.put(key, valueList);
            }
            return this;
        }

        public Headers2 build() {
            return new Headers2(this);
        }

        /**
         * Set a header, remove previous all other value under the same key
         * @param key   http header key
         * @param value http header value
         * @return this
         */
        public Builder set(String key, String value) {
            headers.remove(key);
            List<String> valueList = new ArrayList<String>();
            valueList.add(value);
            headers.put(key, valueList);
            return this;
        }
    }
}
