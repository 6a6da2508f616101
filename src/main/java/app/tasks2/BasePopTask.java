/*
 * Abstract activity type whose subclasses supply a Pop, its PopupInfo and a finalFinish step.
 */
package app.tasks2;

import app.base2.BaseActivity2;
import popup.PopupInfo;
import pop.Pop;

public abstract class BasePopTask extends BaseActivity2 {
    abstract public Pop getPop();
    abstract public PopupInfo getInfo();
    abstract public void finalFinish();
}
