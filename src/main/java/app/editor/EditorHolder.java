/*
 * Keeps one shared EglCore, created on the first getInstance call and dropped by release, so the
 * next getInstance call builds a new one.
 */
package app.editor;

import egl.EglCore;

public class EditorHolder {

    public static EglCore instance;

    public static EglCore getInstance(){
        if (instance == null) {
            instance = EglCore.create();
        }
        return instance;
    }

    public static void release(){
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }
}
