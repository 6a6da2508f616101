package genericupload;

import java.util.List;

/** The outcome of a batch: 0 when every file was stored, else the first failure's code; one result per file. */
public class UploadBatchResult {
    public int retCode;
    public String descMsg;
    public List<UploadResultModel> results;
}
