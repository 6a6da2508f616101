/*
 * Maps each country to a two-letter key and a domain suffix; for example, MALAYSIA pairs "MY" with
 * "com.my".
 */
package com.dalveren.hamster.tracker.config

enum class Country(val key:String,val domain:String) {
    INDONESIA("ID","com.id"),
    SINGAPORE("SG","sg"),
    PHILIPINS("PH","ph"),
    TAIWAN("TW","tw"),
    VIETNUM("VN","vn"),
    MALAYSIA("MY","com.my"),
    THAILAND("TH","co.th"),
    IRAN("IR","ir"),
    HONG_KONG("HK","hk"),
    BRAZIL("BR","com.br"),
    MYANMAR("MM","mm")
}
