package app.deeplink3

/** Benefit detail Deep Link Processor: "/benefit/detail/<benefitId>" opens the native benefit detail page. */
class BenefitDetailProcessor : BenefitPageProcessor("/benefit/detail/", "/driver/benefit/native/detail")
