/*
 * Creates a CaptchaNavigatorHolder.Builder, applies the caller's configuration lambda to it, and
 * returns what its build produces.
 */
@file:JvmName("ConfigDsl")

package app.config8

import captcha.CaptchaNavigatorHolder

fun build(init: CaptchaNavigatorHolder.Builder.() -> Unit): CaptchaNavigatorHolder {
    val builder = CaptchaNavigatorHolder.Builder()
    init.invoke(builder)
    return builder.build()
}
