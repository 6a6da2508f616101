package app.animation;

import java.util.List;

import animation.model.Keyframe;
import app.animation.keyframe.TextKeyframeAnimation;
import com.airbnb.lottie.model.DocumentData;

/**
 * Holds DocumentData keyframes for text and builds a TextKeyframeAnimation over them.
 */
public class AnimatableTextFrameValue extends BaseAnimatableValue<DocumentData, DocumentData> {

  public AnimatableTextFrameValue(List<Keyframe<DocumentData>> keyframes) {
    super(keyframes);
  }

  @Override
  public TextKeyframeAnimation createAnimation() {
    return new TextKeyframeAnimation(keyframes);
  }
}
