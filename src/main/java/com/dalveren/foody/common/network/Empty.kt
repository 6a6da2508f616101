package com.dalveren.foody.common.network

/**
 * The data of a reply that carries none.
 */
class Empty
