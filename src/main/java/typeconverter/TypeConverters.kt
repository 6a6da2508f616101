package typeconverter

/**
 * The key under which GlobalDB_Impl lists the type converters Room must hand it, and that list:
 * GlobalDB declares no @TypeConverters, so it is empty.
 */
class TypeConverterKey

object TypeConverters {
    @JvmStatic
    fun getRequiredConverters(): List<Class<*>> = emptyList()
}
