/*
 * Holds scale, rotation, translation and crop values in pairs per axis; RenderNode passes them to
 * RenderOutput.render. The no-argument constructor sets fixed starting values, and each setter
 * overwrites both values of its pair together.
 */
package app.render;

public class Transform {

    public float scaleX, scaleY;
    public float rotateX, rotateY;
    public float translateX, translateY;
    public float cropX, cropY;

    public Transform() {
        scaleX = 0f;
        scaleY = 1f;
        rotateX = 1f;
        rotateY = 1f;

        translateX = 0;
        translateY = 0;

        cropX = 1;
        cropY = 0;
    }

    /**
     * Replaces both scale values at once; no range checks are made.
     */
    public void setScale(float scaleX, float scaleY){
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void setRotation(float rotationX, float rotationY){
        this.rotateX = rotationX;
        this.rotateY = rotationY;
    }

    public void setTranslation(float translationX, float translationY){
        this.translateX = translationX;
        this.translateY = translationY;
    }

    public void setCrop(float cropX, float cropY) {
        this.cropX = cropX;
        this.cropY = cropY;
    }
}
