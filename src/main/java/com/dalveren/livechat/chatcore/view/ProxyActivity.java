/*
 * Routes on the int extra KEY_JUMP_DES in onCreate: 1 opens a chat URL, 2 asks to confirm closing
 * the chat, 3 opens the LIVE_CHAT_FEEDBACK_DIALOG page with RNPageParams, 4 opens the chat entry
 * link and 5 opens a CSAT URL. Every navigation goes through the NavigationDispatcher service from
 * ServiceRegistry.INSTANCE. Routes 1, 3 and 4 finish right after navigating, and route 5 finishes
 * after navigating or failing. Any other value, a missing extra, a null intent or route 5 with an
 * empty URL leaves the activity open.
 */
package com.dalveren.livechat.chatcore.view;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.navigation.NavigationDispatcher;
import routing.NavigationPath;

import app.livechat2.ChatBotManager;
import app.livechat2.LocaleHelper;

import chaturls.ChatUrls;

import com.dalveren.livechat.chatcore.entity.RNPageParams;
import com.dalveren.luban.LuBanActivity;
import com.dalveren.materialdialogs.MaterialDialog;

import app.servicerouter.ServiceRegistry;

import chatres.ChatStrings;
import chatres.ChatStyles;

import com.google.gson.JsonObject;

public class ProxyActivity extends LuBanActivity {
	// Opens the target selected by KEY_JUMP_DES and then closes this transparent host.
	@Override
	public void onCreate(@Nullable Bundle bundle) {
		super.onCreate(bundle);
		setTheme(ChatStyles.proxyTheme);
		// The empty FrameLayout fills the window, since -1 is MATCH_PARENT, so the activity has a
		// content view while it routes.
		setContentView(new FrameLayout(this), new ViewGroup.LayoutParams(-1, -1));
		if (getIntent() != null) {
			// A missing extra reads as 0, which matches no route.
			int jumpDestination = getIntent().getIntExtra("KEY_JUMP_DES", 0);
			// Value 1 opens the chat URL from KEY_CHAT_ELDANOR, or the default chat URL when that
			// extra is absent.
			if (jumpDestination != 1) {
				if (jumpDestination != 2) {
					if (jumpDestination != 3) {
						if (jumpDestination != 4) {
							if (jumpDestination == 5) {
								String csatUrl = getIntent().getStringExtra(
										"KEY_CSAT_URL");
								// An empty or null CSAT URL skips both the navigation and
								// finish().
								if (!TextUtils.isEmpty(csatUrl)) {
									try {
										// An "rn/" URL is split so that its path picks the page
										// and each query parameter becomes a string property. For
										// example, "rn/rate?score=5" gives the path "rn/rate" and
										// the params {enterType:3, __anim__:3, score:"5"}. A query
										// parameter named enterType or __anim__ replaces the
										// preset number, because addProperty overwrites an
										// existing key.
										if (csatUrl.startsWith("rn/")) {
											Uri uri = Uri.parse(csatUrl);
											NavigationPath path = NavigationPath.fromUrl(uri.getPath());
											JsonObject params = new JsonObject();
											params.addProperty("enterType", 3);
											params.addProperty("__anim__", 3);
											for (String s : uri.getQueryParameterNames()) {
												params.addProperty(s, uri.getQueryParameter(s));
											}
											ServiceRegistry.INSTANCE.getService(NavigationDispatcher.class).onNavigate(ProxyActivity.this, path, params);
										} else {
											ServiceRegistry.INSTANCE.getService(NavigationDispatcher.class).onNavigate(ProxyActivity.this, NavigationPath.fromUrl(csatUrl), null);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									ProxyActivity.this.finish();
								}
							}
						} else {
							// Route 4 builds its path with fromLink rather than fromUrl.
							NavigationPath path = NavigationPath.fromLink(ChatUrls.getEntryUrl());
							ServiceRegistry.INSTANCE.getService(NavigationDispatcher.class).onNavigate(this, path, null);
							finish();
						}
					} else {
						NavigationPath path = NavigationPath.fromName(
								"LIVE_CHAT_FEEDBACK_DIALOG");
						// isClickable decides whether the params come from the separate KEY_RN_*
						// extras or from the single KEY_RN_PARAMS string.
						if (ChatBotManager.getInstance().isClickable()) {
							String chatKey = getIntent().getStringExtra(
									"KEY_RN_CHAT_KEY");
							String sessionId = getIntent().getStringExtra(
									"KEY_RN_SESSION_ID");
							String endBy = getIntent().getStringExtra(
									"KEY_RN_END_BY");
							String chatbotSessionId = getIntent().getStringExtra(
									"KEY_RN_CHAT_BOT_SESSION_ID");
							String entry = getIntent().getStringExtra(
									"KEY_RN_ENTRY");
							String func = getIntent().getStringExtra(
									"KEY_RN_FUNC");
							// Missing boolean extras default to false.
							boolean withResloved = getIntent().getBooleanExtra(
									"KEY_RN_WITH_RESLOVED", false);
							String entryPoint = getIntent().getStringExtra(
									"KEY_RN_ENTRY_POINT");
							boolean ratingChangeable = getIntent().getBooleanExtra(
									"KEY_RATING_CHANGE_ABLE", false);
							Log.d("ChatBot: %s", "jump rating rn with chatkey " + chatKey + " sessionId " + sessionId + " endBy " + endBy);
							ServiceRegistry.INSTANCE.getService(NavigationDispatcher.class).onNavigate(this, path, json.JsonHelpersKt.toJsonObject(new RNPageParams(chatKey, sessionId, endBy, "#0000007F", chatbotSessionId, entry, func, withResloved, 3, entryPoint, ratingChangeable)));
						} else {
							String rnParams = getIntent().getStringExtra(
									"KEY_RN_PARAMS");
							Log.d("ChatBot: %s", "jump rating rn with chatkey " + rnParams);
							ServiceRegistry.INSTANCE.getService(NavigationDispatcher.class).onNavigate(this, path, json.JsonHelpersKt.toJsonObject(new RNPageParams(rnParams, "#0000007F", 3)));
						}
						// Runs after either branch has navigated.
						finish();
					}
				} else {
					// Value 2 asks the user to confirm closing the chat. This activity finishes
					// only from a button callback or on cancel, not right after show().
					new MaterialDialog.Builder(this).content(LocaleHelper.getLocalizedString(ChatStrings.closeChatMessage)).positiveText(LocaleHelper.getLocalizedString(ChatStrings.closeChatConfirm)).negativeText(LocaleHelper.getLocalizedString(ChatStrings.closeChatCancel)).contentColor(-16777216).cancelable(true).callback(new MaterialDialog.ButtonCallback() {

						// The cancel button closes the activity without telling ChatBotManager.
						@Override
						public void onNegative(MaterialDialog materialDialog) {
							super.onNegative(materialDialog);
							materialDialog.dismiss();
							ProxyActivity.this.finish();
						}

						// Only the confirm button calls onCloseConfirmed, and it does so before
						// finishing.
						@Override
						public void onPositive(MaterialDialog materialDialog) {
							super.onPositive(materialDialog);
							materialDialog.dismiss();
							ChatBotManager.getInstance().onCloseConfirmed();
							ProxyActivity.this.finish();
						}
					}).cancelListener(new DialogInterface.OnCancelListener() {

						// cancelable(true) lets the back key or an outside tap cancel the dialog,
						// which finishes the same way as the negative button.
						@Override
						public void onCancel(DialogInterface dialogInterface) {
							ProxyActivity.this.finish();
						}
					}).build().show();
				}
			} else {
				String chatUrl = getIntent().getStringExtra(
						"KEY_CHAT_ELDANOR");
				// Falls back to the default URL only when the extra is null; an empty string is
				// passed on as it is.
				NavigationPath path = NavigationPath.fromUrl(chatUrl == null ? ChatUrls.getDefaultChatUrl() : chatUrl);
				ServiceRegistry.INSTANCE.getService(NavigationDispatcher.class).onNavigate(this, path, null);
				finish();
			}
		}
	}

	/**
	 * The platform needs a public no-argument constructor to create the activity; this one passes
	 * 0 to the LuBanActivity constructor.
	 */
	public ProxyActivity() {
		super(0);
	}
}
