package captcha

/**
 * The captcha setup that app.config8's build { } block configures: build() hands the block a
 * Builder and returns what the Builder's build() makes of it.
 */
class CaptchaNavigatorHolder private constructor() {
    class Builder {
        fun build(): CaptchaNavigatorHolder = CaptchaNavigatorHolder()
    }
}
