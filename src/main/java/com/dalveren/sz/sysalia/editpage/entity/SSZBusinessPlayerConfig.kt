/*
 * Gathers the options for setting up a player (lifecycle owner, container view, tracks to play,
 * player items, looping, seeking, sticker and effect flags, start position) into one object that
 * can only be made through its nested Builder. A caller chains setters in any order, each
 * returning the same Builder, then calls build(). The private constructor reads every value once
 * through the Builder's getters, so the built object's fields stay fixed.
 */
package com.dalveren.sz.sysalia.editpage.entity

import android.view.View
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import com.dalveren.sz.player.bean.MediaDuetEntity
import app.player.playback.PlaybackStrategy
import player.container.PlayerItem
import media.track.TrackInfo

@Keep
class SSZBusinessPlayerConfig private constructor(builder: Builder) {
    /**
     * Each field is read from the builder during construction, so later setter calls do not reach
     * an object already built.
     */
    val tag: String? = builder.getTag()
    val lifecycle: Lifecycle? = builder.getLifecycle()
    val loopMode: Boolean = builder.getLoopMode()
    val containerView: View? = builder.getContainerView()
    val componentList: List<PlayerItem> = builder.getComponentList()
    val restoreStrategy: PlaybackStrategy? = builder.getRestoreStrategy()
    val dataSources: List<TrackInfo> = builder.getDataSources()
    val allowRegisterLifecycle: Boolean = builder.getAllowRegisterLifecycle()
    val canSeekToLimit: Boolean = builder.getCanSeekToLimit()
    val stickerEnable: Boolean = builder.getStickerEnable()
    val startPosition: Long = builder.getStartPosition()
    val duetEntity: MediaDuetEntity? = builder.getDuetEntity()
    val lazyInitEffect: Boolean = builder.getLazyInitEffect()
    val hiddenCrossPlatformSticker: Boolean = builder.getHiddenCrossPlatformSticker()

    /**
     * Holds mutable option values with defaults: the booleans start as shown, most nullable
     * references start as null, the lists start empty and the start position is 0.
     */
    class Builder {
        private var lifecycle: Lifecycle? = null
        // Lifecycle registration, seeking, stickers and hiding the cross-platform sticker default
        // to true; only looping and lazy effect init default to false.
        private var loopMode = false
        private var containerView: View? = null
        private var restoreStrategy: PlaybackStrategy? = null
        private var allowRegisterLifecycle = true
        private var canSeekToLimit = true
        private var duetEntity: MediaDuetEntity? = null
        private var lazyInitEffect = false
        private var startPosition: Long = 0
        private var stickerEnable = true
        private var hiddenCrossPlatformSticker = true

        private var tag: String? = ""
        private var componentList: List<PlayerItem> = emptyList()
        private var dataSources: List<TrackInfo> = ArrayList()

        fun setStickerEnable(stickerEnable: Boolean): Builder {
            this.stickerEnable = stickerEnable
            return this
        }

        fun getStickerEnable(): Boolean {
            return stickerEnable
        }

        fun getTag(): String? {
            return tag
        }

        fun setTag(tag: String?): Builder {
            this.tag = tag
            return this
        }

        // Can be called more than once; each call makes a new config from the builder's current
        // values, so one builder can produce variants.
        fun build(): SSZBusinessPlayerConfig {
            return SSZBusinessPlayerConfig(this)
        }

        fun getAllowRegisterLifecycle(): Boolean {
            return allowRegisterLifecycle
        }

        fun setAllowRegisterLifecycle(value: Boolean): Builder {
            allowRegisterLifecycle = value
            return this
        }

        fun getCanSeekToLimit(): Boolean {
            return canSeekToLimit
        }

        fun setCanSeekToLimit(canSeekToLimit: Boolean): Builder {
            this.canSeekToLimit = canSeekToLimit
            return this
        }

        fun getComponentList(): List<PlayerItem> {
            return componentList
        }

        // The list is stored as given, not copied, and the built config holds that same list
        // object.
        fun setComponentList(componentList: List<PlayerItem>): Builder {
            this.componentList = componentList
            return this
        }

        fun getContainerView(): View? {
            return containerView
        }

        // Takes a non-null view, so once set the builder cannot clear it back to null;
        // setLifecycle behaves the same.
        fun setContainerView(containerView: View): Builder {
            this.containerView = containerView
            return this
        }

        fun getDataSources(): List<TrackInfo> {
            return dataSources
        }

        fun setDataSources(dataSources: List<TrackInfo>): Builder {
            this.dataSources = dataSources
            return this
        }

        fun getDuetEntity(): MediaDuetEntity? {
            return duetEntity
        }

        fun getHiddenCrossPlatformSticker(): Boolean {
            return hiddenCrossPlatformSticker
        }

        fun setHiddenCrossPlatformSticker(value: Boolean): Builder {
            hiddenCrossPlatformSticker = value
            return this
        }

        fun getLazyInitEffect(): Boolean {
            return lazyInitEffect
        }

        fun setLazyInitEffect(value: Boolean): Builder {
            lazyInitEffect = value
            return this
        }

        fun getLifecycle(): Lifecycle? {
            return lifecycle
        }

        fun setLifecycle(lifecycle: Lifecycle): Builder {
            this.lifecycle = lifecycle
            return this
        }

        fun getLoopMode(): Boolean {
            return loopMode
        }

        fun setLoopMode(loopMode: Boolean): Builder {
            this.loopMode = loopMode
            return this
        }

        fun getRestoreStrategy(): PlaybackStrategy? {
            return restoreStrategy
        }

        // Unlike the view and lifecycle setters, this accepts null, so a strategy set earlier can
        // be cleared.
        fun setRestoreStrategy(restoreStrategy: PlaybackStrategy?): Builder {
            this.restoreStrategy = restoreStrategy
            return this
        }

        fun getStartPosition(): Long {
            return startPosition
        }

        // Any Long is accepted here without a range check, and the value passes unchanged into the
        // config.
        fun setStartPosition(startPosition: Long): Builder {
            this.startPosition = startPosition
            return this
        }
    }

}
