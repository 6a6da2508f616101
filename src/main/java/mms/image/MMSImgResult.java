/*
 * Holds the outcome of an image URL lookup: the URL (an empty string unless one is given), a
 * numeric code and a message, which toString formats for logging.
 */
package mms.image;

public class MMSImgResult {
  public String url = "";
  public int code;
  public String msg;

  public MMSImgResult(int code, String msg) {
    this.code = code;
    this.msg = msg;
  }

  public MMSImgResult(String url, int code, String msg) {
    this.url = url;
    this.code = code;
    this.msg = msg;
  }

  @Override
  public String toString() {
    return "MMSImgScheduleResult{" + "url='" + url + '\'' + ", code=" + code + ", msg='" + msg + '\'' + '}';
  }
}
