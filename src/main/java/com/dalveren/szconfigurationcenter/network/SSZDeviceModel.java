package com.dalveren.szconfigurationcenter.network;

/** A device by manufacturer and model. */
public class SSZDeviceModel {
    public String man;
    public String model;

    public void setMan(String man) {
        this.man = man;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
