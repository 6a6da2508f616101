/*
 * Forwards media-editing analytics calls to one or two tracking back ends, chosen on every call by
 * a shared integer track type. Callers get the shared reporter through getInstance, set the type
 * with setTrackType, then call the report methods. Each report method wraps its work in two Action
 * lambdas and hands them to runIfSupported, which runs the first when SSZTrackTypeUtils reports V1
 * support for the type and the second when it reports V2 support. V1 work goes to
 * MediaTracker.getTrackingClient(); V2 work builds an event with an EventTracker2 factory method
 * and passes it to the EventTracker held in client. Most methods do nothing for V1, and every
 * lambda runs on the calling thread before the report method returns.
 */
package app.media.tracking;

import androidx.annotation.NonNull;

import app.tracking9.EventTracker;
import app.tracking9.EventTracker2;
import seltetix.MediaCaptureReport;
import com.dalveren.sz.sysalia.SysaLiaSupportLibrary;
import com.dalveren.sz.sysalia.config.SSZTrackTypeUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonArray;

/**
 * Holds the V2 client and the track type that every report method reads at call time. Changing the
 * type affects only calls made after the change; events already reported are left as they were.
 */
public class EventReporter {

    /**
     * Created once per instance in the constructor and read by every V2 branch. It is public and
     * not final, so code that assigns it changes where all later V2 events of this instance go.
     */
    public EventTracker client;
    /**
     * Holds Java's int default of 0 until setTrackType runs. runIfSupported reads it afresh on
     * every call instead of keeping the result of earlier support checks.
     */
    public int trackType;

    /**
     * Initialization-on-demand holder: the JVM initializes this nested class, and so builds
     * INSTANCE, the first time the class is touched. Class initialization runs at most once even
     * when threads race, and it waits until then to make the constructor's call into
     * SysaLiaSupportLibrary.
     */
    public static final class SingletonHolder {
        public static final EventReporter INSTANCE = new EventReporter();

        /**
         * Returns the same object on every call, because INSTANCE is final and cannot be
         * reassigned after the holder is initialized.
         */
        public static EventReporter get() {
            return INSTANCE;
        }
    }

    /**
     * Goes through the holder, so loading EventReporter itself, for instance to use its Action
     * type, does not build the reporter or its client.
     */
    public static EventReporter getInstance() {
        return SingletonHolder.get();
    }

    /**
     * The constructor is public, so a direct call builds a separate reporter with its own client
     * and its own trackType, starting at 0. setTrackType on the instance from getInstance does not
     * reach it.
     */
    public EventReporter() {
        // Construction asks SysaLiaSupportLibrary for the application context, so the first
        // getInstance call must come after that library can supply one.
        client = new EventTracker(SysaLiaSupportLibrary.get().getApplicationContext());
    }

    // Runs the first action for V1 tracking and the second for V2 tracking, as enabled by the track type.
    public void runIfSupported(Action v1, Action v2) {
        // The two checks are independent rather than if/else. A track type that both checks accept
        // runs V1 and then V2, in that order, and a type that neither accepts reports nothing.
        if (SSZTrackTypeUtils.isSupportV1(trackType)) {
            // If v1 throws, the exception leaves this method before the V2 check, so that call
            // sends no V2 event.
            v1.invoke();
        }
        if (SSZTrackTypeUtils.isSupportV2(trackType)) {
            // Both actions run directly here on the caller's thread; nothing is queued or deferred
            // at this level.
            v2.invoke();
        }
    }

