package t51

// Minified Retrofit names that the code imports: they are Retrofit itself.
typealias u = retrofit2.Retrofit
typealias RetrofitClient = retrofit2.Retrofit
typealias b_2<T> = retrofit2.Call<T>
typealias Call<T> = retrofit2.Call<T>
typealias d_2<T> = retrofit2.Callback<T>
typealias t<T> = retrofit2.Response<T>

fun <T> u.c(service: Class<T>): T = create(service)
fun u.a(): okhttp3.HttpUrl = baseUrl()

fun <T> b_2<T>.e(callback: d_2<T>) = enqueue(callback)

fun <T> t<T>.a(): T? = body()
fun <T> t<T>.b(): Int = code()
fun <T> t<T>.f(): Boolean = isSuccessful
fun <T> t<T>.g(): String = message()
