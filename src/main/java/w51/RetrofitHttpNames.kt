package w51

// Minified Retrofit HTTP annotation names that the code imports: they are Retrofit's own.
typealias f_2 = retrofit2.http.GET
typealias o_2 = retrofit2.http.POST
typealias POST = retrofit2.http.POST
typealias a_2 = retrofit2.http.Body
typealias Body = retrofit2.http.Body
typealias t = retrofit2.http.Query
typealias k = retrofit2.http.Headers
typealias i = retrofit2.http.Header
typealias j_2 = retrofit2.http.HeaderMap
typealias HeaderMap = retrofit2.http.HeaderMap
typealias y = retrofit2.http.Url