    /**
     * V2 only. The four strings go in the same order into EventTracker2.nextButtonClick, and the
     * result is sent with trackNextButtonClick. reportCaptionEdit uses the same builder and send
     * pair.
     */
    public void reportPageView(String page, String pageTag, String position, String positionTag) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackNextButtonClick(EventTracker2.nextButtonClick(
                            page,
                            pageTag,
                            position,
                            positionTag
                    ));
                }
        );
    }

    /**
     * page, pageTag, position and type reach only V2; position3 and id reach only V1. position2
     * and action go to both, and in V1 action also chooses which call runs.
     */
    public void reportEditAction(String page, String pageTag, String position, String position2, String action, String type, String position3, int id) {
        runIfSupported(
                () -> {
                    // A switch on a String calls action.hashCode(), so a null action throws
                    // NullPointerException here when V1 is enabled. Because the throw escapes the
                    // V1 action, the V2 event is skipped too. Any other value outside the three
                    // cases matches nothing and logs no V1 event, while V2 still receives the
                    // action as given.
                    switch (action) {
                        case "discard":
                            // Each case makes its own getTrackingClient() call with the same three
                            // arguments, position2, position3 and id; only the method called
                            // differs.
                            MediaTracker.getTrackingClient().trackStartOverDiscardClick(position2, position3, id);
                            break;
                        case "cancel":
                            MediaTracker.getTrackingClient().trackStartOverCancelClick(position2, position3, id);
                            break;
                        case "start_over":
                            MediaTracker.getTrackingClient().trackStartOverPopupClick(position2, position3, id);
                            break;
                    }
                },
                () -> {
                    client.trackOptionChoose(EventTracker2.optionChoose(
                            page,
                            pageTag,
                            position,
                            position2,
                            action,
                            type
                    ));
                }
        );
    }

    /**
     * V2 only. material is the fifth and last argument to effectCursorSlide, after the same four
     * page and position strings that reportPageView sends.
     */
    public void reportExposure(String page, String pageTag, String position, String positionTag, String material) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackEffectCursorSlide(EventTracker2.effectCursorSlide(
                            page,
                            pageTag,
                            position,
                            positionTag,
                            material
                    ));
                }
        );
    }

    /**
     * V2 only. All ten arguments go to pageTime in declared order, with startTime kept as a long.
     * template and template2 are separate strings that fill their own slots on either side of
     * page.
     */
    public void reportClick(int valid, String template, String page, String template2, long startTime, String type, String position, String material, String eventId, String instance) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackPageTime(EventTracker2.pageTime(
                            valid,
                            template,
                            page,
                            template2,
                            startTime,
                            type,
                            position,
                            material,
                            eventId,
                            instance
                    ));
                }
        );
    }

    /**
     * V2 only. The nine arguments go to effectInfo in declared order. filterIndex, strategy and
     * percentage are ints, so swapping two of them at a call site still compiles and moves the
     * values into the wrong slots.
     */
    public void reportDownload(int valid, String page, String pageTag, String position, String category, int filterIndex, String type, int strategy, int percentage) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackEffectInfo(EventTracker2.effectInfo(
                            valid,
                            page,
                            pageTag,
                            position,
                            category,
                            filterIndex,
                            type,
                            strategy,
                            percentage
                    ));
                }
        );
    }

    /**
     * V2 only. The event goes out as a record-sound button click, with valid first and strategy as
     * the last string.
     */
    public void reportPublish(int valid, String page, String pageTag, String position, String strategy) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackRecordSoundButtonClick(EventTracker2.recordSoundButtonClick(
                            valid,
                            page,
                            pageTag,
                            position,
                            strategy
                    ));
                }
        );
    }

    /**
     * V2 only. The six arguments go in order to effectItemImpression. The shape matches
     * reportDownload's first six, minus type, strategy and percentage.
     */
    public void reportUpload(int valid, String page, String pageTag, String position, String category, int filterIndex) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackEffectItemImpression(EventTracker2.effectItemImpression(
                            valid,
                            page,
                            pageTag,
                            position,
                            category,
                            filterIndex
                    ));
                }
        );
    }

    /**
     * Both back ends receive category and position2. V1 also takes strategy, percentage and type2,
     * which V2 does not. V2 takes the ten string parameters from page through position3 in
     * declared order.
     */
    public void reportExport(String page, String pageTag, String position, String category, String filterIndex, String position2, String category2, String type, String filterId, String position3, boolean strategy, int percentage, int type2) {
        runIfSupported(
                () -> {
                    // The V1 argument order is category, position2, strategy, percentage, type2,
                    // which is not the order in which they are declared in the signature.
                    MediaTracker.getTrackingClient().trackHotMusicImpression(category, position2, strategy, percentage, type2);
                },
                () -> {
                    // reportPreset sends the same musicShow event but fills its ten slots from
                    // different parameters. The meaning of each slot is therefore fixed by its
                    // place in the call, not by the parameter name used here.
                    client.trackMusicShow(EventTracker2.musicShow(
                            page,
                            pageTag,
                            position,
                            category,
                            filterIndex,
                            position2,
                            category2,
                            type,
                            filterId,
                            position3
                    ));
                }
        );
    }

    /**
     * V2 only. The four strings go to effectRetryClick in order, with type last.
     */
    public void reportShare(String page, String pageTag, String position, String type) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackEffectRetryClick(EventTracker2.effectRetryClick(
                            page,
                            pageTag,
                            position,
                            type
                    ));
                }
        );
    }

    /**
     * V2 only. The event is built by saveEffect. filterIndex is a String here and is passed on
     * unchanged, as is positionId.
     */
    public void reportFilter(String page, String pageTag, String position, String positionId, String type, String filterIndex) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackSaveEffect(EventTracker2.saveEffect(
                            page,
                            pageTag,
                            position,
                            positionId,
                            type,
                            filterIndex
                    ));
                }
        );
    }

    /**
     * V2 only. The four strings, with positionId third and filterIndex last, go to
     * effectRetryShow.
     */
    public void reportEffect(String page, String pageTag, String positionId, String filterIndex) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackEffectRetryShow(EventTracker2.effectRetryShow(
                            page,
                            pageTag,
                            positionId,
                            filterIndex
                    ));
                }
        );
    }

    /**
     * V2 only. An SDK back-button click is built from the int valid and three strings.
     */
    public void reportSticker(int valid, String page, String pageTag, String position) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackSdkBackButtonClick(EventTracker2.sdkBackButtonClick(
                            valid,
                            page,
                            pageTag,
                            position
                    ));
                }
        );
    }

    /**
     * V2 only. editType and filterType are Strings in this method and go first and fifth to
     * enterMediaEffectPage, whereas reportTemplate takes the same names as ints.
     */
    public void reportMusic(String editType, String page, String pageTag, String position, String filterType, String type2) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackEnterMediaEffectPage(EventTracker2.enterMediaEffectPage(
                            editType,
                            page,
                            pageTag,
                            position,
                            filterType,
                            type2
                    ));
                }
        );
    }

    /**
     * V2 only. The eight arguments go to selectMediaClick in order, mixing the ints editType,
     * filterType and type3 with strings.
     */
    public void reportTemplate(int editType, String page, String pageTag, String position, int filterType, String type2, int type3, String type4) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackSelectMediaClick(EventTracker2.selectMediaClick(
                            editType,
                            page,
                            pageTag,
                            position,
                            filterType,
                            type2,
                            type3,
                            type4
                    ));
                }
        );
    }

    /**
     * V1 gets position, type, type2 and isFacet; V2 gets page, pageTag, category, position, valid
     * and isFacet. position and isFacet are the only values both back ends receive.
     */
    public void reportRecordStart(String page, String pageTag, String category, String position, boolean valid, boolean isFacet, String type, int type2) {
        runIfSupported(
                () -> {
                    // isFacet moves from its declared place to the last slot of the V1 call, after
                    // type and the int type2.
                    MediaTracker.getTrackingClient().trackMusicLibraryView(position, type, type2, isFacet);
                },
                () -> {
                    client.trackEnterMusicLibraryPage(EventTracker2.enterMusicLibraryPage(
                            page,
                            pageTag,
                            category,
                            position,
                            valid,
                            isFacet
                    ));
                }
        );
    }

    /**
     * V2 only. endTime is a long and is the last of the six arguments to
     * selectYourCoverButtonClick. No start time is taken, so no interval is computed here.
     */
    public void reportRecordResult(int editType, String page, String pageTag, String position, String filterIndex, long endTime) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackSelectYourCoverButtonClick(EventTracker2.selectYourCoverButtonClick(
                            editType,
                            page,
                            pageTag,
                            position,
                            filterIndex,
                            endTime
                    ));
                }
        );
    }

    /**
     * type and strategy reach both back ends. V1 also takes percentage, type2 and type3; V2 also
     * takes page, pageTag, position, positionTag and valid.
     */
    public void reportPreview(String page, String pageTag, String position, String positionTag, String type, boolean valid, boolean strategy, int percentage, String type2, int type3) {
        runIfSupported(
                () -> {
                    MediaTracker.getTrackingClient().trackCreateViewEvent(type, percentage, type2, type3, strategy);
                },
                () -> {
                    client.trackEnterVideoCreatePage(EventTracker2.enterVideoCreatePage(
                            page,
                            pageTag,
                            position,
                            positionTag,
                            type,
                            valid,
                            strategy
                    ));
                }
        );
    }

    /**
     * The fifteen parameters split between the back ends. V1 takes type, positionTag, type2,
     * percentage and type3; V2 takes editType, page, pageTag, type, position, type4, type5, type6,
     * type7, position3 and type8. type is the only value both receive.
     */
    public void reportEdit(int editType, String page, String pageTag, String type, String position, String positionTag, String type2, int percentage, String type3, String type4, int type5, String type6, int type7, String position3, int type8) {
        runIfSupported(
                () -> {
                    MediaTracker.getTrackingClient().trackCaptureClick(type, positionTag, type2, percentage, type3);
                },
                () -> {
                    client.trackShootVideo(EventTracker2.shootVideo(
                            editType,
                            page,
                            pageTag,
                            type,
                            position,
                            type4,
                            type5,
                            type6,
                            type7,
                            position3,
                            type8
                    ));
                }
        );
    }

    /**
     * V1 gets isClick, type, type2, isFacet and type3. V2 gets the first seven parameters, page
     * through isFacet, in declared order. isClick and isFacet go to both.
     */
    public void reportTrim(String page, String method, String discovery, String isClick, String category, boolean valid, boolean isFacet, int type, String type2, String type3) {
        runIfSupported(
                () -> {
                    MediaTracker.getTrackingClient().trackEditViewEvent(isClick, type, type2, isFacet, type3);
                },
                () -> {
                    client.trackEnterVideoEditPage(EventTracker2.enterVideoEditPage(
                            page,
                            method,
                            discovery,
                            isClick,
                            category,
                            valid,
                            isFacet
                    ));
                }
        );
    }

    /**
     * V1 gets only type and position. V2 gets every parameter except position, with strategy as a
     * String and percentage and type2 as ints.
     */
    public void reportCrop(int editType, String page, String pageTag, String type, String strategy, String position, int percentage, int type2) {
        runIfSupported(
                () -> {
                    MediaTracker.getTrackingClient().trackDeleteConfirmClick(type, position);
                },
                () -> {
                    client.trackShootVideoDelete(EventTracker2.shootVideoDelete(
                            editType,
                            page,
                            pageTag,
                            type,
                            strategy,
                            percentage,
                            type2
                    ));
                }
        );
    }

    /**
     * V1 takes discovery, type, isClick, category, type2 and type3; V2 takes the first six
     * parameters in declared order. The V1 call lists isClick before category, while V2 lists
     * category before isClick. Both are booleans, so the compiler would not catch a swap.
     */
    public void reportSave(String page, String pageTag, String method, String discovery, boolean category, boolean isClick, int type, String type2, String type3) {
        runIfSupported(
                () -> {
                    MediaTracker.getTrackingClient().trackLibraryViewEvent(discovery, type, isClick, category, type2, type3);
                },
                () -> {
                    client.trackEnterVideoLibraryPage(EventTracker2.enterVideoLibraryPage(
                            page,
                            pageTag,
                            method,
                            discovery,
                            category,
                            isClick
                    ));
                }
        );
    }

    /**
     * V2 only. The seven arguments go to speedInfo in order, with type2 as the single int among
     * strings.
     */
    public void reportClip(String page, String pageTag, String position, String type, String position2, int type2, String type3) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackSpeedInfo(EventTracker2.speedInfo(
                            page,
                            pageTag,
                            position,
                            type,
                            position2,
                            type2,
                            type3
                    ));
                }
        );
    }

    /**
     * V1 gets position, type2, valid, type3 and type4; V2 gets editType, page, pageTag, position
     * and type. position is the only value shared, and valid is a boolean here, unlike the int
     * valid of most V2-only methods.
     */
    public void reportCapture(int editType, String page, String pageTag, String type, String position, String type2, boolean valid, String type3, int type4) {
        runIfSupported(
                () -> {
                    MediaTracker.getTrackingClient().trackFlashClick(position, type2, valid, type3, type4);
                },
                () -> {
                    client.trackFlashlightButtonClick(EventTracker2.flashlightButtonClick(
                            editType,
                            page,
                            pageTag,
                            position,
                            type
                    ));
                }
        );
    }

    /**
     * V1 makes the same trackEditToolClick call as reportError, reportAlbum, reportSpeedChange,
     * reportVoiceEffect and reportVideoSession, here with category and type as its first two
     * arguments. V2 sends a sticker button click with page, pageTag, position and category, so
     * category reaches both.
     */
    public void reportBeauty(String page, String pageTag, String position, String category, String type, int id, boolean isOpen, boolean options, int type2) {
        runIfSupported(
                () -> {
                    MediaTracker.getTrackingClient().trackEditToolClick(category, type, id, isOpen, options, type2);
                },
                () -> {
                    client.trackStickerButtonClick(EventTracker2.stickerButtonClick(
                            page,
                            pageTag,
                            position,
                            category
                    ));
                }
        );
    }

    /**
     * V2 only. The event is built by textFontInfo and sent through trackTextStyleImpression, with
     * positionId last.
     */
    public void reportImport(int valid, String page, String pageTag, String position, String positionId) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackTextStyleImpression(EventTracker2.textFontInfo(
                            valid,
                            page,
                            pageTag,
                            position,
                            positionId
                    ));
                }
        );
    }

    /**
     * V2 only. The nine arguments go to stickerInfo in order, with the ints type, type3 and type4
     * placed between strings.
     */
    public void reportMerge(String page, String pageTag, String position, String category, int type, String type2, int type3, int type4, String type5) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackStickerInfo(EventTracker2.stickerInfo(
                            page,
                            pageTag,
                            position,
                            category,
                            type,
                            type2,
                            type3,
                            type4,
                            type5
                    ));
                }
        );
    }

    /**
     * V2 only. A function button click is built from valid and four strings, with strategy last.
     */
    public void reportFunctionButtonClick(int valid, String page, String pageTag, String position, String strategy) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackFunctionButtonClick(EventTracker2.functionButtonClick(
                            valid,
                            page,
                            pageTag,
                            position,
                            strategy
                    ));
                }
        );
    }

    /**
     * V2 only. The six arguments go to stickerItemImpression, with filterIndex as the last, int
     * argument.
     */
    public void reportCompress(int valid, String page, String pageTag, String position, String positionId, int filterIndex) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackStickerItemImpression(EventTracker2.stickerItemImpression(
                            valid,
                            page,
                            pageTag,
                            position,
                            positionId,
                            filterIndex
                    ));
                }
        );
    }

    /**
     * V2 only. This has the same shape as reportFunctionButtonClick, with positionId in the fifth
     * slot where that method passes strategy.
     */
    public void reportFunctionButtonImpression(int valid, String page, String pageTag, String position, String positionId) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackFunctionButtonImpression(EventTracker2.functionButtonImpression(
                            valid,
                            page,
                            pageTag,
                            position,
                            positionId
                    ));
                }
        );
    }

    /**
     * V2 only. A stitch guide pop click is built from valid and three strings.
     */
    public void reportRotate(int valid, String page, String pageTag, String position) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackStitchGuidePopClick(EventTracker2.stitchGuidePopClick(
                            valid,
                            page,
                            pageTag,
                            position
                    ));
                }
        );
    }

    /**
     * V2 only. A function panel impression with the same argument shape as
     * reportFunctionButtonImpression.
     */
    public void reportSubtitle(int valid, String page, String pageTag, String position, String positionId) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackFunctionPanelImpression(EventTracker2.functionPanelImpression(
                            valid,
                            page,
                            pageTag,
                            position,
                            positionId
                    ));
                }
        );
    }

    /**
     * V2 only. A stitch guide pop impression with the same argument shape as reportRotate's click.
     */
    public void reportSpeed(int valid, String page, String pageTag, String position) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackStitchGuidePopImpression(EventTracker2.stitchGuidePopImpression(
                            valid,
                            page,
                            pageTag,
                            position
                    ));
                }
        );
    }

    /**
     * V2 only. The six strings from page to type go to switchVolumeScore in declared order.
     */
    public void reportVolume(String method, int editType, String page, String pageTag, String position, String category, String position2, String type) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackSwitchVolumeScore(EventTracker2.switchVolumeScore(
                            page,
                            pageTag,
                            position,
                            category,
                            position2,
                            type
                    ));
                }
        );
    }

    /**
     * V2 only. The boolean category becomes an int flag for iconFoldButtonClick: true is sent as 1
     * and false as 0.
     */
    public void reportIconFoldButtonClick(int valid, String page, String pageTag, String position, String positionId, boolean category) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackIconFoldButtonClick(EventTracker2.iconFoldButtonClick(
                            valid,
                            page,
                            pageTag,
                            position,
                            positionId,
                            category ? 1 : 0
                    ));
                }
        );
    }

    /**
     * V2 only. The eight arguments go to templateCancelSelectMediaClick in order, with fileName
     * and type as ints.
     */
    public void reportFrame(int valid, String page, String pageTag, String position, String positionId, int fileName, String position2, int type) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackTemplateCancelSelectMediaClick(EventTracker2.templateCancelSelectMediaClick(
                            valid,
                            page,
                            pageTag,
                            position,
                            positionId,
                            fileName,
                            position2,
                            type
                    ));
                }
        );
    }

    /**
     * V2 only. Same shape and same boolean-to-1/0 conversion as reportIconFoldButtonClick, but
     * sent as an icon fold button impression.
     */
    public void reportAudioMix(int valid, String page, String pageTag, String position, String positionId, boolean category) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackIconFoldButtonImpression(EventTracker2.iconFoldButtonImpression(
                            valid,
                            page,
                            pageTag,
                            position,
                            positionId,
                            category ? 1 : 0
                    ));
                }
        );
    }

    /**
     * V2 only. A template library media tab switch is built from valid and five strings.
     */
    public void reportOverlay(int valid, String page, String pageTag, String position, String positionId, String type) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackTemplateLibraryMediaTabSwitch(EventTracker2.templateLibraryMediaTabSwitch(
                            valid,
                            page,
                            pageTag,
                            position,
                            positionId,
                            type
                    ));
                }
        );
    }

    /**
     * Stores any int as given. SSZTrackTypeUtils interprets it later, on each report call, and
     * reports already made are not sent again under the new type.
     */
    public void setTrackType(int trackType) {
        this.trackType = trackType;
    }

    /**
     * V2 only. A template library page view is built from valid and three strings.
     */
    public void reportDuration(int valid, String page, String pageTag, String position) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackTemplateLibraryPageView(EventTracker2.templateLibraryPageView(
                            valid,
                            page,
                            pageTag,
                            position
                    ));
                }
        );
    }

    /**
     * V2 only. An item download failed event is built from valid plus six strings in declared
     * order.
     */
    public void reportText(int valid, String page, String pageTag, String position, String category, String position2, String type) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackItemDownloadFailed(EventTracker2.itemDownloadFailed(
                            valid,
                            page,
                            pageTag,
                            position,
                            category,
                            position2,
                            type
                    ));
                }
        );
    }

    /**
     * V2 only. A template media preview page view, with the int fileName last.
     */
    public void reportColor(int valid, String page, String pageTag, String position, String category, int fileName) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackTemplateMediaPreviewPageView(EventTracker2.templateMediaPreviewPageView(
                            valid,
                            page,
                            pageTag,
                            position,
                            category,
                            fileName
                    ));
                }
        );
    }

    /**
     * V2 only. startTime and endTime are both longs, separated by three strings, and both are
     * passed unchanged. No duration is computed here.
     */
    public void reportTimeline(int valid, String page, String pageTag, String position, long startTime, String type, String position2, String type2, long endTime) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackItemDownloadLoadingDuration(EventTracker2.itemDownloadLoadingDuration(
                            valid,
                            page,
                            pageTag,
                            position,
                            startTime,
                            type,
                            position2,
                            type2,
                            endTime
                    ));
                }
        );
    }

    /**
     * V2 only. A template next button click built from eight arguments, four of them ints.
     */
    public void reportLayer(int valid, String page, String pageTag, String position, int filterIndex, int fileName, String type, int type2) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackTemplateNextButtonClick(EventTracker2.templateNextButtonClick(
                            valid,
                            page,
                            pageTag,
                            position,
                            filterIndex,
                            fileName,
                            type,
                            type2
                    ));
                }
        );
    }

    /**
     * V2 only. A layoutInfo event built from valid plus six strings.
     */
    public void reportFilterApplied(int valid, String page, String pageTag, String position, String type, String position2, String type2) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackLayoutInfo(EventTracker2.layoutInfo(
                            valid,
                            page,
                            pageTag,
                            position,
                            type,
                            position2,
                            type2
                    ));
                }
        );
    }

    /**
     * V2 only. The nine arguments go to templatePreviewPageMediaClick in order, with percentage
     * last after the int type2.
     */
    public void reportMask(int valid, String page, String pageTag, String position, int filterIndex, int fileName, String type, int type2, int percentage) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackTemplatePreviewPageMediaClick(EventTracker2.templatePreviewPageMediaClick(
                            valid,
                            page,
                            pageTag,
                            position,
                            filterIndex,
                            fileName,
                            type,
                            type2,
                            percentage
                    ));
                }
        );
    }

    /**
     * V2 only. A library media tab switch built from valid and five strings, with position2 last.
     */
    public void reportKeyframe(int valid, String page, String pageTag, String position, String type, String position2) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackLibraryMediaTabSwitch(EventTracker2.libraryMediaTabSwitch(
                            valid,
                            page,
                            pageTag,
                            position,
                            type,
                            position2
                    ));
                }
        );
    }

    /**
     * V2 only. Unlike reportClick and reportTimeline, startTime and endTime are ints here and are
     * passed to templatePreviewPageView as given.
     */
    public void reportAnimation(int valid, String template, String page, String template2, int startTime, int endTime, String type, int type2) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackTemplatePreviewPageView(EventTracker2.templatePreviewPageView(
                            valid,
                            template,
                            page,
                            template2,
                            startTime,
                            endTime,
                            type,
                            type2
                    ));
                }
        );
    }

    /**
     * V1 logs a local music view impression from discovery, type3, type4, filterIndex, type7,
     * filterId and position2. V2 reuses musicShow with page, pageTag, type, discovery, type2
     * through type6, and position. discovery, type3 and type4 reach both.
     */
    public void reportPreset(String page, String pageTag, String type, String discovery, String type2, String type3, String type4, String type5, String type6, String position, int filterIndex, String type7, int filterId, int position2) {
        runIfSupported(
                () -> {
                    // position2 is an int in this method and goes last to V1, after the int
                    // filterId.
                    MediaTracker.getTrackingClient().trackLocalMusicViewImpression(discovery, type3, type4, filterIndex, type7, filterId, position2);
                },
                () -> {
                    client.trackMusicShow(EventTracker2.musicShow(
                            page,
                            pageTag,
                            type,
                            discovery,
                            type2,
                            type3,
                            type4,
                            type5,
                            type6,
                            position
                    ));
                }
        );
    }

    /**
     * V2 only. A template proceeding duration event, with endTime as a long in the last slot.
     */
    public void reportFade(int valid, String page, String pageTag, String position, String type, long endTime) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackTemplateProceedingDuration(EventTracker2.templateProceedingDuration(
                            valid,
                            page,
                            pageTag,
                            position,
                            type,
                            endTime
                    ));
                }
        );
    }

    /**
     * V2 only. A magic button click, with method first and the two template strings on either side
     * of page.
     */
    public void reportZoom(String method, String template, String page, String template2, String type, int filterIndex) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackMagicButtonClick(EventTracker2.magicButtonClick(
                            method,
                            template,
                            page,
                            template2,
                            type,
                            filterIndex
                    ));
                }
        );
    }

    /**
     * V2 only. A template select media click built from eight arguments in order.
     */
    public void reportPan(int valid, String page, String pageTag, String position, String type, int filterIndex, String position2, int type2) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackTemplateSelectMediaClick(EventTracker2.templateSelectMediaClick(
                            valid,
                            page,
                            pageTag,
                            position,
                            type,
                            filterIndex,
                            position2,
                            type2
                    ));
                }
        );
    }

    /**
     * V1 logs type, method, the JsonArray strategy and editType. V2 sends a magic choose abandon
     * with page, pageTag, position and type.
     */
    public void reportRecordSession(String page, String pageTag, String position, String type, String method, JsonArray strategy, int editType) {
        runIfSupported(
                () -> {
                    MediaTracker.getTrackingClient().trackMagicGiveUpConfirm(type, method, strategy, editType);
                },
                () -> {
                    client.trackMagicChooseAbandon(EventTracker2.magicChooseAbandon(
                            page,
                            pageTag,
                            position,
                            type
                    ));
                }
        );
    }

    /**
     * V1 is the shared trackEditToolClick, fed position2 and type first. V2 sends a text button
     * click with page, pageTag, position and position2, so position2 reaches both.
     */
    public void reportError(String page, String pageTag, String position, String position2, String type, int id, boolean isOpen, boolean options, int type2) {
        runIfSupported(
                () -> {
                    MediaTracker.getTrackingClient().trackEditToolClick(position2, type, id, isOpen, options, type2);
                },
                () -> {
                    client.trackTextButtonClick(EventTracker2.textButtonClick(
                            page,
                            pageTag,
                            position,
                            position2
                    ));
                }
        );
    }

    public void reportMediaInfo(@NonNull MediaCaptureReport info) {
        // itemAlgoUsed is a Boolean: a null value counts as false, and because the null check
        // comes first in the &&, it is never unboxed while null.
        runIfSupported(
                () -> {
                    // info.eventBase must be non-null whenever V1 is enabled. The boxed durations
                    // become 0 when null; every other field is passed as it is.
                    MediaTracker.getTrackingClient().trackCaptureAction(info.eventBase.creationId, info.mode, info.captureMode, info.videoCaptureDuration == null ? 0 : info.videoCaptureDuration, info.videoMaxDuration == null ? 0 : info.videoMaxDuration, info.numSegments, info.magicUsed, info.segmentsCaptureMode, info.beautyUsed, info.timerUsed, info.musicId, info.musicName, null == info.musicDuration ? 0 : info.musicDuration, info.aspectRatio, info.indexNumber, info.beautyUsedV2, info.itemAlgoResults, info.itemAlgoUsed != null && info.itemAlgoUsed, info.speedSettingUsed);
                },
                () -> {
                    // V2 receives the whole report object rather than fields taken from it, so the
                    // V1 defaults for null durations and itemAlgoUsed do not apply to it.
                    client.trackActionMediaCaptured(info);
                }
        );
    }

    /**
     * V1 is the shared trackEditToolClick, fed position2 and type. V2 is a magic entrance click
     * with the same four strings that reportError sends as a text button click.
     */
    public void reportAlbum(String page, String pageTag, String position, String position2, String type, int id, boolean isOpen, boolean options, int type2) {
        runIfSupported(
                () -> {
                    MediaTracker.getTrackingClient().trackEditToolClick(position2, type, id, isOpen, options, type2);
                },
                () -> {
                    client.trackMagicEntranceClick(EventTracker2.magicEntranceClick(
                            page,
                            pageTag,
                            position,
                            position2
                    ));
                }
        );
    }

    /**
     * Only V2 records this, as text info that textInfo builds from thirteen arguments in
     * declared order.
     */
    public void reportProjectSave(String technical, String page, String pageTag, String position, int filterIndex, int type, String position2, String type2, int percentage, long startTime, long endTime, String position3, String method3) {
        runIfSupported(
                () -> {},
                () -> {
                    // technical is the only parameter not passed as given. It goes through
                    // MediaPageHelper.parseIntSafe first, and the result fills the first slot of
                    // textInfo.
                    client.trackTextInfo(EventTracker2.textInfo(
                            MediaPageHelper.parseIntSafe(technical),
                            page,
                            pageTag,
                            position,
                            filterIndex,
                            type,
                            position2,
                            type2,
                            percentage,
                            startTime,
                            endTime,
                            position3,
                            method3
                    ));
                }
        );
    }

    /**
     * V2 only. position3 is a String array, and the method passes on the same array reference.
     * isClicked is last. The builder is mediaAlgorithmResult and the send method is
     * trackActionMediaItemAlgo.
     */
    public void reportPlaybackState(int valid, String page, String pageTag, String position, String category, String position2, int filterIndex, String[] position3, boolean isClicked) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackActionMediaItemAlgo(EventTracker2.mediaAlgorithmResult(
                            valid,
                            page,
                            pageTag,
                            position,
                            category,
                            position2,
                            filterIndex,
                            position3,
                            isClicked
                    ));
                }
        );
    }

    /**
     * V2 only. A magic info event built from eight arguments, with the int id seventh.
     */
    public void reportSearch(String type, String technical, String strategy, String position, String category, String position2, int id, String type2) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackMagicInfo(EventTracker2.magicInfo(
                            type,
                            technical,
                            strategy,
                            position,
                            category,
                            position2,
                            id,
                            type2
                    ));
                }
        );
    }

    /**
     * V1 gets position, category, type2, position2 and filterIndex; V2 gets editType, page, type,
     * position and positionId. Here position2 is an int and filterIndex a boolean, and position is
     * the only value both back ends receive.
     */
    public void reportTag(int editType, String page, String type, String position, String positionId, String category, String type2, int position2, boolean filterIndex) {
        runIfSupported(
                () -> {
                    MediaTracker.getTrackingClient().trackTimerClick(position, category, type2, position2, filterIndex);
                },
                () -> {
                    client.trackTimerInfo(EventTracker2.timerInfo(
                            editType,
                            page,
                            type,
                            position,
                            positionId
                    ));
                }
        );
    }

    /**
     * V2 only. An activity magic shoot pop built from valid and four strings.
     */
    public void reportLogin(int valid, String page, String pageTag, String position, String positionId) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackActivityMagicShootPop(EventTracker2.activityMagicShootPop(
                            valid,
                            page,
                            pageTag,
                            position,
                            positionId
                    ));
                }
        );
    }

    /**
     * V2 only. A magic item impression, with the int id last after type.
     */
    public void reportCollection(int valid, String page, String pageTag, String position, String positionId, String type, int id) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackMagicItemImpression(EventTracker2.magicItemImpression(
                            valid,
                            page,
                            pageTag,
                            position,
                            positionId,
                            type,
                            id
                    ));
                }
        );
    }

    /**
     * V2 only. A timer-to-pause button click built from valid and three strings.
     */
    public void reportVoice(int valid, String page, String pageTag, String position) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackTimerToPauseButtonClick(EventTracker2.timerToPauseButtonClick(
                            valid,
                            page,
                            pageTag,
                            position
                    ));
                }
        );
    }

    /**
     * V2 only. technical is passed here as a String, whereas reportProjectSave converts it first.
     * The eight strings go to addEffect in declared order.
     */
    public void reportAccount(String technical, String page, String pageTag, String category, String position, String type, String position2, String position3) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackAddEffect(EventTracker2.addEffect(
                            technical,
                            page,
                            pageTag,
                            category,
                            position,
                            type,
                            position2,
                            position3
                    ));
                }
        );
    }

    /**
     * V2 only. A magic pop impression built from five strings, with the int filterIndex last.
     */
    public void reportLocation(String page, String pageTag, String position, String type, String category, int filterIndex) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackMagicPopImpression(EventTracker2.magicPopImpression(
                            page,
                            pageTag,
                            position,
                            type,
                            category,
                            filterIndex
                    ));
                }
        );
    }

    /**
     * V2 only. A timer-to-pause info event whose last three arguments are the ints filterIndex,
     * fileName and type.
     */
    public void reportScan(int valid, String page, String pageTag, String position, String positionId, int filterIndex, int fileName, int type) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackTimerToPauseInfo(EventTracker2.timerToPauseInfo(
                            valid,
                            page,
                            pageTag,
                            position,
                            positionId,
                            filterIndex,
                            fileName,
                            type
                    ));
                }
        );
    }

    /**
     * V2 only. A beautify button click, with category before position, as declared.
     */
    public void reportGallery(String page, String pageTag, String category, String position) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackBeautifyButtonClick(EventTracker2.beautifyButtonClick(
                            page,
                            pageTag,
                            category,
                            position
                    ));
                }
        );
    }

    /**
     * V2 only. A magic-used-to-shoot time event, with filterIndex as the last, int argument.
     */
    public void reportMusicPick(int valid, String page, String pageTag, String position, String category, int filterIndex) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackMagicUsedToShootTime(EventTracker2.magicUsedToShootTime(
                            valid,
                            page,
                            pageTag,
                            position,
                            category,
                            filterIndex
                    ));
                }
        );
    }

    /**
     * V2 only. A timer-to-pause panel impression built from valid and three strings.
     */
    public void reportGesture(int valid, String page, String pageTag, String position) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackTimerToPausePanelImpression(EventTracker2.timerToPausePanelImpression(
                            valid,
                            page,
                            pageTag,
                            position
                    ));
                }
        );
    }

    /**
     * V2 only. The sixteen arguments go to beautifyInfo in declared order. Twelve of them are
     * ints, so a shifted or swapped int at a call site compiles and moves values into other slots.
     */
    public void reportFullRecord(int valid, String page, String pageTag, String type, int id, int curveId, int percentage, int id2, int percentage2, int id3, String position, int id4, int curveId3, int id5, int curveId4, int id6) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackBeautifyInfo(EventTracker2.beautifyInfo(
                            valid,
                            page,
                            pageTag,
                            type,
                            id,
                            curveId,
                            percentage,
                            id2,
                            percentage2,
                            id3,
                            position,
                            id4,
                            curveId3,
                            id5,
                            curveId4,
                            id6
                    ));
                }
        );
    }

    /**
     * V2 only. A media effect entrance click built from seven strings, page through category.
     */
    public void reportStoryboard(String page, String pageTag, String type, String position, String position2, String position3, String category) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackMediaEffectEntranceClick(EventTracker2.mediaEffectEntranceClick(
                            page,
                            pageTag,
                            type,
                            position,
                            position2,
                            position3,
                            category
                    ));
                }
        );
    }

    /**
     * V2 only. A beautify item impression, with filterIndex last.
     */
    public void reportNetwork(int valid, String page, String pageTag, String position, String positionId, int filterIndex) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackBeautifyItemImpression(EventTracker2.beautifyItemImpression(
                            valid,
                            page,
                            pageTag,
                            position,
                            positionId,
                            filterIndex
                    ));
                }
        );
    }

    /**
     * V2 only. A media effect page view built from valid and three strings.
     */
    public void reportPermission(int valid, String page, String pageTag, String position) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackMediaEffectPageView(EventTracker2.mediaEffectPageView(
                            valid,
                            page,
                            pageTag,
                            position
                    ));
                }
        );
    }

    /**
     * V1 is the shared trackEditToolClick, fed position, category and filterIndex as its first
     * three arguments. V2 is a trimmer button click with page, pageTag, type and position, so
     * position reaches both.
     */
    public void reportSpeedChange(String page, String pageTag, String type, String position, String category, int filterIndex, boolean isOpen, boolean options, int type2) {
        runIfSupported(
                () -> {
                    MediaTracker.getTrackingClient().trackEditToolClick(position, category, filterIndex, isOpen, options, type2);
                },
                () -> {
                    client.trackTrimmerButtonClick(EventTracker2.trimmerButtonClick(
                            page,
                            pageTag,
                            type,
                            position
                    ));
                }
        );
    }

    /**
     * V2 only. A local media component add click built from valid and five strings.
     */
    public void reportDraft(int valid, String page, String pageTag, String position, String type, String position2) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackBkgdMagicLocalMediaCmptAddClick(EventTracker2.bkgdMagicLocalMediaCmptAddClick(
                            valid,
                            page,
                            pageTag,
                            position,
                            type,
                            position2
                    ));
                }
        );
    }

    /**
     * V2 only. startTime, a long, is the last of the six arguments to mediaLibraryLoadingDuration.
     * No end time is taken here.
     */
    public void reportCameraSwitch(int valid, String page, String pageTag, String position, String positionId, long startTime) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackMediaLibraryLoadingDuration(EventTracker2.mediaLibraryLoadingDuration(
                            valid,
                            page,
                            pageTag,
                            position,
                            positionId,
                            startTime
                    ));
                }
        );
    }

    /**
     * V2 only. A trimmer edit page next button click, with the ints filterIndex and fileName last.
     */
    public void reportFlash(int valid, String page, String pageTag, String position, int filterIndex, int fileName) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackTrimmerEditPageNextButtonClick(EventTracker2.trimmerEditPageNextButtonClick(
                            valid,
                            page,
                            pageTag,
                            position,
                            filterIndex,
                            fileName
                    ));
                }
        );
    }

    /**
     * V2 only. This has the same shape as reportDraft but is sent as an impression instead of an
     * add click.
     */
    public void reportFeedback(int valid, String page, String pageTag, String position, String type, String position2) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackBkgdMagicLocalMediaCmptImpression(EventTracker2.bkgdMagicLocalMediaCmptImpression(
                            valid,
                            page,
                            pageTag,
                            position,
                            type,
                            position2
                    ));
                }
        );
    }

    /**
     * V2 only. A media library page view built from valid and three strings.
     */
    public void reportOpenPage(int valid, String page, String pageTag, String position) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackMediaLibraryPageView(EventTracker2.mediaLibraryPageView(
                            valid,
                            page,
                            pageTag,
                            position
                    ));
                }
        );
    }

    /**
     * V2 only. A trimmer edit page view, with the int filterIndex before the String type.
     */
    public void reportShareTarget(int valid, String page, String pageTag, String position, int filterIndex, String type) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackTrimmerEditPageView(EventTracker2.trimmerEditPageView(
                            valid,
                            page,
                            pageTag,
                            position,
                            filterIndex,
                            type
                    ));
                }
        );
    }

    /**
     * V2 only. The twelve arguments go to bkgdMagicSelectLocalMedia in order, with five ints after
     * type and one more after position2.
     */
    public void reportCrash(int valid, String page, String pageTag, String position, String positionId, String type, int id, int curveId, int percentage, String position2, int id2, int curveId2) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackBkgdMagicSelectLocalMedia(EventTracker2.bkgdMagicSelectLocalMedia(
                            valid,
                            page,
                            pageTag,
                            position,
                            positionId,
                            type,
                            id,
                            curveId,
                            percentage,
                            position2,
                            id2,
                            curveId2
                    ));
                }
        );
    }

    /**
     * V2 only. A media next button click with the same shape as reportFlash.
     */
    public void reportQuality(int valid, String page, String pageTag, String position, int filterIndex, int fileName) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackMediaNextButtonClick(EventTracker2.mediaNextButtonClick(
                            valid,
                            page,
                            pageTag,
                            position,
                            filterIndex,
                            fileName
                    ));
                }
        );
    }

    /**
     * V2 only. A trimmerInfo event with the same shape as reportLayer.
     */
    public void reportBitrate(int valid, String page, String pageTag, String position, int filterIndex, int fileName, String type, int type2) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackTrimmerInfo(EventTracker2.trimmerInfo(
                            valid,
                            page,
                            pageTag,
                            position,
                            filterIndex,
                            fileName,
                            type,
                            type2
                    ));
                }
        );
    }

    /**
     * V1 takes type, method, position2, percentage and the booleans filterIndex and fileName. V2
     * takes editType, page, pageTag, type and position. type is the only value both receive.
     */
    public void reportTranscode(int editType, String page, String pageTag, String position, String type, String method, String position2, int percentage, boolean filterIndex, boolean fileName) {
        runIfSupported(
                () -> {
                    MediaTracker.getTrackingClient().trackSwitchCameraClick(type, method, position2, percentage, filterIndex, fileName);
                },
                () -> {
                    client.trackCameraButtonClick(EventTracker2.cameraButtonClick(
                            editType,
                            page,
                            pageTag,
                            type,
                            position
                    ));
                }
        );
    }

    /**
     * V2 only. A media preview page view, with method fourth and the int filterIndex before
     * position.
     */
    public void reportResolution(int valid, String page, String pageTag, String method, int filterIndex, String position) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackMediaPreviewPageView(EventTracker2.mediaPreviewPageView(
                            valid,
                            page,
                            pageTag,
                            method,
                            filterIndex,
                            position
                    ));
                }
        );
    }

    /**
     * V2 only. valid is a boxed Integer here and may be null. It is passed as given, and if the
     * receiving parameter is a primitive int, a null valid throws NullPointerException on
     * unboxing.
     */
    public void reportDeviceInfo(Integer valid, String page, String pageTag, String position, String positionId, String technical) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackUseThisTemplateButtonClick(EventTracker2.useThisTemplateButtonClick(
                            valid,
                            page,
                            pageTag,
                            position,
                            positionId,
                            technical
                    ));
                }
        );
    }

    /**
     * V2 only. eventName and eventTime lead the eight strings given to cancelAddEffect.
     */
    public void reportSdkEvent(String eventName, String eventTime, String technical, String page, String pageTag, String type, String position, String type2) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackCancelAddEffect(EventTracker2.cancelAddEffect(
                            eventName,
                            eventTime,
                            technical,
                            page,
                            pageTag,
                            type,
                            position,
                            type2
                    ));
                }
        );
    }

    /**
     * V1 is the shared trackEditToolClick, with the literal "video" in its second slot,
     * filterIndex third and id last. V2 is a music button click from position, category, type2 and
     * position2. No parameter reaches both back ends.
     */
    public void reportVideoSession(String type, int id, String position, String category, String type2, String position2, int filterIndex, boolean isOpen, boolean options) {
        runIfSupported(
                () -> {
                    MediaTracker.getTrackingClient().trackEditToolClick(type, "video", filterIndex, isOpen, options, id);
                },
                () -> {
                    client.trackMusicButtonClick(EventTracker2.musicButtonClick(
                            position,
                            category,
                            type2,
                            position2
                    ));
                }
        );
    }

    /**
     * V2 only. A video create page view built from valid and six strings in declared order.
     */
    public void reportTrackChange(int valid, String template, String page, String template2, String type, String discovery, String type2) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackVideoCreatePageView(EventTracker2.videoCreatePageView(
                            valid,
                            template,
                            page,
                            template2,
                            type,
                            discovery,
                            type2
                    ));
                }
        );
    }

    /**
     * V2 only. A cancel select media click built from eight arguments, with ints at the fifth and
     * seventh slots.
     */
    public void reportPublishTime(int valid, String page, String pageTag, String position, int filterIndex, String type, int type2, String type3) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackCancelSelectMediaClick(EventTracker2.cancelSelectMediaClick(
                            valid,
                            page,
                            pageTag,
                            position,
                            filterIndex,
                            type,
                            type2,
                            type3
                    ));
                }
        );
    }

    /**
     * V1 logs a trim music cancel from discovery, type3, type4, filterIndex, type6, position3 and
     * filterId. V2 sends a music create abandon with the ten strings page through position2.
     * reportRenderTime makes the same V1 call from different parameters.
     */
    public void reportChapter(String page, String pageTag, String type, String discovery, String type2, String type3, String type4, String type5, String position, String position2, int filterIndex, String type6, String position3, int filterId) {
        runIfSupported(
                () -> {
                    MediaTracker.getTrackingClient().trackTrimMusicCancel(discovery, type3, type4, filterIndex, type6, position3, filterId);
                },
                () -> {
                    client.trackMusicCreateAbandon(EventTracker2.musicCreateAbandon(
                            page,
                            pageTag,
                            type,
                            discovery,
                            type2,
                            type3,
                            type4,
                            type5,
                            position,
                            position2
                    ));
                }
        );
    }

    /**
     * Only V2 records this, as a video edit page view; type2 is a JsonArray value passed as
     * given.
     */
    public void reportStickerPick(int valid, String page, String pageTag, String type, String discovery, JsonArray type2, String type3, int percentage, int type4) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackVideoEditPageView(EventTracker2.videoEditPageView(
                            valid,
                            page,
                            pageTag,
                            type,
                            discovery,
                            type2,
                            type3,
                            percentage,
                            type4
                    ));
                }
        );
    }

    /**
     * V1 logs a close click from discovery, type2, type3, id and type4. V2 sends a close button
     * click with page, pageTag, type and discovery, so discovery reaches both.
     */
    public void reportTemplateUse(String page, String pageTag, String type, String discovery, String type2, String type3, int id, String type4) {
        runIfSupported(
                () -> {
                    MediaTracker.getTrackingClient().trackCloseClick(discovery, type2, type3, id, type4);
                },
                () -> {
                    client.trackCloseButtonClick(EventTracker2.closeButtonClick(
                            page,
                            pageTag,
                            type,
                            discovery
                    ));
                }
        );
    }

    /**
     * V1 takes only type and id. V2 takes technical, strategy, type2, position and discovery. No
     * value goes to both.
     */
    public void reportDataSync(String type, int id, String technical, String strategy, String type2, String position, String discovery) {
        runIfSupported(
                () -> {
                    MediaTracker.getTrackingClient().trackAllMusicClick(type, id);
                },
                () -> {
                    client.trackMusicCreateEntranceClick(EventTracker2.musicCreateEntranceClick(
                            technical,
                            strategy,
                            type2,
                            position,
                            discovery
                    ));
                }
        );
    }

    /**
     * V1 logs type and the JsonArray strategy. V2 sends a next-button click.
     */
    public void reportCaptionEdit(String page, String pageTag, String position, String type, JsonArray strategy, String type2) {
        runIfSupported(
                () -> {
                    // The third argument is a fixed empty string, not a parameter. strategy goes
                    // across as the same JsonArray reference.
                    MediaTracker.getTrackingClient().trackLibraryNextClick(type, strategy, "");
                },
                () -> {
                    // Same builder as reportPageView, with type in the fourth slot where
                    // reportPageView passes positionTag.
                    client.trackNextButtonClick(EventTracker2.nextButtonClick(
                            page,
                            pageTag,
                            position,
                            type
                    ));
                }
        );
    }

    /**
     * V2 only. A create full duration event, with endTime as a long last.
     */
    public void reportAudioDuration(int valid, String page, String pageTag, String position, long endTime) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackCreateFullDuration(EventTracker2.createFullDuration(
                            valid,
                            page,
                            pageTag,
                            position,
                            endTime
                    ));
                }
        );
    }

    /**
     * V1 makes the same trim music cancel call as reportChapter, fed technical, discovery, type2,
     * filterIndex, type4, position2 and filterId. V2 sends a music cut abandon with page, pageTag,
     * position, technical, type, discovery, type2, type3, method and method3. technical, discovery
     * and type2 reach both.
     */
    public void reportRenderTime(String page, String pageTag, String position, String technical, String type, String discovery, String type2, String type3, String method, String method3, int filterIndex, String type4, String position2, int filterId) {
        runIfSupported(
                () -> {
                    MediaTracker.getTrackingClient().trackTrimMusicCancel(technical, discovery, type2, filterIndex, type4, position2, filterId);
                },
                () -> {
                    client.trackMusicCutAbandon(EventTracker2.musicCutAbandon(
                            page,
                            pageTag,
                            position,
                            technical,
                            type,
                            discovery,
                            type2,
                            type3,
                            method,
                            method3
                    ));
                }
        );
    }

    /**
     * V1 logs an open library click from type, category and level. V2 sends a video library
     * entrance click with page, pageTag, positionId and type, so type reaches both.
     */
    public void reportLutApply(String page, String pageTag, String positionId, String type, String category, String level) {
        runIfSupported(
                () -> {
                    MediaTracker.getTrackingClient().trackOpenLibraryClick(type, category, level);
                },
                () -> {
                    client.trackVideoLibraryEntranceClick(EventTracker2.videoLibraryEntranceClick(
                            page,
                            pageTag,
                            positionId,
                            type
                    ));
                }
        );
    }

    /**
     * Only V2 records this, as creation basic info from all twenty-nine arguments in declared
     * order. strategy and type4 are JsonArray values, and the adjacent int triples would still
     * compile if swapped.
     */
    public void reportFullPipeline(int valid, String page, String pageTag, String position, String positionId, String type, int id, int curveId, int percentage, int id2, int curveId2, int percentage2, int id3, int curveId3, int percentage3, String position2, String type2, JsonArray strategy, String type3, String category, JsonArray type4, int id4, int curveId4, int percentage4, int id5, String position3, int id6, String type5, int curveId5) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackCreationBasicInfo(EventTracker2.creationBasicInfo(
                            valid,
                            page,
                            pageTag,
                            position,
                            positionId,
                            type,
                            id,
                            curveId,
                            percentage,
                            id2,
                            curveId2,
                            percentage2,
                            id3,
                            curveId3,
                            percentage3,
                            position2,
                            type2,
                            strategy,
                            type3,
                            category,
                            type4,
                            id4,
                            curveId4,
                            percentage4,
                            id5,
                            position3,
                            id6,
                            type5,
                            curveId5
                    ));
                }
        );
    }

    /**
     * V2 only. The ten strings go to musicCutButtonClick in declared order, with type first.
     */
    public void reportMaskEdit(String type, String page, String pageTag, String position, String strategy, String position2, String type2, String discovery, String category, String position3) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackMusicCutButtonClick(EventTracker2.musicCutButtonClick(
                            type,
                            page,
                            pageTag,
                            position,
                            strategy,
                            position2,
                            type2,
                            discovery,
                            category,
                            position3
                    ));
                }
        );
    }

    /**
     * V2 only. A video library page back button click built from valid and four strings.
     */
    public void reportPhotoPick(int valid, String page, String pageTag, String type, String discovery) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackVideoLibraryPageBackButtonClick(EventTracker2.videoLibraryPageBackButtonClick(
                            valid,
                            page,
                            pageTag,
                            type,
                            discovery
                    ));
                }
        );
    }

    /**
     * V2 only. A creation video click built from five strings.
     */
    public void reportEncode(String page, String pageTag, String position, String category, String position2) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackCreationVideoClick(EventTracker2.creationVideoClick(
                            page,
                            pageTag,
                            position,
                            category,
                            position2
                    ));
                }
        );
    }

    /**
     * V1 logs a trim music confirm from discovery, type3, type4, filterIndex, type8, position4 and
     * filterId. V2 sends a music cut success with the thirteen strings page through position3 in
     * declared order. discovery, type3 and type4 reach both.
     */
    public void reportUploadProgress(String page, String pageTag, String type, String discovery, String type2, String type3, String type4, String type5, String type6, String position, String strategy, String type7, String position3, int filterIndex, String type8, String position4, int filterId) {
        runIfSupported(
                () -> {
                    MediaTracker.getTrackingClient().trackTrimMusicConfirm(discovery, type3, type4, filterIndex, type8, position4, filterId);
                },
                () -> {
                    client.trackMusicCutSuccess(EventTracker2.musicCutSuccess(
                            page,
                            pageTag,
                            type,
                            discovery,
                            type2,
                            type3,
                            type4,
                            type5,
                            type6,
                            position,
                            strategy,
                            type7,
                            position3
                    ));
                }
        );
    }

    /**
     * V2 sends a video trim abandon from page, pageTag, type and discovery whatever id is. id only
     * chooses which V1 call runs.
     */
    public void reportMode(String page, String pageTag, String type, String discovery, int valid, int type2, int id) {
        runIfSupported(
                () -> {
                    // Only id equal to 2 takes the template branch; every other value, including 0
                    // and negatives, takes the trim branch. For example, id 2 logs
                    // trackTemplateGiveUpConfirm and id 1 or 3 logs trackTrimGiveUpConfirm, each
                    // with discovery, valid and type2.
                    if (id != 2) {
                        MediaTracker.getTrackingClient().trackTrimGiveUpConfirm(discovery, valid, type2);
                    } else {
                        MediaTracker.getTrackingClient().trackTemplateGiveUpConfirm(discovery, valid, type2);
                    }
                },
                () -> {
                    client.trackVideoTrimAbandon(EventTracker2.videoTrimAbandon(
                            page,
                            pageTag,
                            type,
                            discovery
                    ));
                }
        );
    }

    /**
     * V2 only. A download effect event built from five strings in declared order.
     */
    public void reportFaceDetect(String type, String discovery, String option, String type2, String position) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackDownloadEffect(EventTracker2.downloadEffect(
                            type,
                            discovery,
                            option,
                            type2,
                            position
                    ));
                }
        );
    }

    /**
     * V2 only. A music info event built from eleven arguments, with the ints valid, percentage and
     * type3 in the middle.
     */
    public void reportRetry(String type, String strategy, String discovery, String option, String type2, int valid, int percentage, int type3, String type4, String position, String category) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackMusicInfo(EventTracker2.musicInfo(
                            type,
                            strategy,
                            discovery,
                            option,
                            type2,
                            valid,
                            percentage,
                            type3,
                            type4,
                            position,
                            category
                    ));
                }
        );
    }

    /**
     * V2 only. A video trim success built from six strings, with the int valid last rather than
     * first.
     */
    public void reportWatermark(String type, String strategy, String discovery, String option, String method, String position, int valid) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackVideoTrimSuccess(EventTracker2.videoTrimSuccess(
                            type,
                            strategy,
                            discovery,
                            option,
                            method,
                            position,
                            valid
                    ));
                }
        );
    }

    /**
     * V2 only. A download effect failed event built from five strings.
     */
    public void reportCameraParams(String type, String discovery, String category, String position, String position2) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackDownloadEffectFailed(EventTracker2.downloadEffectFailed(
                            type,
                            discovery,
                            category,
                            position,
                            position2
                    ));
                }
        );
    }

    /**
     * V2 only. A music item impression, with valid first and the int id last.
     */
    public void reportEffectParams(int valid, String template, String page, String category, String position, String type, int id) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackMusicItemImpression(EventTracker2.musicItemImpression(
                            valid,
                            template,
                            page,
                            category,
                            position,
                            type,
                            id
                    ));
                }
        );
    }

    /**
     * V1 is the shared trackEditToolClick, fed type, discovery and id. V2 is a voice effect button
     * click with editType, page, pageTag and type, so type reaches both.
     */
    public void reportVoiceEffect(int editType, String page, String pageTag, String type, String discovery, int id, boolean isOpen, boolean options, int type2) {
        runIfSupported(
                () -> {
                    MediaTracker.getTrackingClient().trackEditToolClick(type, discovery, id, isOpen, options, type2);
                },
                () -> {
                    client.trackVoiceEffectButtonClick(EventTracker2.voiceEffectButtonClick(
                            editType,
                            page,
                            pageTag,
                            type
                    ));
                }
        );
    }

    /**
     * V2 only. A download effect success event built from five strings.
     */
    public void reportNetworkStatus(String type, String discovery, String type2, String type3, String method) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackDownloadEffectSuccess(EventTracker2.downloadEffectSuccess(
                            type,
                            discovery,
                            type2,
                            type3,
                            method
                    ));
                }
        );
    }

    /**
     * V1 logs a music tool click from discovery, type2, id (a String here), isOpen, type3,
     * position, valid and type4. V2 sends a music library entrance click from page, pageTag, type,
     * discovery and strategy. discovery is the only value shared.
     */
    public void reportPrivacy(String page, String pageTag, String type, String discovery, String strategy, String type2, String id, boolean isOpen, String type3, String position, int valid, String type4) {
        runIfSupported(
                () -> {
                    MediaTracker.getTrackingClient().trackMusicToolClick(discovery, type2, id, isOpen, type3, position, valid, type4);
                },
                () -> {
                    client.trackMusicLibraryEntranceClick(EventTracker2.musicLibraryEntranceClick(
                            page,
                            pageTag,
                            type,
                            discovery,
                            strategy
                    ));
                }
        );
    }

    /**
     * V2 only. A voice effect impression built from valid and four strings.
     */
    public void reportGuide(int valid, String page, String pageTag, String type, String discovery) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackVoiceEffectImpression(EventTracker2.voiceEffectImpression(
                            valid,
                            page,
                            pageTag,
                            type,
                            discovery
                    ));
                }
        );
    }

    /**
     * V2 only. A duet guide pop click built from valid and three strings.
     */
    public void reportAbTest(int valid, String page, String pageTag, String position) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackDuetGuidePopClick(EventTracker2.duetGuidePopClick(
                            valid,
                            page,
                            pageTag,
                            position
                    ));
                }
        );
    }

    /**
     * V2 only. A music library page view built from valid and three strings.
     */
    public void reportBackground(int valid, String page, String pageTag, String position) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackMusicLibraryPageView(EventTracker2.musicLibraryPageView(
                            valid,
                            page,
                            pageTag,
                            position
                    ));
                }
        );
    }

    /**
     * V2 only. A voice effect info event, with positionId last.
     */
    public void reportDismiss(int valid, String page, String pageTag, String position, String positionId) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackVoiceEffectInfo(EventTracker2.voiceEffectInfo(
                            valid,
                            page,
                            pageTag,
                            position,
                            positionId
                    ));
                }
        );
    }

    /**
     * V2 only. A duet guide pop impression with the same shape as reportAbTest's click.
     */
    public void reportHashtag(int valid, String page, String pageTag, String position) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackDuetGuidePopImpression(EventTracker2.duetGuidePopImpression(
                            valid,
                            page,
                            pageTag,
                            position
                    ));
                }
        );
    }

    /**
     * V2 only. A music play event built from ten strings in declared order, ending with eventId
     * and instance, as reportClick's pageTime does.
     */
    public void reportMention(String type, String discovery, String strategy, String position, String position2, String category, String position3, String type2, String eventId, String instance) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackMusicPlay(EventTracker2.musicPlay(
                            type,
                            discovery,
                            strategy,
                            position,
                            position2,
                            category,
                            position3,
                            type2,
                            eventId,
                            instance
                    ));
                }
        );
    }

    /**
     * V2 only. A voice effect item impression, with the ints filterIndex and fileName last.
     */
    public void reportCollage(int valid, String page, String pageTag, String position, int filterIndex, int fileName) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackVoiceEffectItemImpression(EventTracker2.voiceEffectItemImpression(
                            valid,
                            page,
                            pageTag,
                            position,
                            filterIndex,
                            fileName
                    ));
                }
        );
    }

    /**
     * V2 only. A duet layout drag event, with the int filterIndex last.
     */
    public void reportLoad(int valid, String page, String pageTag, String position, int filterIndex) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackDuetLayoutDrag(EventTracker2.duetLayoutDrag(
                            valid,
                            page,
                            pageTag,
                            position,
                            filterIndex
                    ));
                }
        );
    }

    /**
     * Only V2 records this, as a music play complete of ten strings in declared order.
     */
    public void reportSyncState(String type, String discovery, String strategy, String position, String positionId, String type2, String position2, String position3, String category, String position4) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackMusicPlayComplete(EventTracker2.musicPlayComplete(
                            type,
                            discovery,
                            strategy,
                            position,
                            positionId,
                            type2,
                            position2,
                            position3,
                            category,
                            position4
                    ));
                }
        );
    }

    /**
     * Only V2 records this, as a voice-over edit page view.
     */
    public void reportCacheHit(int valid, String page, String pageTag, String position) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackVoiceoverEditPageView(EventTracker2.voiceoverEditPageView(
                            valid,
                            page,
                            pageTag,
                            position
                    ));
                }
        );
    }

    /**
     * V2 only. A duet no-face pop confirm click built from valid and three strings.
     */
    public void reportThumbnail(int valid, String page, String pageTag, String position) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackDuetNoFacePopConfirmClick(EventTracker2.duetNoFacePopConfirmClick(
                            valid,
                            page,
                            pageTag,
                            position
                    ));
                }
        );
    }

    /**
     * Only V2 records this, as a music play time of eleven strings in declared order (the last is the position).
     */
    public void reportMetadata(String page, String pageTag, String position, String category, String type, String position2, String category2, String category3, String type2, String position3, String category4) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackMusicPlayTime(EventTracker2.musicPlayTime(
                            page,
                            pageTag,
                            position,
                            category,
                            type,
                            position2,
                            category2,
                            category3,
                            type2,
                            position3,
                            category4
                    ));
                }
        );
    }

    /**
     * V2 only. A mosaic event built from valid and three strings.
     */
    public void reportMosaic(int valid, String page, String pageTag, String position) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackMosaic(EventTracker2.mosaic(
                            valid,
                            page,
                            pageTag,
                            position
                    ));
                }
        );
    }

    /**
     * V2 only. A duet no-face pop impression with the same shape as reportThumbnail's confirm
     * click.
     */
    public void reportStartup(int valid, String page, String pageTag, String position) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackDuetNoFacePopImpression(EventTracker2.duetNoFacePopImpression(
                            valid,
                            page,
                            pageTag,
                            position
                    ));
                }
        );
    }

    /**
     * Only V2 records this, as a music use of ten strings in declared order.
     */
    public void reportPermissionGrant(String type, String discovery, String strategy, String position, String option, String position2, String category, String method, String category3, String position3) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackMusicUse(EventTracker2.musicUse(
                            type,
                            discovery,
                            strategy,
                            position,
                            option,
                            position2,
                            category,
                            method,
                            category3,
                            position3
                    ));
                }
        );
    }

    /**
     * V2 only. A volumeInfo event built from eight arguments, with three ints before the last
     * String, option.
     */
    public void reportPipelineStep(int valid, String page, String pageTag, String position, int filterIndex, int fileName, int type, String option) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackVolumeInfo(EventTracker2.volumeInfo(
                            valid,
                            page,
                            pageTag,
                            position,
                            filterIndex,
                            fileName,
                            type,
                            option
                    ));
                }
        );
    }

    /**
     * Has one abstract method, so the report methods can pass lambdas for it. invoke takes and
     * returns nothing, so each lambda captures the report method's parameters, which Java requires
     * to be effectively final.
     */
    public interface Action {
        void invoke();
    }

    /**
     * The edit page's volume menu (bottom bar menu 100). Only V2 records this, as a volume button
     * click.
     */
    public void reportResetClick(int valid, String page, String pageTag, String position) {
        runIfSupported(
                () -> {},
                () -> {
                    client.trackVolumeButtonClick(EventTracker2.volumeButtonClick(
                            valid,
                            page,
                            pageTag,
                            position
                    ));
                }
        );
    }

    /**
     * The edit page's music panel tabs. Only V2 records this, and only for the volume tab, as a
     * volume button click; the music tab has no V2 event. entryType is not part of that event.
     */
    public void reportTabClick(String entryType, String page, String pageTag, String position, String tab) {
        runIfSupported(
                () -> {},
                () -> {
                    // With the literal first, a null tab compares false instead of throwing, so a
                    // null tab sends nothing.
                    if ("volume".equals(tab)) {
                        // The int first argument comes from position through
                        // MediaPageHelper.getJobBusinessId, whereas reportResetClick takes it from
                        // the caller as valid. position is also passed unchanged in the fourth
                        // slot.
                        client.trackVolumeButtonClick(EventTracker2.volumeButtonClick(
                                MediaPageHelper.getJobBusinessId(position),
                                page,
                                pageTag,
                                position
                        ));
                    }
                }
        );
    }
}
