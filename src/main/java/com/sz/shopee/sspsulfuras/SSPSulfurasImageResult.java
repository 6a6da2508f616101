/*
 * Plain data holder returned by the SSPSulfuras image operations. It has public fields for image
 * info, an error message and an error type, plus one slot for each kind of request info. @Keep
 * keeps it from being removed or renamed by code shrinking.
 */
package com.sz.shopee.sspsulfuras;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

@Keep
public class SSPSulfurasImageResult {
    @Nullable
    public SSPSulfurasImageInfo imageInfo;
    public String errorMessage;
    public int errorType;

    @Nullable
    public SSPSulfurasConvertInfo convertInfo;

    @Nullable
    public SSPSulfurasCompressInfo compressInfo;

    @Nullable
    public SSPSulfurasScaleInfo scaleInfo;

    @Nullable
    public SSPSulfurasFillInfo fillInfo;

    @Nullable
    public SSPSulfurasCropInfo cropInfo;
}
