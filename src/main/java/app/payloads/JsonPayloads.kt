/*
 * Holds two fixed, pretty-printed JSON texts as strings built from concatenated literals: a notify
 * message and a render-crash report. Both live in the companion object, so they are built once,
 * when the class is first initialized, and every caller shares them. Only the crash report has an
 * accessor. getCrashPayload returns the same String each time, and since Java strings are
 * immutable no caller can alter what another caller sees. Each backslash-n inside a literal is a
 * real newline, so the text keeps its line breaks and indentation, which JSON readers skip as
 * whitespace.
 */
package app.payloads

/**
 * Has no members of its own; an instance carries nothing, since all content sits in the companion.
 */
class JsonPayloads {
    companion object {
        /**
         * Notify message: a tags array with one string and a message string. A data object
         * follows, whose args array holds one object with a numeric field and a type string, plus
         * a further numeric field. Last comes a metadata object with a numeric root tag, a package
         * name and a page name.
         */
        private val notifyPayload: String =
            "{\n" +
                "  \"tags\": [\"NativeModule.Notify.notifyAppEvent\"],\n" +
                "  \"message\": \"sync call\",\n" +
                "  \"data\": {\n" +
                "      \"args\": [\n" +
                "          {\n" +
                "            \"reactTag\": 197,\n" +
                "            \"notifyType\": \"notifyHomePageRecyclerViewDidMount\"\n" +
                "          }\n" +
                "        ],\n" +
                "      \"storefront\": 1988\n" +
                "  }\n" +
                "  \n" +
                "  ,\n" +
                "  metadata: {\n" +
                "    \"rootTag\": 171,\n" +
                "    \"packageName\": \"storefront\",\n" +
                "    \"pageName\": \"FORBIDDEN_ZONE_HOME\"\n" +
                "  }\n" +
                "}"

        /**
         * Render-crash report with three top-level keys: flow, data and context, plus a short
         * message text. flow is a one-element array of strings. data.error carries its own message
         * and a stacktrace array of 24 frames. Every frame has function and file. The 22 frames
         * that point into bundle files also carry lineNumber and columnNumber, while the two whose
         * file is (native) carry neither. data.errorInfo.componentStack is one string of component
         * names, one per line. context gives the root tag, package name and page name, the same
         * three fields the notify payload keeps under metadata.
         */
        private val crashPayload: String =
            "{\n" +
                "    \"flow\": [\n" +
                "        \"PageContainer.package:@storefront-rn/platform-external.page:HOME.Render.Error\"\n" +
                "    ],\n" +
                "    \"message\": \"Page crashed on render\",\n" +
                "    \"data\": {\n" +
                "        \"error\": {\n" +
                "            \"message\": \"Crash on render\",\n" +
                "            \"stacktrace\": [\n" +
                "                {\n" +
                "                    \"function\": \"value\",\n" +
                "                    \"file\": \"address at /data/user/0/com.storefront.sg.debug/app_react/v7.split.hermes.xxhdpi/internal/platform-external.bundle\",\n" +
                "                    \"lineNumber\": 1,\n" +
                "                    \"columnNumber\": 3269\n" +
                "                },\n" +
                "                {\n" +
                "                    \"function\": \"call\",\n" +
                "                    \"file\": \"(native)\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"function\": \"value\",\n" +
                "                    \"file\": \"/workspace/react-native/dist/storefront/multi_bundle_android/base.bundle\",\n" +
                "                    \"lineNumber\": 978,\n" +
                "                    \"columnNumber\": 8258\n" +
                "                },\n" +
                "                {\n" +
                "                    \"function\": \"Nr\",\n" +
                "                    \"file\": \"/workspace/react-native/dist/storefront/multi_bundle_android/base.bundle\",\n" +
                "                    \"lineNumber\": 102,\n" +
                "                    \"columnNumber\": 50613\n" +
                "                },\n" +
                "                {\n" +
                "                    \"function\": \"Cr\",\n" +
                "                    \"file\": \"/workspace/react-native/dist/storefront/multi_bundle_android/base.bundle\",\n" +
                "                    \"lineNumber\": 102,\n" +
                "                    \"columnNumber\": 50404\n" +
                "                },\n" +
                "                {\n" +
                "                    \"function\": \"di\",\n" +
                "                    \"file\": \"/workspace/react-native/dist/storefront/multi_bundle_android/base.bundle\",\n" +
                "                    \"lineNumber\": 102,\n" +
                "                    \"columnNumber\": 82464\n" +
                "                },\n" +
                "                {\n" +
                "                    \"function\": \"dl\",\n" +
                "                    \"file\": \"/workspace/react-native/dist/storefront/multi_bundle_android/base.bundle\",\n" +
                "                    \"lineNumber\": 102,\n" +
                "                    \"columnNumber\": 75751\n" +
                "                },\n" +
                "                {\n" +
                "                    \"function\": \"cl\",\n" +
                "                    \"file\": \"/workspace/react-native/dist/storefront/multi_bundle_android/base.bundle\",\n" +
                "                    \"lineNumber\": 102,\n" +
                "                    \"columnNumber\": 75650\n" +
                "                },\n" +
                "                {\n" +
                "                    \"function\": \"sl\",\n" +
                "                    \"file\": \"/workspace/react-native/dist/storefront/multi_bundle_android/base.bundle\",\n" +
                "                    \"lineNumber\": 102,\n" +
                "                    \"columnNumber\": 75417\n" +
                "                },\n" +
                "                {\n" +
                "                    \"function\": \"rl\",\n" +
                "                    \"file\": \"/workspace/react-native/dist/storefront/multi_bundle_android/base.bundle\",\n" +
                "                    \"lineNumber\": 102,\n" +
                "                    \"columnNumber\": 72550\n" +
                "                },\n" +
                "                {\n" +
                "                    \"function\": \"anonymous\",\n" +
                "                    \"file\": \"/workspace/react-native/dist/storefront/multi_bundle_android/base.bundle\",\n" +
                "                    \"lineNumber\": 102,\n" +
                "                    \"columnNumber\": 24015\n" +
                "                },\n" +
                "                {\n" +
                "                    \"function\": \"anonymous\",\n" +
                "                    \"file\": \"/workspace/react-native/dist/storefront/multi_bundle_android/base.bundle\",\n" +
                "                    \"lineNumber\": 167,\n" +
                "                    \"columnNumber\": 3883\n" +
                "                },\n" +
                "                {\n" +
                "                    \"function\": \"Lt\",\n" +
                "                    \"file\": \"/workspace/react-native/dist/storefront/multi_bundle_android/base.bundle\",\n" +
                "                    \"lineNumber\": 102,\n" +
                "                    \"columnNumber\": 23603\n" +
                "                },\n" +
                "                {\n" +
                "                    \"function\": \"Bt\",\n" +
                "                    \"file\": \"/workspace/react-native/dist/storefront/multi_bundle_android/base.bundle\",\n" +
                "                    \"lineNumber\": 102,\n" +
                "                    \"columnNumber\": 23962\n" +
                "                },\n" +
                "                {\n" +
                "                    \"function\": \"Wt\",\n" +
                "                    \"file\": \"/workspace/react-native/dist/storefront/multi_bundle_android/base.bundle\",\n" +
                "                    \"lineNumber\": 102,\n" +
                "                    \"columnNumber\": 23897\n" +
                "                },\n" +
                "                {\n" +
                "                    \"function\": \"ve\",\n" +
                "                    \"file\": \"/workspace/react-native/dist/storefront/multi_bundle_android/base.bundle\",\n" +
                "                    \"lineNumber\": 102,\n" +
                "                    \"columnNumber\": 90281\n" +
                "                },\n" +
                "                {\n" +
                "                    \"function\": \"ye\",\n" +
                "                    \"file\": \"/workspace/react-native/dist/storefront/multi_bundle_android/base.bundle\",\n" +
                "                    \"lineNumber\": 102,\n" +
                "                    \"columnNumber\": 12359\n" +
                "                },\n" +
                "                {\n" +
                "                    \"function\": \"Se\",\n" +
                "                    \"file\": \"/workspace/react-native/dist/storefront/multi_bundle_android/base.bundle\",\n" +
                "                    \"lineNumber\": 102,\n" +
                "                    \"columnNumber\": 12748\n" +
                "                },\n" +
                "                {\n" +
                "                    \"function\": \"receiveTouches\",\n" +
                "                    \"file\": \"/workspace/react-native/dist/storefront/multi_bundle_android/base.bundle\",\n" +
                "                    \"lineNumber\": 102,\n" +
                "                    \"columnNumber\": 13546\n" +
                "                },\n" +
                "                {\n" +
                "                    \"function\": \"apply\",\n" +
                "                    \"file\": \"(native)\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"function\": \"value\",\n" +
                "                    \"file\": \"/workspace/react-native/dist/storefront/multi_bundle_android/base.bundle\",\n" +
                "                    \"lineNumber\": 39,\n" +
                "                    \"columnNumber\": 3495\n" +
                "                },\n" +
                "                {\n" +
                "                    \"function\": \"anonymous\",\n" +
                "                    \"file\": \"/workspace/react-native/dist/storefront/multi_bundle_android/base.bundle\",\n" +
                "                    \"lineNumber\": 39,\n" +
                "                    \"columnNumber\": 717\n" +
                "                },\n" +
                "                {\n" +
                "                    \"function\": \"value\",\n" +
                "                    \"file\": \"/workspace/react-native/dist/storefront/multi_bundle_android/base.bundle\",\n" +
                "                    \"lineNumber\": 39,\n" +
                "                    \"columnNumber\": 2699\n" +
                "                },\n" +
                "                {\n" +
                "                    \"function\": \"value\",\n" +
                "                    \"file\": \"/workspace/react-native/dist/storefront/multi_bundle_android/base.bundle\",\n" +
                "                    \"lineNumber\": 39,\n" +
                "                    \"columnNumber\": 689\n" +
                "                }\n" +
                "            ]\n" +
                "        },\n" +
                "        \"errorInfo\": {\n" +
                "            \"componentStack\": \"\\n    in l\\n    in A\\n    in Connect(l)\\n    in u\\n    in h\\n    in u\\n    in RCTView\\n    in View\\n    in RCTView\\n    in View\\n    in s\"\n" +
                "        }\n" +
                "    },\n" +
                "    \"context\": {\n" +
                "        \"rootTag\": 51,\n" +
                "        \"packageName\": \"@storefront-rn/platform-external\",\n" +
                "        \"pageName\": \"HOME\"\n" +
                "    }\n" +
                "}"

        /**
         * Returns the text verbatim, with no parsing, so a reader must decode the JSON escapes
         * itself. componentStack is written in the literal as backslash, backslash, n, so the
         * String holds backslash-n, and parsing turns that into a line break. For example, the
         * first entry, stored as backslash-n then four spaces then in l, reads back as a new line,
         * four spaces and in l. Parsing the whole text yields an object whose
         * data.error.stacktrace has 24 elements.
         */
        fun getCrashPayload(): String = crashPayload
    }
}
