/*
 * Concrete presenter that inherits all tracking from BaseVoiceoverEditPresenter unchanged.
 */
package app.voiceover3

import app.player.VoiceOverSource

class VoiceoverEditPresenter(
    entity: VoiceOverSource
) : BaseVoiceoverEditPresenter(entity) {


}
