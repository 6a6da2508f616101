/*
 * Base for named tasks that serialize themselves with the shared plain Gson instance, writing
 * taskName, param, recordTime and process under those keys. process is filled from
 * ProcessNameProvider as each object is built. recordTime stays 0 unless it is assigned.
 */
package task.model;

import app.json3.GsonHolder;
import app.json3.GsonKtKt;
import process.ProcessNameProvider;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public abstract class AbstractTask implements Task2 {
    @SerializedName("taskName")
    public String taskName;
    @SerializedName("param")
    public String param;
    @SerializedName("recordTime")
    public long recordTime;
    /**
     * Field initializers run before the constructor body, so process is set even if a subclass
     * constructor fails later.
     */
    @SerializedName("process")
    public String process = ProcessNameProvider.currentName();

    public AbstractTask(String taskName) {
        this.taskName = taskName;
    }

    public void setParam(String param) {
        this.param = param;
    }

    @Override
    public String getTaskName() {
        return taskName;
    }

    @Override
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }


    public String toJson() throws Exception {
        return GsonHolder.getPlainGson().toJson(this);
    }

    /**
     * Any exception from toJson is swallowed and Object's default form is returned instead, so
     * serialization problems never surface from toString.
     */
    public String toString() {

        try {
            return toJson();
        } catch (Exception e) {
        }
        return super.toString();
    }

    @Override
    public JsonObject serialize() throws Exception {
        return GsonKtKt.toJsonObject(GsonHolder.getPlainGson(), this);
    }
}
