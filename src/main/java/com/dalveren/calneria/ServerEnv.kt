/*
 * Names the server environments, each with a lowercase string key.
 */
package com.dalveren.calneria

enum class ServerEnv(val value: String) {
    ENVIRONMENT_TEST("test"),
    ENVIRONMENT_UAT("uat"),
    ENVIRONMENT_STAGING("staging"),
    ENVIRONMENT_LIVE("live")
}
