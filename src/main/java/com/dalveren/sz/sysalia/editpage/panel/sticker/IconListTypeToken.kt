/*
 * Gives Gson the generic list-of-Icon type for parsing the icon list.
 */
package com.dalveren.sz.sysalia.editpage.panel.sticker

import com.google.gson.reflect.TypeToken

internal class IconListTypeToken : TypeToken<ArrayList<SSZStickerViewModel.Icon?>?>()
