/*
 * Supplies an SppInitConfig implementation that adds no members of its own.
 */
package app.debug2;

import sppinit.SppInitConfig;

public final class InitCallback implements SppInitConfig {


}
