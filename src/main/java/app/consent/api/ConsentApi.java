package app.consent.api;

import com.dalveren.foody.common.network.BaseResponse;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

import t51.b_2;
import t51.t;

import consent.ConsentReply;
import consent.ConsentWriteRequest;
import consent.ConsentsDetailReply;
import consent.ConsentsStatusResponse;

import w51.a_2;
import w51.f_2;
import w51.o_2;

/**
 * getConsents takes a Continuation, so Kotlin callers see it as a suspend function and must call
 * it inside a coroutine. The other three calls do not.
 */
public interface ConsentApi {

    @f_2("api/driver/consents/reply-status")
    @NotNull
    b_2<ConsentsStatusResponse> getReplyStatus();

    @f_2("api/driver/consents")
    Object getConsents(
            @w51.t("consent_id") @NotNull String consentId,
            @NotNull Continuation<? super t<BaseResponse<ConsentsDetailReply>>> continuation
    );

    /**
     * The "-" path segment stands where an id would go, so the consent being acted on comes only
     * from the request argument.
     */
    @o_2("api/driver/consents/-/action/agree")
    @NotNull
    b_2<ConsentReply> agree(@a_2 @NotNull ConsentWriteRequest request);

    @o_2("api/driver/consents/-/action/reject")
    @NotNull
    b_2<ConsentReply> reject(@a_2 @NotNull ConsentWriteRequest request);
}
