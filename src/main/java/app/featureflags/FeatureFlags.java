/*
 * Answers feature-switch queries by handing them to the FeatureChecker held by the
 * AppRuntimeConfig singleton. The checker is looked up again on every call with nothing cached, so
 * a checker installed or replaced later takes effect on the next query. Two families of accessors
 * sit on that lookup. One is keyed by fixed hash strings and returns true when the feature is off.
 * The other is keyed by readable strings and inverts that, so true means on. With no checker set
 * the first family reports true and the second false, and no accessor combines or depends on
 * another.
 */
package app.featureflags;

import runtime.AppRuntimeConfig;
import feature.flags.FeatureChecker;

public class FeatureFlags {
    /**
     * Every accessor goes through this method. A null checker counts as disabled, so the result is
     * true both when the key is switched off and when no checker exists. The key is passed
     * unchanged, so its spelling and case must match what the checker knows.
     */
    public static boolean isNotEnabled(String key) {
        AppRuntimeConfig appRuntimeConfig = AppRuntimeConfig.getInstance();
        FeatureChecker featureChecker = appRuntimeConfig.getFeatureChecker();
        // Short-circuiting keeps isFeatureEnabled from ever being called on a null checker.
        return featureChecker == null || !featureChecker.isFeatureEnabled(key);
    }

    /**
     * Returns true when this hashed key is off or no checker is set. Every hashed accessor down to
     * isFlagLowerZ uses this same inverted sense, so callers who want "on" must negate the result.
     */
    public static boolean isFlagA() {
        return isNotEnabled("0fc4991fd43c63bbd83e6c6c8f0eb8f510b520de372385012d650ef31ac445d9");
    }

    public static boolean isFlagB() {
        return isNotEnabled("ca86eb563fb089e022b62ceeb2c9c6af02b4f1b104333fc845731a8eb7ed716d");
    }

    public static boolean isFlagC() {
        return isNotEnabled("0633bb52134b6e094abc399280da5eef9dae58a620d328204b6af46fb2b0022f");
    }

    public static boolean isFlagD() {
        return isNotEnabled("5f7928cf33956a217e06900e92655284707b8e1b3dcbc22c357e30f21ace4eb8");
    }

    public static boolean isFlagE() {
        return isNotEnabled("eb4df2d26f974e6842fb567b1426af3718ad4f20937b8c5d1799d73d521a3623");
    }

    public static boolean isFlagF() {
        return isNotEnabled("0f08b9510e583c03b542736792750b44e50124ba671c5880f1eabe6ad36c4b0c");
    }

    public static boolean isFlagG() {
        return isNotEnabled("dc4c0005ffcd1e2e0fbd69cb4e5659a0c8d8e08d05d2fde5175541c87380d43d");
    }

    public static boolean isFlagH() {
        return isNotEnabled("cea5b6d30a719610e062ab351b13f94c83e3cd8d64afdf3c21dd1f116efe8b64");
    }

    public static boolean isFlagI() {
        return isNotEnabled("2aaf1577aa00f95ea2b4bcc94de68ed9229fac61c61a014bb50271092b504626");
    }

    public static boolean isFlagJ() {
        return isNotEnabled("76582c509995ee08bb0e30cc42aa4be400d6873e28df0c942cfab798a676981e");
    }

    public static boolean isFlagK() {
        return isNotEnabled("18058e6ff2ca453d64c49cd73afae9570b2e52a44a4873f74fc18e2ad051792b");
    }

    public static boolean isFlagL() {
        return isNotEnabled("e2d58b9a46430fc6347928404440c3c8429365ade019dabcc9057cf541a0a728");
    }

    /**
     * The lower-case run follows the same pattern: each accessor wraps isNotEnabled around one
     * fixed hash key. Adding a flag therefore means adding a new accessor with its own key.
     */
    public static boolean isFlagLowerA() {
        return isNotEnabled("06e04d45c4674c1b7e010d9269dcbf540208a85b35dc186a16e5121c9de16dca");
    }

