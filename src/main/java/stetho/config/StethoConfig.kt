package stetho.config

/**
 * Settings of the debug network inspector's interceptors (debug builds only; none are read yet).
 */
class StethoConfig
