/*
 * Gathers integer resource IDs in one place. Most are literal values, and the rest are layout IDs
 * read from the generated R class. The literal fields come in lettered series: uppercase letters
 * with a plain and a "0" variant, and lowercase letters with plain, "0" and "1" variants. Each
 * literal is a fixed number in source and does not follow changes to the generated R class, while
 * the named members below always reflect the current R values.
 */
package app.ids;

public final class ResourceIds {

    /**
     * Within each series the values rise from A to Z but are not always consecutive. For example,
     * resIdJ is 2131558814 and resIdK is 2131558817. Do not work out one ID from another by adding
     * an offset.
     */
    public static final int resIdA = 2131558805;
    /**
     * The "0" series starts above every plain uppercase value. resIdA0 is 2131558862, which is
     * higher than resIdZ at 2131558832, so the uppercase groups do not overlap.
     */
    public static final int resIdA0 = 2131558862;
    public static final int resIdB = 2131558806;
    public static final int resIdB0 = 2131558863;
    public static final int resIdC = 2131558807;
    public static final int resIdC0 = 2131558864;
    public static final int resIdD = 2131558808;
    public static final int resIdD0 = 2131558866;
    public static final int resIdE = 2131558809;
    public static final int resIdE0 = 2131558867;
    public static final int resIdF = 2131558810;
    public static final int resIdF0 = 2131558868;
    public static final int resIdG = 2131558811;
    public static final int resIdG0 = 2131558869;
    public static final int resIdH = 2131558812;
    public static final int resIdH0 = 2131558870;
    public static final int resIdI = 2131558813;
    public static final int resIdI0 = 2131558872;
    public static final int resIdJ = 2131558814;
    public static final int resIdJ0 = 2131558874;
    public static final int resIdK = 2131558817;
    public static final int resIdK0 = 2131558875;
    public static final int resIdL = 2131558818;
    public static final int resIdL0 = 2131558876;
    public static final int resIdM = 2131558819;
    public static final int resIdM0 = 2131558877;
    public static final int resIdN = 2131558820;
    public static final int resIdN0 = 2131558878;
    public static final int resIdO = 2131558821;
    public static final int resIdO0 = 2131558880;
    public static final int resIdP = 2131558822;
    public static final int resIdP0 = 2131558881;
    public static final int resIdQ = 2131558823;
    public static final int resIdQ0 = 2131558884;
    public static final int resIdR = 2131558824;
    public static final int resIdR0 = 2131558885;
    public static final int resIdS = 2131558825;
    public static final int resIdS0 = 2131558886;
    public static final int resIdT = 2131558826;
    public static final int resIdT0 = 2131558887;
    public static final int resIdU = 2131558827;
    public static final int resIdU0 = 2131558888;
    public static final int resIdV = 2131558828;
    public static final int resIdV0 = 2131558889;
    public static final int resIdW = 2131558829;
    public static final int resIdW0 = 2131558890;
    public static final int resIdX = 2131558830;
    public static final int resIdX0 = 2131558891;
    public static final int resIdY = 2131558831;
    public static final int resIdY0 = 2131558892;
    public static final int resIdZ = 2131558832;
    public static final int resIdZ0 = 2131558893;