    public static boolean isFlagLowerB() {
        return isNotEnabled("7eb42cda7527863146f58d0a74833e3406330b6d236bb1cb4ca2c6772ad4b390");
    }

    public static boolean isFlagLowerC() {
        return isNotEnabled("2348014871601c6586468f413670b7b5db60d4331b81fe7b6957392998fb27a4");
    }

    public static boolean isFlagLowerD() {
        return isNotEnabled("13b4be4a4424408f76e4ee02465524b176602fafc7c031ff702b8a4384faf649");
    }

    public static boolean isFlagLowerE() {
        return isNotEnabled("1b520c89e900153352789e921ee1cb5201f067c7caf94045df949ea478a5be51");
    }

    public static boolean isFlagLowerF() {
        return isNotEnabled("88efbeec4d65b9872da634b2848ca95004efa6d6f294f75a20e30befdcc29376");
    }

    public static boolean isFlagLowerG() {
        return isNotEnabled("ec9e19a851a9c2f9aeaaa02cc45c505886bc81586a85640b9e563e290d8c27de");
    }

    public static boolean isFlagLowerH() {
        return isNotEnabled("dc1cb85100b811b1af204e3fb2f1a3415aa8e9423e63abcc872c10e3dd19aa78");
    }

    public static boolean isFlagLowerI() {
        return isNotEnabled("040cd9de30b7133ba1205ed641172f4ada4918f53847a803d3720a7dcdb944b0");
    }

    public static boolean isFlagLowerJ() {
        return isNotEnabled("122c75637d65734a5e27a8c8e06f572d6ddbee144987456a3e1ec001bc78a6a9");
    }

    public static boolean isFlagLowerL() {
        return isNotEnabled("f5b0f66211938caaf36db67f381dc21e5fcb37c1a585576e4dded48f90900175");
    }

    public static boolean isFlagLowerM() {
        return isNotEnabled("c732ac5167370335322dccb9987c755d1016aafb828ec9368a07d348534ba627");
    }

    public static boolean isFlagLowerN() {
        return isNotEnabled("43cf4ec7a35536ec50c26ef59baf6d5bf624ad2272467840154a694c532a3c70");
    }

    public static boolean isFlagLowerO() {
        return isNotEnabled("c4a2b5b3ab7f7e5575273c6625c8e5646ebf036473943d7374f535bff10e6f65");
    }

    public static boolean isFlagLowerP() {
        return isNotEnabled("62cbd51beb5aaca0aea56eaa09dc32d6c314c9b676d34045722da2e9c86a9cd5");
    }

    public static boolean isFlagLowerQ() {
        return isNotEnabled("fccd266f81406138a41466938f952dcca18daf761a726aff2910bb2fe5e72d01");
    }

    public static boolean isFlagLowerR() {
        return isNotEnabled("c468e4740f77bfc25811a421a039a92e8487953f58203c55ca0797d019dc2fff");
    }

    public static boolean isFlagLowerS() {
        return isNotEnabled("d3e449c3ac637eb43e0683be682d715176f929c1574921e789e3e22e89751220");
    }

    public static boolean isFlagLowerT() {
        return isNotEnabled("bd03491babb722891a502e80928344e9a05ddc8a43047afe474246be2a354bf8");
    }

    public static boolean isFlagLowerU() {
        return isNotEnabled("321df2b60c52a64ef99e25893a0042c007dc46cf9c4e0a2d9c53a930ae982af0");
    }

    public static boolean isFlagLowerV() {
        return isNotEnabled("b7ca24e3ddd4e7522b0f3fd8b057b968822b058dbbdefb40da7d035c865e08b0");
    }

    public static boolean isFlagLowerW() {
        return isNotEnabled("a907e341ee946ddba97c4d3bdf44f0780003c4d10b67641b1c938213b5b69b93");
    }

