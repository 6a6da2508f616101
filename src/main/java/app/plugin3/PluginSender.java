/*
 * Requests loading of one fixed plugin module, passing the event name and callback in a payload.
 * Exceptions from the installer are printed and swallowed, so callers get no error signal.
 */
package app.plugin3;

import splitinstall.PluginInstaller;

import java.util.ArrayList;
import java.util.List;

public class PluginSender {

  private static final String PLUGIN_3_MODULE_NAME = "dfpluginmmcso";
  /**
   * The default event name is the module name itself.
   */
  private static final String PLUGIN_3_DEFAULT_EVENT_NAME = PLUGIN_3_MODULE_NAME;

  public static void send(String eventName, PluginCallback ids) {
    List<String> langs = new ArrayList<>();
    langs.add(PLUGIN_3_MODULE_NAME);
    try {
      PluginInstaller.INSTANCE.getProvider().loadPlugins(langs, new PluginPayload(eventName, ids));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void sendDefault(PluginCallback ids) {
    send(PLUGIN_3_DEFAULT_EVENT_NAME, ids);
  }
}
