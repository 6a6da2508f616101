/*
 * Provides a debug screen that opens any router path with typed extras. Each extra is a row view
 * added to argsContainer. open() reads every row back, converts its value by the type picked in
 * that row's spinner and puts it on the builder from IRouterService, then applies optional flags
 * and launches. Shortcut labels in onCreate fill in the path and replace the rows with a preset
 * set.
 */
package com.dalveren.foody.driver.test

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.children
import app.base2.BaseActivity2
import app.databinding.NavigateDebugBinding
import app.servicelocator.ServiceLoader
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.react.service.data.PushExtraData
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.ToastUtil

@Route(path = "/driver/debug/navigate")
class NavigateDebugActivity : BaseActivity2() {
    private lateinit var binding: NavigateDebugBinding

    /**
     * Inflates one extra row, pre-fills its type, key and value, and appends it to argsContainer.
     * Its remove button detaches that same row, because the listener captures the inflated view.
     */
    private fun addArgument(
        type: String = "String",
        key: String = "",
        value: String = ""
    ) {
        // The type spinner is selected by the position of type in the argument_type array, so the
        // default "String" has to match an entry there.
        val typeList = resources.getStringArray(R.array.argument_type)
        val dialogContentView =
            View.inflate(this, R.layout.activity_router_arguments, null)
        dialogContentView.findViewById<Spinner>(R.id.router_args_type)
            .setSelection(typeList.indexOf(type))
        dialogContentView.findViewById<EditText>(R.id.router_args_key).setText(key)
        dialogContentView.findViewById<EditText>(R.id.router_args_value).setText(value)
        dialogContentView.findViewById<Button>(R.id.router_remove_arg_btn)
            .setOnClickListener {
                binding.argsContainer.removeView(dialogContentView)
            }
        binding.argsContainer.addView(dialogContentView)
    }

    private fun clearArgument() {
        binding.argsContainer.removeAllViews()
    }

    private fun open() {
        val path = binding.pathEdt.text?.toString().orEmpty()

        // A blank or whitespace-only path shows a toast and stops before any routing.
        if (path.isBlank()) {
            ToastUtil.showToast(this, "please input path first!", Toast.LENGTH_LONG)
            return
        }

        val service = ServiceLoader.getService(IRouterService::class.java)
        val builder = service?.build(path)
        // Without a registered router service or a builder, nothing is opened and no message is
        // shown.
        builder ?: return
        binding.argsContainer.children.forEachIndexed { _, v ->
            val key = v.findViewById<TextView>(R.id.router_args_key).text?.toString()
                .orEmpty()
            val value = v.findViewById<TextView>(R.id.router_args_value).text?.toString()
                .orEmpty()
            // Rows with a blank key or a blank value are skipped entirely.
            if (key.isNotBlank() && value.isNotBlank()) {
                val type = v.findViewById<Spinner>(R.id.router_args_type).selectedItem
                when (type as? String) {
                    "String" -> {
                        builder.putString(key, value)
                    }
                    "Int" -> {
                        builder.putInt(key, value.toInt())
                    }
                    "Long" -> {
                        builder.putLong(key, value.toLong())
                    }
                    "Float" -> {
                        builder.putFloat(key, value.toFloat())
                    }
                    "Short" -> {
                        builder.putShort(key, value.toShort())
                    }
                    "Boolean" -> {
                        builder.putBoolean(key, value.toBoolean())
                    }
                    "Double" -> {
                        builder.putDouble(key, value.toDouble())
                    }
                }
            }
        }
        // Optional intent flags picked in the flags spinner
        val spinner = binding.root.findViewById<Spinner>(R.id.navigate_argument_flags)
        // A missing spinner or a non-string selection yields an empty string. If getPushFlags
        // returns -1, the builder's flags are left untouched.
        val flagsValue = spinner?.selectedItem as? String ?: ""
        val flags = PushExtraData(flagsValue).getPushFlags()
        if (flags != -1){
            builder.setFlags(flags)
        }

        builder.buildFor(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NavigateDebugBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = "任意门"
        binding.addArgBtn.setOnClickListener {
            addArgument()
        }
        binding.openBtn.setOnClickListener {
            open()
        }

        // Each label preset overwrites the path and clears the existing rows. The React and H5
        // presets then add one String row whose value is left empty for the user to fill in.
        binding.labelReact.setOnClickListener {
            binding.pathEdt.setText("/react/react_activity")
            clearArgument()
            addArgument("String", "moduleName", "")
        }

        // Uses the same React path but pre-fills moduleName, so the screen can be opened straight
        // away.
        binding.labelForbiddenZone.setOnClickListener {
            binding.pathEdt.setText("/react/react_activity")
            clearArgument()
            addArgument("String", "moduleName", "@shopee-rn/main/FORBIDDEN_ZONE")
        }

        binding.labelH5.setOnClickListener {
            binding.pathEdt.setText("/main/hybrid")
            clearArgument()
            addArgument("String", "url", "")
        }

        binding.labelLogin.setOnClickListener {
            binding.pathEdt.setText("/driver/login")
            clearArgument()
        }

        binding.labelMain.setOnClickListener {
            binding.pathEdt.setText("/driver/home")
            clearArgument()
        }

        binding.labelProfile.setOnClickListener {
            binding.pathEdt.setText("/driver/profile")
            clearArgument()
        }

        binding.labelSetting.setOnClickListener {
            binding.pathEdt.setText("/driver/setting")
            clearArgument()
        }

        binding.labelSafemode.setOnClickListener {
            binding.pathEdt.setText("/driver/safemode")
            clearArgument()
        }
    }
}