    /**
     * The three lowercase series fill separate ranges: the plain ones run 2131558777 to
     * 2131558804, the "0" ones 2131558833 to 2131558861, and the "1" ones start at 2131558894. No
     * literal in this class repeats another.
     */
    public static final int resIdLowerA = 2131558777;
    public static final int resIdLowerA0 = 2131558833;
    public static final int resIdLowerA1 = 2131558894;
    public static final int resIdLowerB = 2131558778;
    public static final int resIdLowerB0 = 2131558834;
    public static final int resIdLowerB1 = 2131558895;
    public static final int resIdLowerC = 2131558779;
    public static final int resIdLowerC0 = 2131558835;
    public static final int resIdLowerC1 = 2131558896;
    public static final int resIdLowerD = 2131558780;
    public static final int resIdLowerD0 = 2131558836;
    public static final int resIdLowerD1 = 2131558898;
    public static final int resIdLowerE = 2131558781;
    public static final int resIdLowerE0 = 2131558837;
    public static final int resIdLowerE1 = 2131558901;
    public static final int resIdLowerF = 2131558782;
    public static final int resIdLowerF0 = 2131558838;
    public static final int resIdLowerF1 = 2131558902;
    public static final int resIdLowerG = 2131558783;
    public static final int resIdLowerG0 = 2131558839;
    public static final int resIdLowerG1 = 2131558903;
    public static final int resIdLowerH = 2131558784;
    public static final int resIdLowerH0 = 2131558840;
    public static final int resIdLowerH1 = 2131558904;
    public static final int resIdLowerI = 2131558785;
    public static final int resIdLowerI0 = 2131558841;
    public static final int resIdLowerI1 = 2131558905;
    public static final int resIdLowerJ = 2131558786;
    public static final int resIdLowerJ0 = 2131558842;
    public static final int resIdLowerJ1 = 2131558906;
    public static final int resIdLowerK = 2131558787;
    public static final int resIdLowerK0 = 2131558843;
    public static final int resIdLowerK1 = 2131558907;
    public static final int resIdLowerL = 2131558788;
    public static final int resIdLowerL0 = 2131558845;
    public static final int resIdLowerL1 = 2131558908;
    public static final int resIdLowerM = 2131558789;
    public static final int resIdLowerM0 = 2131558847;
    public static final int resIdLowerM1 = 2131558909;
    public static final int resIdLowerN = 2131558790;
    public static final int resIdLowerN0 = 2131558848;
    public static final int resIdLowerN1 = 2131558910;
    public static final int resIdLowerO = 2131558791;
    public static final int resIdLowerO0 = 2131558849;
    public static final int resIdLowerO1 = 2131558911;
    public static final int resIdLowerP = 2131558792;
    public static final int resIdLowerP0 = 2131558850;
    public static final int resIdLowerP1 = 2131558912;
    public static final int resIdLowerQ = 2131558793;
    public static final int resIdLowerQ0 = 2131558851;
    public static final int resIdLowerQ1 = 2131558913;
    public static final int resIdLowerR = 2131558794;
    public static final int resIdLowerR0 = 2131558852;
    public static final int resIdLowerR1 = 2131558915;
    public static final int resIdLowerS = 2131558795;
    public static final int resIdLowerS0 = 2131558854;
    public static final int resIdLowerS1 = 2131558916;
    public static final int resIdLowerT = 2131558796;
    public static final int resIdLowerT0 = 2131558855;
    public static final int resIdLowerT1 = 2131558917;
    /**
     * The plain lowercase series skips two values between resIdLowerT (2131558796) and resIdLowerU
     * (2131558799).
     */
    public static final int resIdLowerU = 2131558799;
    public static final int resIdLowerU0 = 2131558856;
    public static final int resIdLowerU1 = 2131558918;
    public static final int resIdLowerV = 2131558800;
    public static final int resIdLowerV0 = 2131558857;
    public static final int resIdLowerV1 = 2131558919;
    public static final int resIdLowerW = 2131558801;
    public static final int resIdLowerW0 = 2131558858;
    /**
     * The "1" series jumps from 2131558919 at resIdLowerV1 to 2131559030 here, and it stays
     * consecutive from W1 through Z1.
     */
    public static final int resIdLowerW1 = 2131559030;
    public static final int resIdLowerX = 2131558802;
    public static final int resIdLowerX0 = 2131558859;
    public static final int resIdLowerX1 = 2131559031;
    public static final int resIdLowerY = 2131558803;
    public static final int resIdLowerY0 = 2131558860;
    public static final int resIdLowerY1 = 2131559032;
    public static final int resIdLowerZ = 2131558804;
    public static final int resIdLowerZ0 = 2131558861;
    public static final int resIdLowerZ1 = 2131559033;

