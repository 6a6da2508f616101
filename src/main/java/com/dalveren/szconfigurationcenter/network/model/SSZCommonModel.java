package com.dalveren.szconfigurationcenter.network.model;

/** The configuration center's common section; handed on whole. */
public class SSZCommonModel {
}
