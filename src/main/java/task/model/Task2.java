/*
 * Serializable task contract: a mutable name plus conversion to a Gson JsonObject or JSON string.
 */
package task.model;

import java.io.Serializable;

import com.google.gson.JsonObject;

public interface Task2 extends Serializable {
    String getTaskName();

    void setTaskName(String name);
    JsonObject serialize() throws Exception;

    String toJson() throws Exception;
}
