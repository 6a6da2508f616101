/*
 * Load-error policy whose retry delay and minimum retry count come from a RetryConfig such as
 * MediaPlayerConfig. With no config, the delay it returns stops retries, while the minimum count
 * falls back to fixed numbers.
 */
package app.audio.mixer;

import java.io.FileNotFoundException;
import java.io.IOException;

import com.google.android.exoplayer2.ParserException;

import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

/**
 * <p>默认重试策略
 * <p><p>
 */
public class RetryPolicy extends DefaultLoadErrorHandlingPolicy
{
    public final RetryConfig retryConfig;

    public RetryPolicy(RetryConfig retryConfig)
    {
        this.retryConfig = retryConfig;
    }

    // -9223372036854775807L 表示未设置的时间值
    @Override
    public long getRetryDelayMsFor(LoadErrorHandlingPolicy.LoadErrorInfo loadErrorInfo)
    {
        if (retryConfig == null) {
            return -9223372036854775807L;
        }

        IOException exception;

        // A null error info, and parser, missing-file and cleartext errors, are never retried, nor
        // is the error numbered retryLimit + 1. For example, with limit 3 and delay 3, errors 1 to
        // 3 wait 3000 ms and error 4 gets the unset value.
        return loadErrorInfo == null || ((exception = loadErrorInfo.exception) instanceof ParserException
                                         || exception instanceof FileNotFoundException
                                         || exception instanceof HttpDataSource.CleartextNotPermittedException || loadErrorInfo.errorCount == retryConfig
                                                 .getRetryLimit() + 1) ? -9223372036854775807L : retryConfig.getRetryDelaySeconds() * 1000L;
    }

    @Override
    public int getMinimumLoadableRetryCount(int dataType)
    {
        // A limit of 3 gives 4; without a config, data type 7 gets 6 and all others get 3.
        return retryConfig != null ? retryConfig.getRetryLimit() + 1 : dataType == 7 ? 6 : 3;
    }

    public interface RetryConfig
    {
        int getRetryDelaySeconds(); //重试间隔

        int getRetryLimit(); //重试次数
    }
}
