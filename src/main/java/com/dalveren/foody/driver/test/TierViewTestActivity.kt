/*
 * Shows a tier view filled from a fixed JSON sample instead of live data. onCreate inflates the
 * view binding and sets it as the content, then initView asks loadTierInfo for the parsed sample
 * and hands it to binding.tierView. loadTierInfo parses the embedded JSON with Gson, giving the
 * parser the target type through a TypeToken subclass. If parsing yields null, it falls back to an
 * empty TierViewLevelInfo, so the view always gets a non-null object.
 */
package com.dalveren.foody.driver.test

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import app.databinding.TieringTestBinding
import com.google.gson.reflect.TypeToken
import tier.view.TierViewLevelInfo

class TierViewTestActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before initView runs. Reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: TieringTestBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is built from this activity's inflater, and its root is what setContentView
        // installs on the next line.
        binding = TieringTestBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        // This must run after binding is assigned, because initView reads binding.tierView.
        initView()
    }

    private fun initView() {
        // This is never null: loadTierInfo replaces a null parse result with a default instance.
        val mockTierInfo = loadTierInfo()
        binding.tierView.setTierInfo(mockTierInfo)
    }

    /**
     * The subclass keeps TierViewLevelInfo as its generic argument at runtime, and its type is
     * what the parser receives. It is nested, not inner, so it holds no reference to the activity.
     */
    class TierInfoTypeToken : TypeToken<TierViewLevelInfo>()

    private fun loadTierInfo(): TierViewLevelInfo {
        /**
         * In the sample, currentLevel and activeLevel are both 3, and the data array has nine
         * entries, Lv1 to Lv9. Each entry has levelTitle, highLightedImageUrl, normalImageUrl,
         * title and tips. Several neighbouring entries share the same pair of image URLs. The last
         * entry's tips string is much longer than the others.
         */
        val jsonData =
            "{\n" +
                "    \"currentLevel\":3,\n" +
                "    \"activeLevel\":3,\n" +
                "    \"data\":[\n" +
                "        {\n" +
                "            \"levelTitle\":\"Lv1\",\n" +
                "            \"highLightedImageUrl\":\"https://cdn.example/file/cf3558c432a3f402cf14506c54238818\",\n" +
                "            \"normalImageUrl\":\"https://cdn.example/file/d8640ffa459763620cfefcc36de328f2\",\n" +
                "            \"title\": \"Candidate Driver\",\n" +
                "            \"tips\": \"The Newest Driver that come here recent.\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"levelTitle\":\"Lv2\",\n" +
                "            \"highLightedImageUrl\":\"https://cdn.example/file/cf3558c432a3f402cf14506c54238818\",\n" +
                "            \"normalImageUrl\":\"https://cdn.example/file/d8640ffa459763620cfefcc36de328f2\",\n" +
                "            \"title\": \"Intermediate Driver\",\n" +
                "            \"tips\": \"The intern Driver that become skilled.\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"levelTitle\":\"Lv3\",\n" +
                "            \"highLightedImageUrl\":\"https://cdn.example/file/cf3558c432a3f402cf14506c54238818\",\n" +
                "            \"normalImageUrl\":\"https://cdn.example/file/d8640ffa459763620cfefcc36de328f2\",\n" +
                "            \"title\": \"Junior Driver\",\n" +
                "            \"tips\": \"Current Level, based on performance from 07/25~07/31\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"levelTitle\":\"Lv4\",\n" +
                "            \"highLightedImageUrl\":\"https://cdn.example/file/cf3558c432a3f402cf14506c54238818\",\n" +
                "            \"normalImageUrl\":\"https://cdn.example/file/d8640ffa459763620cfefcc36de328f2\",\n" +
                "            \"title\": \"Driver\",\n" +
                "            \"tips\": \"The Driver that can do some business. Cheers up!\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"levelTitle\":\"Lv5\",\n" +
                "            \"highLightedImageUrl\":\"https://cdn.example/file/27946946eb00aff8890bd61261e6aafe\",\n" +
                "            \"normalImageUrl\":\"https://cdn.example/file/888c6a12f7dcdf3e12bb00edee7c8b01\",\n" +
                "            \"title\": \"Senior Driver\",\n" +
                "            \"tips\": \"Cheers up! More efforts need for this level\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"levelTitle\":\"Lv6\",\n" +
                "            \"highLightedImageUrl\":\"https://cdn.example/file/98d653d3b9a61f6ef296ea61fa47d15a\",\n" +
                "            \"normalImageUrl\":\"https://cdn.example/file/4130770985bf6dd3a418eca4f9546594\",\n" +
                "            \"title\": \"Expert Driver\",\n" +
                "            \"tips\": \"The Expert Driver can manipulate almost all business.\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"levelTitle\":\"Lv7\",\n" +
                "            \"highLightedImageUrl\":\"https://cdn.example/file/98d653d3b9a61f6ef296ea61fa47d15a\",\n" +
                "            \"normalImageUrl\":\"https://cdn.example/file/4130770985bf6dd3a418eca4f9546594\",\n" +
                "            \"title\": \"Senior Expert Driver\",\n" +
                "            \"tips\": \"I can not make it up...\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"levelTitle\":\"Lv8\",\n" +
                "            \"highLightedImageUrl\":\"https://cdn.example/file/98d653d3b9a61f6ef296ea61fa47d15a\",\n" +
                "            \"normalImageUrl\":\"https://cdn.example/file/4130770985bf6dd3a418eca4f9546594\",\n" +
                "            \"title\": \"Principle Driver\",\n" +
                "            \"tips\": \"Try again. Principle Driver is operation executor.\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"levelTitle\":\"Lv9\",\n" +
                "            \"highLightedImageUrl\":\"https://cdn.example/file/98d653d3b9a61f6ef296ea61fa47d15a\",\n" +
                "            \"normalImageUrl\":\"https://cdn.example/file/4130770985bf6dd3a418eca4f9546594\",\n" +
                "            \"title\": \"The Senior Principle Driver Manager\",\n" +
                "            \"tips\": \"A super, super, super and very super long description and will break the text to test if it will break and layout at new line :)\"\n" +
                "        }\n" +
                "    ]\n" +
                "}"
        /**
         * If safelyFromJson returns null, the elvis operator returns a default-constructed
         * TierViewLevelInfo instead.
         */
        return GsonProvider.def()
            .safelyFromJson<TierViewLevelInfo>(jsonData, TierInfoTypeToken().type)
            ?: TierViewLevelInfo()
    }
}
