/*
 * Carries an email share's title, body and image, each nullable.
 */
package com.dalveren.sharing.email

import androidx.annotation.Keep
import com.dalveren.sharing.model.ShareImage

@Keep
data class EmailShareData(val title: String?, val content: String?, val image: ShareImage?)
