/*
 * Carries a link post's URL, hashtag and quote, each nullable.
 */
package com.dalveren.sharing.fb

import androidx.annotation.Keep

@Keep
data class FacebookLinkData(val contentUrl: String?, val hashTag: String?, val quote: String?)
