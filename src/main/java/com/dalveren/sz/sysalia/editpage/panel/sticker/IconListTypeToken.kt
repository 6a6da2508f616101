package com.dalveren.sz.sysalia.editpage.panel.sticker

import dd.a_2

/**
 * Its type is handed to Gson in parseIcons to read the icon list.
 */
internal class IconListTypeToken : a_2<ArrayList<SSZStickerViewModel.Icon?>?>()
