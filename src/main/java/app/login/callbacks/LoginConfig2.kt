/*
 * Supplies login settings. The help and prefix URLs are read from the remote config holder on
 * every access. The account base URL is held in a Lazy, and the phone and email page URLs are
 * derived from it. A preference-backed branch string and the last mock-login driver ID live in the
 * "login" preferences file. The phone and email URLs read loginToBAccountUrlLazy, so whichever is
 * touched first fixes the base URL for all of them.
 */
package app.login.callbacks

import androidx.core.content.edit
import kv.cache.PreferencesCache
import app.common.LazyFactory
import app.config4.ConfigHolder
import app.log.LoggerFacade
import preference.PrefDelegate
import app.support2.GlobalConfig

object LoginConfig2 {

    val instance: LoginConfig2
        get() = this

    val helpUrlAccountBanned: String
        get() = ConfigHolder.configManager.config.loginConfig.help_url_account_banned

    val helpUrlLoginExpire: String
        get() = ConfigHolder.configManager.config.loginConfig.help_url_login_expire

    val helpUrlAccountDeleted: String
        get() = ConfigHolder.configManager.config.loginConfig.help_url_account_deleted

    val helpUrlMultipleLogin: String
        get() = ConfigHolder.configManager.config.loginConfig.help_url_multiple_login

    val helpUrlCredentialChanged: String
        get() = ConfigHolder.configManager.config.loginConfig.help_url_credential_changed

    val helpUrlLoggedInAccountBanned: String
        get() = ConfigHolder.configManager.config.loginConfig.help_url_logged_in_account_banned

    val loginPageUrlPrefix: String
        get() = ConfigHolder.configManager.config.loginConfig.login_page_url_prefix

    /**
     * Logs the prefix it read, then returns the HTTPS-normalised host. It is only called from the
     * Lazy below.
     */
    private fun buildAccountUrl(): String {
        val urlPrefix = loginPageUrlPrefix.apply {
            LoggerFacade.info("Const") { "fetchUrlPrefix() >>> $this" }
        }
        // A blank prefix falls back to a fixed host label before the domain. A prefix such as
        // "abc." gives "abc." plus the domain. The prefix is concatenated as-is, so it must carry
        // its own trailing separator.
        return if (urlPrefix.isNullOrBlank()) {
            val domain = "food-driver.business.accounts.${GlobalConfig.shopeeDomain}"
            GlobalConfig.ensureHttps(domain)
        } else {
            val domain = "${urlPrefix}${GlobalConfig.shopeeDomain}"
            GlobalConfig.ensureHttps(domain)
        }
    }

    /**
     * Returns the same Lazy object as loginToBAccountUrlLazy, not a fresh one.
     */
    val loginToBAccountUrl: Lazy<String>
        get() = loginToBAccountUrlLazy

    /**
     * The prefix in config at the first read of value decides the URL. Later config changes do not
     * reach this Lazy or the phone and email URLs built from it.
     */
    val loginToBAccountUrlLazy: Lazy<String> = LazyFactory.create {
        buildAccountUrl().apply {
            LoggerFacade.info("Const") { "sLoginToBAccountUrl >>> $this" }
        }
    }


    val phoneUrl by LazyFactory.create {
        "${loginToBAccountUrlLazy.value}/user/phone?is_initial=true"
    }

    val emailUrl by LazyFactory.create {
        "${loginToBAccountUrlLazy.value}/user/email?is_initial=true"
    }


    object SpBranchConfig {
        val instance: SpBranchConfig
            get() = this

        /**
         * Backed by the "login" preferences under key "_SPC_PFB". Reads give an empty string until
         * something is written.
         */
        private val spBranchPref = PrefDelegate(
            name = "login",
            key = "_SPC_PFB",
            defaultValue = ""
        )

        var spBranch by spBranchPref
    }

    // mock_login_ids

    fun saveLatestMockLoginDriverId(driverId: Long) {
        // Shares the "login" preferences file with the branch setting above. Each call replaces
        // the previous ID.
        PreferencesCache.getPreferences("login").edit {
            putLong("latest_mock_login_driver_id", driverId)
        }
    }

    fun getLatestMockLoginDriverId(): Long {
        // Returns -1 when no mock login ID has ever been saved.
        return PreferencesCache.getPreferences("login").getLong("latest_mock_login_driver_id", -1L)
    }
}
