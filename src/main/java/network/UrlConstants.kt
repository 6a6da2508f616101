package network

/**
 * Base URLs of the food web pages and of FMS, whose hosts GlobalConfig trusts beside its own.
 */
object UrlConstants {
    const val FOOD_WEB_BASE_URL = "https://food.examplemart.example/"
    const val FMS_BASE_URL = "https://fms.examplemart.example/"
}
