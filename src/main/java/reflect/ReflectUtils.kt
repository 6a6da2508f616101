package reflect

import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * Finds a declared field or method on the class or the nearest superclass declaring it, made
 * accessible; throws NoSuchFieldException / NoSuchMethodException when none declares it.
 */
object ReflectUtils {

    fun findField(clazz: Class<*>, name: String): Field {
        var c: Class<*>? = clazz
        while (c != null) {
            try {
                return c.getDeclaredField(name).apply { isAccessible = true }
            } catch (e: NoSuchFieldException) {
                c = c.superclass
            }
        }
        throw NoSuchFieldException(name + " in " + clazz.name)
    }

    fun findMethod(clazz: Class<*>, name: String, vararg parameterTypes: Class<*>): Method {
        var c: Class<*>? = clazz
        while (c != null) {
            try {
                return c.getDeclaredMethod(name, *parameterTypes).apply { isAccessible = true }
            } catch (e: NoSuchMethodException) {
                c = c.superclass
            }
        }
        throw NoSuchMethodException(name + " in " + clazz.name)
    }
}
