package app.network

// RetrofitClient is Retrofit under the name the code imports.
typealias RetrofitClient = retrofit2.Retrofit
