package app.deeplink3

/** Benefit use Deep Link Processor: "/benefit/use/<benefitId>" opens the native benefit use page. */
class BenefitUseProcessor : BenefitPageProcessor("/benefit/use/", "/driver/benefit/native/use")