    public static boolean isFlagLowerX() {
        return isNotEnabled("4fe06360254170b35ba552339d038fcce83af01d68efe355ed63607d1db31e06");
    }

    public static boolean isFlagLowerY() {
        return isNotEnabled("46f3a30eadd0417f1e0b19c32c80d548c6f6dd33eb904eae71a5a01b4db93450");
    }

    /**
     * This is the last of the hashed accessors; the readable-name accessors below use the opposite
     * sense.
     */
    public static boolean isFlagLowerZ() {
        return isNotEnabled("4c1ae05fe56074962580bb1e5240c4bb4cd7aae3d1a5dee98d8ffcee8b94a71c");
    }

    /**
     * The named switches the SDK's screens read. Their hashed keys are not known, so each asks the
     * host's FeatureChecker under its own name; true means the feature is on (unlike the hashed
     * accessors above). Without a checker every one of them is off.
     */
    public static boolean isEnabled(String key) {
        // Trace: with a null checker, isNotEnabled returns true, so this returns false. With a
        // checker that reports the key enabled, isNotEnabled returns false, so this returns true.
        return !isNotEnabled(key);
    }

    /**
     * From here down, each accessor passes a literal key string. The lookup matches that string,
     * not the method name, so renaming a method leaves its behavior unchanged, while editing the
     * literal changes which switch it reads.
     */
    public static boolean allowVideo() {
        return isEnabled("allowVideo");
    }

    /**
     * isAlternateDecoderEnabled and isDecoderOptimStrategyEnabled are independent decoder
     * switches, and each reads as off when there is no checker.
     */
    public static boolean isAlternateDecoderEnabled() {
        return isEnabled("isAlternateDecoderEnabled");
    }

    public static boolean isAudioSdkOn() {
        return isEnabled("isAudioSdkOn");
    }

    public static boolean isBeautyEnabled() {
        return isEnabled("isBeautyEnabled");
    }

    public static boolean isCameraMusicEnabled() {
        return isEnabled("isCameraMusicEnabled");
    }

    /**
     * Like the others, this is a live query, so its value can change between calls whenever the
     * checker's answer changes.
     */
    public static boolean isChildProcessEnabled() {
        return isEnabled("isChildProcessEnabled");
    }

    public static boolean isCrossDurationEnabled() {
        return isEnabled("isCrossDurationEnabled");
    }

    /**
     * Reads the key isDalneViaEnabled rather than one that matches the method name, so this switch
     * must be set under that string.
     */
    public static boolean isSameMusicEnabled() {
        return isEnabled("isDalneViaEnabled");
    }

    public static boolean isDecoderOptimStrategyEnabled() {
        return isEnabled("isDecoderOptimStrategyEnabled");
    }

    /**
     * The five Draft accessors are independent lookups. Nothing here makes isDraftSaveFeatureOn or
     * the others depend on this one, so any gating must be combined by the caller.
     */
    public static boolean isDraftFeatureOn() {
        return isEnabled("isDraftFeatureOn");
    }

    public static boolean isDraftGetCountFeatureOn() {
        return isEnabled("isDraftGetCountFeatureOn");
    }

    public static boolean isDraftGetFeatureOn() {
        return isEnabled("isDraftGetFeatureOn");
    }

    public static boolean isDraftOpenFeatureOn() {
        return isEnabled("isDraftOpenFeatureOn");
    }

    public static boolean isDraftRemoveFeatureOn() {
        return isEnabled("isDraftRemoveFeatureOn");
    }

    public static boolean isDraftSaveFeatureOn() {
        return isEnabled("isDraftSaveFeatureOn");
    }

    /**
     * isEditJobSupported and isEditJobSwitchOn read separate keys and can disagree.
     */
    public static boolean isEditJobSupported() {
        return isEnabled("isEditJobSupported");
    }

    public static boolean isEditJobSwitchOn() {
        return isEnabled("isEditJobSwitchOn");
    }

    public static boolean isEffectsMenuEnabled() {
        return isEnabled("isEffectsMenuEnabled");
    }

