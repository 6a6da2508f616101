package app.moduleregistry;

import com.google.gson.Gson;

import java.util.List;

/**
 * What a media pick hands back to the JS caller (as JSON): the picked paths, their JSON, the media type, and the
 * outcome (code; status 0 when the pick was cancelled or unreadable).
 */
public class MediaPickResult {
    private int code;
    private int status;
    private int type;
    private List<String> paths;
    private String json;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getPaths() {
        return paths;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /** This result as JSON. */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
