package seltetix;

/**
 * The common envelope of a v2 tracking event (event name, pages, business id, tracker version) and
 * the creation (job) id that the event's params carry.
 */
public class ReportEventBase {
    public int businessId;
    public String eventName;
    public String prePage;
    public String currentPage;
    public String trackerVersion = "2.0";
    public String creationId;
}
