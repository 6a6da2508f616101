package com.dalveren.sz.sysalia;

/**
 * The SSZMediaComposeModel values that its callers set and read.
 */
public class SSZMediaComposeModel {

}