    // Named members read by callers, equal to the R values.
    public static final int SSZ_STICKER_GIF_IMAGE_LAYOUT = com.dalveren.foody.driver.R.layout.ssz_sticker_gif_image_layout;
    /**
     * This field and m1 further down are named exactly like their layout resources, so their names
     * give no clue beyond the layout they point to.
     */
    public static final int Y = com.dalveren.foody.driver.R.layout.y;
    public static final int actionSheetDialogLayout = com.dalveren.foody.driver.R.layout.action_sheet_dialog_layout;
    public static final int activity_draft_box = com.dalveren.foody.driver.R.layout.activity_draft_box;
    public static final int activity_draft_multiple_edit = com.dalveren.foody.driver.R.layout.activity_draft_multiple_edit;
    public static final int activity_music_choose = com.dalveren.foody.driver.R.layout.activity_music_choose;
    public static final int android_media_gallery_group_layout = com.dalveren.foody.driver.R.layout.android_media_gallery_group_layout;
    public static final int android_media_gallery_sub_view_layout = com.dalveren.foody.driver.R.layout.android_media_gallery_sub_view_layout;
    public static final int baseActivityLayout = com.dalveren.foody.driver.R.layout.base_activity_layout;
    /**
     * beautyItem points to st_beauty_item, while beauty_item two lines down is a separate layout.
     * In the same way, beautyPanelLayout and beauty_panel point to different resources.
     */
    public static final int beautyItem = com.dalveren.foody.driver.R.layout.st_beauty_item;
    public static final int beautyPanelLayout = com.dalveren.foody.driver.R.layout.beauty_panel_layout;
    public static final int beauty_item = com.dalveren.foody.driver.R.layout.beauty_item;
    public static final int beauty_panel = com.dalveren.foody.driver.R.layout.beauty_panel;
    public static final int bgmVoiceCutLayout = com.dalveren.foody.driver.R.layout.bgm_voice_cut_layout;
    public static final int c_item_media_preview = com.dalveren.foody.driver.R.layout.c_item_media_preview;
    public static final int camera = com.dalveren.foody.driver.R.layout.camera;
    public static final int colorItemLayout = com.dalveren.foody.driver.R.layout.color_item_layout;
    public static final int colorPickerLayout = com.dalveren.foody.driver.R.layout.color_picker_layout;
    public static final int confirmDialogLayout = com.dalveren.foody.driver.R.layout.confirm_dialog_layout;
    public static final int coverBottomBarItem = com.dalveren.foody.driver.R.layout.cover_bottom_bar_item;
    public static final int dialogDraftHint = com.dalveren.foody.driver.R.layout.dialog_draft_hint;
    public static final int fontPicker = com.dalveren.foody.driver.R.layout.font_picker;
    public static final int galleryFragmentLayout = com.dalveren.foody.driver.R.layout.gallery_fragment_layout;
    public static final int galleryItemLayout = com.dalveren.foody.driver.R.layout.gallery_item_layout;
    public static final int galleryPageLayout = com.dalveren.foody.driver.R.layout.gallery_page_layout;
    /**
     * The field names here do not match the layout names, so search by the resource name on the
     * right when tracing where these layouts are defined. The same applies to voiceEffectLayout
     * below.
     */
    public static final int duetLayoutItem = com.dalveren.foody.driver.R.layout.garvi_via_item;
    public static final int duetLayoutPanel = com.dalveren.foody.driver.R.layout.garvi_via_panel;
    public static final int guideDialogLayout = com.dalveren.foody.driver.R.layout.guide_dialog_layout;
    public static final int imageEditLayout = com.dalveren.foody.driver.R.layout.image_edit_layout;
    public static final int itemCoverThumbnail = com.dalveren.foody.driver.R.layout.item_cover_thumbnail;
    public static final int itemTransitionEffect = com.dalveren.foody.driver.R.layout.item_transition_effect;
    public static final int item_voice_effect = com.dalveren.foody.driver.R.layout.item_voice_effect;
    public static final int j_layout_bottom_bar_menu = com.dalveren.foody.driver.R.layout.j_layout_bottom_bar_menu;
    public static final int k_layout_media_template_preview_bottom_bar_view = com.dalveren.foody.driver.R.layout.k_layout_media_template_preview_bottom_bar_view;
    public static final int layoutMediaPickEditTool = com.dalveren.foody.driver.R.layout.layout_media_pick_edit_tool;
    public static final int layoutMediaVideoEditFragment = com.dalveren.foody.driver.R.layout.layout_media_video_edit_fragment;
    public static final int layoutMusicCutView = com.dalveren.foody.driver.R.layout.layout_music_cut_view;
    public static final int layout_media_trim_frame_view = com.dalveren.foody.driver.R.layout.layout_media_trim_frame_view;
    public static final int loading = com.dalveren.foody.driver.R.layout.loading;
    public static final int loadingDialogLayout = com.dalveren.foody.driver.R.layout.loading_dialog_layout;
    public static final int loading_failed_view = com.dalveren.foody.driver.R.layout.loading_failed_view;
    public static final int m1 = com.dalveren.foody.driver.R.layout.m1;
    public static final int magicEffectItem = com.dalveren.foody.driver.R.layout.magic_effect_item;
    public static final int mediaEditBottomBarContent = com.dalveren.foody.driver.R.layout.media_edit_bottom_bar_content;
    public static final int mediaEditBottomBarTemplateContent = com.dalveren.foody.driver.R.layout.media_edit_bottom_bar_template_content;
    public static final int mediaPickEditLineLayout = com.dalveren.foody.driver.R.layout.media_pick_edit_line_layout;
    public static final int mediaPickTopBar = com.dalveren.foody.driver.R.layout.media_pick_top_bar;
    public static final int mediaTemplatePickTopBar = com.dalveren.foody.driver.R.layout.media_template_pick_top_bar;
    public static final int mediaTrimTopView = com.dalveren.foody.driver.R.layout.media_trim_top_view;
    public static final int mediaTrimView = com.dalveren.foody.driver.R.layout.media_trim_view;
    public static final int media_activity_choose_cover = com.dalveren.foody.driver.R.layout.media_activity_choose_cover;
    public static final int media_picker_fragment = com.dalveren.foody.driver.R.layout.media_picker_fragment;
    public static final int media_sdk_layout_sui_view_load_failed = com.dalveren.foody.driver.R.layout.media_sdk_layout_sui_view_load_failed;
    public static final int mmcBeautyLayout = com.dalveren.foody.driver.R.layout.mmc_beauty_layout;
    public static final int multipleTrimTopViewLayout = com.dalveren.foody.driver.R.layout.multiple_trim_top_view_layout;
    public static final int multipleTrimViewLayout = com.dalveren.foody.driver.R.layout.multiple_trim_view_layout;
    public static final int musicPanelLayout = com.dalveren.foody.driver.R.layout.music_panel_layout;
    public static final int musicVolumeLayout = com.dalveren.foody.driver.R.layout.music_volume_layout;
    public static final int music_item = com.dalveren.foody.driver.R.layout.music_item;
    public static final int music_list_fragment = com.dalveren.foody.driver.R.layout.music_list_fragment;
    public static final int music_panel_view = com.dalveren.foody.driver.R.layout.music_panel_view;
    public static final int music_volume_panel_view = com.dalveren.foody.driver.R.layout.music_volume_panel_view;
    public static final int pausePanelLayout = com.dalveren.foody.driver.R.layout.pause_panel_layout;
    public static final int progressDialogLayout = com.dalveren.foody.driver.R.layout.progress_dialog_layout;
    /**
     * Despite its resId prefix, this value comes from R rather than a literal, so it always
     * matches the current generated value.
     */
    public static final int resIdLocalMusic = com.dalveren.foody.driver.R.layout.res_id_local_music;
    public static final int ringProgressDialogLayout = com.dalveren.foody.driver.R.layout.ring_progress_dialog_layout;
    public static final int roundedItem = com.dalveren.foody.driver.R.layout.rounded_item;
    /**
     * voiceEffectLayout points to a layout whose resource name is unrelated to the field name.
     */
    public static final int voiceEffectLayout = com.dalveren.foody.driver.R.layout.solvi_rio_layout;
    public static final int ssz_fragment_media_capture_tabs = com.dalveren.foody.driver.R.layout.ssz_fragment_media_capture_tabs;
    public static final int ssz_layout_mark_seek_bar = com.dalveren.foody.driver.R.layout.ssz_layout_mark_seek_bar;
    public static final int ssz_multiple_edit_page_activity = com.dalveren.foody.driver.R.layout.ssz_multiple_edit_page_activity;
    public static final int ssz_view_include_text_sticker = com.dalveren.foody.driver.R.layout.ssz_view_include_text_sticker;
    public static final int stickerDurationTopLayout = com.dalveren.foody.driver.R.layout.sticker_duration_top_layout;
    public static final int stitchVolumeLayout = com.dalveren.foody.driver.R.layout.stitch_volume_layout;
    public static final int sysalia_sticker_tray_layout = com.dalveren.foody.driver.R.layout.sysalia_sticker_tray_layout;
    public static final int templateDurationItem = com.dalveren.foody.driver.R.layout.template_duration_item;
    public static final int templateMediaItem = com.dalveren.foody.driver.R.layout.template_media_item;
    public static final int templatePreviewLayout = com.dalveren.foody.driver.R.layout.template_preview_layout;
    public static final int textStickerLayout = com.dalveren.foody.driver.R.layout.text_sticker_layout;
    public static final int toolTipLayout = com.dalveren.foody.driver.R.layout.tool_tip_layout;
    public static final int voiceoverEdit = com.dalveren.foody.driver.R.layout.voiceover_edit;
    public static final int voiceoverPanel = com.dalveren.foody.driver.R.layout.voiceover_panel;
}
