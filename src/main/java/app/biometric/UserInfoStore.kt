/*
 * Wraps one private preferences file for user info. The file and its editor are resolved once, on
 * first use, so if no app context exists at that moment, every call does nothing.
 */
package app.biometric

import android.content.Context
import account.ToBAccModule
import com.dalveren.foody.common.framework.sp.SafelySpManager

object UserInfoStore {

    private val preferences by lazy {
        if (ToBAccModule.getAppContext() != null) SafelySpManager.getSafelySp(
            "DATA_STORE_USER_INFO",
            Context.MODE_PRIVATE
        ) else null
    }

    private val editor by lazy {
        preferences?.edit()
    }

    fun clearUserInfo(){
        editor?.remove("userInfo")?.apply()
    }

    fun putString(key: String, value: String){
        editor?.putString(key, value)?.apply()
    }
    fun getString(key: String): String?{
        return preferences?.getString(key, null)
    }
}
