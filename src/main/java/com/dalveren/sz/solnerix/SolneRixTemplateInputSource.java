package com.dalveren.sz.solnerix;

import androidx.annotation.Keep;

/**
 * A media file that fills one slot (sid) of a template: the file, the part of it used, whether it
 * repeats, and the result of its preprocessing, if any.
 */
@Keep
public class SolneRixTemplateInputSource {
    public String sid;
    public SolneRixTimeRange displayRange;
    public String inputPath;
    public SolneRixTimeRange clipRange;
    public boolean isRepeat;
    public SolneRixTemplatePreprosessResult result;
}
