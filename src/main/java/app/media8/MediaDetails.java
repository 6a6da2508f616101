/*
 * Request model with request type 8193 that carries url, label, title, subtitle and position.
 * getMaxLength reports position. Only url has a setter here; the other fields are public and can
 * be assigned directly.
 */
package app.media8;

public final class MediaDetails extends BaseRequest {
    public String label;
    public int position;
    public String subtitle;
    public String title;
    public String url;

    @Override // app.media8.BaseRequest
    public int getRequestType() {
        return 8193;
    }

    @Override // app.media8.BaseRequest
    public int getMaxLength() {
        return this.position;
    }

    public final void setUrl(String str) {
        this.url = str;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }
}