    public static boolean isEffectsSupported() {
        return isEnabled("isEffectsSupported");
    }

    /**
     * Export has two keys, enabled and supported, and each is checked on its own, like the other
     * Enabled/Supported pairs in this class.
     */
    public static boolean isExportEnabled() {
        return isEnabled("isExportEnabled");
    }

    public static boolean isExportSupported() {
        return isEnabled("isExportSupported");
    }

    public static boolean isExtraFlagEnabled() {
        return isEnabled("isExtraFlagEnabled");
    }

    public static boolean isExtraFlagSupported() {
        return isEnabled("isExtraFlagSupported");
    }

    public static boolean isFaceChildEnabled() {
        return isEnabled("isFaceChildEnabled");
    }

    public static boolean isFaceSwapEnabled() {
        return isEnabled("isFaceSwapEnabled");
    }

    public static boolean isFirstModeMagicEnabled() {
        return isEnabled("isFirstModeMagicEnabled");
    }

    public static boolean isHumanSegmentSupported() {
        return isEnabled("isHumanSegmentSupported");
    }

    public static boolean isItemDetectEnabled() {
        return isEnabled("isItemDetectEnabled");
    }

    public static boolean isMagicEffectEnabled() {
        return isEnabled("isMagicEffectEnabled");
    }

    /**
     * The Magic accessors (isMagicEnabled, isMagicMenuEnabled, isMagicEffectEnabled, the
     * BeautyType variants and the mode variants) are all separate keys, with no combined check.
     */
    public static boolean isMagicEnabled() {
        return isEnabled("isMagicEnabled");
    }

    public static boolean isMagicMenuEnabled() {
        return isEnabled("isMagicMenuEnabled");
    }

    public static boolean isMagicSupportedForBeautyType1() {
        return isEnabled("isMagicSupportedForBeautyType1");
    }

    public static boolean isMagicSupportedForBeautyType2() {
        return isEnabled("isMagicSupportedForBeautyType2");
    }

    /**
     * The Mmc accessors (Afx, Beautify, Enabled, Magic, Mixer) are five independent keys;
     * isMmcEnabled does not gate the other four here.
     */
    public static boolean isMmcAfxEnabled() {
        return isEnabled("isMmcAfxEnabled");
    }

    public static boolean isMmcBeautifyOn() {
        return isEnabled("isMmcBeautifyOn");
    }

    public static boolean isMmcEnabled() {
        return isEnabled("isMmcEnabled");
    }

    public static boolean isMmcMagicOn() {
        return isEnabled("isMmcMagicOn");
    }

    public static boolean isMmcMixerEnabled() {
        return isEnabled("isMmcMixerEnabled");
    }

    public static boolean isMmuSdkEnabled() {
        return isEnabled("isMmuSdkEnabled");
    }

    public static boolean isMorphEnabled() {
        return isEnabled("isMorphEnabled");
    }

    /**
     * isMultipleVideosOn and isShouldMultipleVideosOn read different keys, so turning one on does
     * not affect the other.
     */
    public static boolean isMultipleVideosOn() {
        return isEnabled("isMultipleVideosOn");
    }

    public static boolean isMusicEnabled() {
        return isEnabled("isMusicEnabled");
    }

    public static boolean isMusicMenuEnabled() {
        return isEnabled("isMusicMenuEnabled");
    }

    /**
     * isMusicEnabled, isMusicMenuEnabled, isMusicOn and isCameraMusicEnabled are four separate
     * keys. A menu switch can be on while its feature switch is off.
     */
    public static boolean isMusicOn() {
        return isEnabled("isMusicOn");
    }

    public static boolean isPassThroughEnabled() {
        return isEnabled("isPassThroughEnabled");
    }

    public static boolean isPauseOn() {
        return isEnabled("isPauseOn");
    }

    public static boolean isSecondModeMagicEnabled() {
        return isEnabled("isSecondModeMagicEnabled");
    }

