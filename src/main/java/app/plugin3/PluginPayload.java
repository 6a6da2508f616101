/*
 * Immutable pair of an event name and a plugin callback, sent with a plugin load request.
 */
package app.plugin3;

import dynamicfeatures.CaptchaResult;

public final class PluginPayload implements CaptchaResult {

  public final PluginCallback ids;
  public final String eventName;

  public PluginPayload(String eventName, PluginCallback ids) {
    this.eventName = eventName;
    this.ids = ids;
  }
}
