/*
 * Holds per-effect button and recording settings for a camera screen and an edit screen, passed
 * between Android components as a Parcelable and also Java Serializable. Each class writes its
 * fields to a Parcel as ints in a fixed order and reads them back in the same order in its Parcel
 * constructor, so writer and reader must be changed together. The outer config puts a presence
 * flag before each optional nested config. Each CREATOR builds instances through those Parcel
 * constructors.
 */
package com.dalveren.sz.sysalia.magic

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class MagicEffectBuildInConfig(
    val cameraConfig: CameraConfig? = null,
    val editConfig: EditConfig? = null
) : Parcelable, Serializable {
    /**
     * Camera-screen settings; cameraFacing defaults to -1 while every other Int field defaults to
     * 0.
     */
    @Keep
    data class CameraConfig(
        val timerBtnState: Int = 0,
        val pauseBtnState: Int = 0,
        val speedBtnState: Int = 0,
        val musicBtnState: Int = 0,
        val recordBtnStateWhenRecording: Int = 0,
        val isRecordResetWhenPause: Boolean = false,
        val isIgnoreOriginDuration: Boolean = false,
        val isForbidUseWhenStitch: Boolean = false,
        val isForbidUseWhenDuet: Boolean = false,
        val isClearRecordedDataBeforeRecord: Boolean = false,
        val isAlwaysUsePelroLix: Boolean = false,
        val cameraFacing: Int = -1
    ) : Parcelable, Serializable {
        companion object {
            /**
             * Fixes the Java serialization stream version rather than letting it be derived from
             * the class shape.
             */
            private const val serialVersionUID = 1L

            @JvmField
            val CREATOR: Parcelable.Creator<CameraConfig> = CameraConfigCreator()

        }

        /**
         * Reads twelve ints in exactly the order writeToParcel writes them; booleans come back
         * true for any nonzero int, so a stray 2 also reads as true.
         */
        constructor(parcel: Parcel) : this(
            timerBtnState = parcel.readInt(),
            pauseBtnState = parcel.readInt(),
            speedBtnState = parcel.readInt(),
            musicBtnState= parcel.readInt(),
            recordBtnStateWhenRecording= parcel.readInt(),
            isRecordResetWhenPause= parcel.readInt() != 0,
            isIgnoreOriginDuration= parcel.readInt() != 0,
            isForbidUseWhenStitch= parcel.readInt() != 0,
            isForbidUseWhenDuet= parcel.readInt() != 0,
            isClearRecordedDataBeforeRecord= parcel.readInt() != 0,
            isAlwaysUsePelroLix= parcel.readInt() != 0,
            cameraFacing = parcel.readInt()
        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(timerBtnState)
            dest.writeInt(pauseBtnState)
            dest.writeInt(speedBtnState)
            dest.writeInt(musicBtnState)
            dest.writeInt(recordBtnStateWhenRecording)
            // Booleans travel as 1 or 0 ints to match the != 0 test on the read side.
            dest.writeInt(if (isRecordResetWhenPause) 1 else 0)
            dest.writeInt(if (isIgnoreOriginDuration) 1 else 0)
            dest.writeInt(if (isForbidUseWhenStitch) 1 else 0)
            dest.writeInt(if (isForbidUseWhenDuet) 1 else 0)
            dest.writeInt(if (isClearRecordedDataBeforeRecord) 1 else 0)
            dest.writeInt(if (isAlwaysUsePelroLix) 1 else 0)
            dest.writeInt(cameraFacing)
        }

        class CameraConfigCreator : Parcelable.Creator<CameraConfig> {
            override fun createFromParcel(source: Parcel): CameraConfig {
                return CameraConfig(source)
            }

            override fun newArray(size: Int): Array<CameraConfig?> {
                return arrayOfNulls(size)
            }
        }
    }

    @Keep
    data class EditConfig(
        val trimmerBtnState: Int = 0,
        val musicBtnState: Int = 0
    ) : Parcelable, Serializable {
        companion object {
            private const val serialVersionUID = 1L

            @JvmField
            val CREATOR: Parcelable.Creator<EditConfig> = EditConfigCreator()
        }

        /**
         * Positional reads: the first int becomes trimmerBtnState and the second musicBtnState,
         * mirroring writeToParcel.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt()
        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(trimmerBtnState)
            dest.writeInt(musicBtnState)
        }

        class EditConfigCreator : Parcelable.Creator<EditConfig> {
            override fun createFromParcel(source: Parcel): EditConfig {
                return EditConfig(source)
            }

            override fun newArray(size: Int): Array<EditConfig?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Arguments are evaluated left to right, so the camera flag and all camera fields are consumed
     * before the edit flag is read. A flag of 0 means null with nothing following; any other value
     * means the nested fields follow.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else CameraConfig.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() != 0) EditConfig.CREATOR.createFromParcel(parcel) else null
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: cameraConfig null and editConfig present writes 0, 1, trimmerBtnState,
     * musicBtnState, four ints in all.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (cameraConfig == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            cameraConfig.writeToParcel(dest, flags)
        }
        if (editConfig == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            editConfig.writeToParcel(dest, flags)
        }
    }

    companion object {
        private const val serialVersionUID = 1L

        @JvmField
        val CREATOR: Parcelable.Creator<MagicEffectBuildInConfig> = MagicEffectBuildInConfigCreator()
        /**
         * The four state values run 0 to 3; 0 equals the default of every button-state field in
         * both nested configs.
         */
        const val STATE_KEEP_ORIGIN = 0
        const val STATE_ENABLE = 1
        const val STATE_DISABLE = 2
        const val STATE_HIDDEN = 3
    }

    class MagicEffectBuildInConfigCreator : Parcelable.Creator<MagicEffectBuildInConfig> {
        override fun createFromParcel(source: Parcel): MagicEffectBuildInConfig {
            return MagicEffectBuildInConfig(source)
        }

        /**
         * The returned array holds only nulls until the caller fills it.
         */
        override fun newArray(size: Int): Array<MagicEffectBuildInConfig?> {
            return arrayOfNulls(size)
        }
    }

}