    public static boolean isSenseTimeSdkOn() {
        return isEnabled("isSenseTimeSdkOn");
    }

    public static boolean isShouldMultipleVideosOn() {
        return isEnabled("isShouldMultipleVideosOn");
    }

    /**
     * The three voice-effect accessors here read keys built on isSolviRio, not on their method
     * names: Enabled, FeatureOn and Supported, in that order.
     */
    public static boolean isVoiceEffectEnabled() {
        return isEnabled("isSolviRioEnabled");
    }

    public static boolean isVoiceEffectFeatureOn() {
        return isEnabled("isSolviRioFeatureOn");
    }

    public static boolean isVoiceEffectSupported() {
        return isEnabled("isSolviRioSupported");
    }

    public static boolean isSpeedOn() {
        return isEnabled("isSpeedOn");
    }

    public static boolean isSspPlayerEnabled() {
        return isEnabled("isSspPlayerEnabled");
    }

    /**
     * isStBeautifyOn and isStMagicOn are separate from isSenseTimeSdkOn, and no accessor here
     * checks the SDK switch first.
     */
    public static boolean isStBeautifyOn() {
        return isEnabled("isStBeautifyOn");
    }

    public static boolean isStMagicOn() {
        return isEnabled("isStMagicOn");
    }

    public static boolean isStickerEnabled() {
        return isEnabled("isStickerEnabled");
    }

    public static boolean isStickerMenuEnabled() {
        return isEnabled("isStickerMenuEnabled");
    }

    public static boolean isStitchEnabled() {
        return isEnabled("isStitchEnabled");
    }

    public static boolean isTab7FlagOn() {
        return isEnabled("isTab7FlagOn");
    }

    public static boolean isTemplateAvailable() {
        return isEnabled("isTemplateAvailable");
    }

    /**
     * Template has three keys, Available, Enabled and Supported, and each is looked up on its own.
     */
    public static boolean isTemplateEnabled() {
        return isEnabled("isTemplateEnabled");
    }

    public static boolean isTemplateSupported() {
        return isEnabled("isTemplateSupported");
    }

    public static boolean isTextEnabled() {
        return isEnabled("isTextEnabled");
    }

    public static boolean isTextMenuEnabled() {
        return isEnabled("isTextMenuEnabled");
    }

    public static boolean isTimerOn() {
        return isEnabled("isTimerOn");
    }

    public static boolean isTransitionEffectEnabled() {
        return isEnabled("isTransitionEffectEnabled");
    }

    public static boolean isTransitionEffectSupported() {
        return isEnabled("isTransitionEffectSupported");
    }

    public static boolean isTrimEnabled() {
        return isEnabled("isTrimEnabled");
    }

    public static boolean isTrimMenuEnabled() {
        return isEnabled("isTrimMenuEnabled");
    }

    public static boolean isVoiceEffectsMenuEnabled() {
        return isEnabled("isVoiceEffectsMenuEnabled");
    }

    /**
     * The plural isVoiceEffectsSupported reads its own key. It is distinct from the singular
     * isVoiceEffectSupported above, which reads isSolviRioSupported, so the two can return
     * different values.
     */
    public static boolean isVoiceEffectsSupported() {
        return isEnabled("isVoiceEffectsSupported");
    }

    /**
     * Voice-over has three keys (Enabled, FlagOn, MenuEnabled), and each is queried independently.
     */
    public static boolean isVoiceOverEnabled() {
        return isEnabled("isVoiceOverEnabled");
    }

    public static boolean isVoiceOverFlagOn() {
        return isEnabled("isVoiceOverFlagOn");
    }

    public static boolean isVoiceOverMenuEnabled() {
        return isEnabled("isVoiceOverMenuEnabled");
    }

    /**
     * Like every readable-name accessor, this returns false whenever AppRuntimeConfig has no
     * FeatureChecker.
     */
    public static boolean isZoomEnabled() {
        return isEnabled("isZoomEnabled");
    }
}
