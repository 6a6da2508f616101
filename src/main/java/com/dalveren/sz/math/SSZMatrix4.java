package com.dalveren.sz.math;

/**
 * 
 */
public class SSZMatrix4 {
}
