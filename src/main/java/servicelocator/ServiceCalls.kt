package servicelocator

import app.servicelocator.ServiceLoader

/** The registered implementation of this service interface (the service loader's lookup as its callers write it). */
fun <T> Class<T>.service(): T? = ServiceLoader.getService(this)
