package com.dalveren.sz.endpoint.endpointservice.model;

/** The endpoint service's combined config, read by Gson from the "data" object; no field is read yet. */
public class ConfigModel {
}
