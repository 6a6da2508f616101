package evnevia.track

/**
 * The base of the request-tracking uploads: how many more times a failed batch is sent again and
 * the business it is sent for. Neither is part of the JSON that goes out.
 */
abstract class ConsentConfig {
    @Transient
    var retries: Int = 0

    @Transient
    private var businessId: Int = 0

    fun setBusinessId(id: Int) {
        businessId = id
    }

    fun getBusinessId(): Int = businessId
}
