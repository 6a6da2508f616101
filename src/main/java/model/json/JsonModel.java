package model.json;

import com.google.gson.JsonObject;

import json.JsonUtils;

/**
 *  A self-conversion POJO model can be extends from this class
 *  to allow convert object to json object
 */

public abstract class JsonModel {
    /**
     * Both directions go through the shared JsonUtils.instance, so subclasses serialize their own
     * fields.
     */
    public static <T> T fromJson(String json, Class<T> cls){
        return JsonUtils.instance.fromJson(json, cls);
    }

    public static <T> T fromJson(JsonObject json, Class<T> cls){
        return JsonUtils.instance.fromJsonObject(json,cls);
    }


    public  String toJson(){
        return JsonUtils.instance.toJson(this);
    }

    /**
     * getAsJsonObject throws IllegalStateException if the serialized form is not a JSON object.
     */
    public JsonObject toJsonObject(){
        return JsonUtils.instance.toJsonElement(this).getAsJsonObject();
    }
}
