/*
 * Data holder for one activity record: the user path it belongs to, the activity name, a lifecycle
 * label and start and end timestamps, with Gson field names matching the JSON sketch below.
 * reset() lets one instance be refilled instead of replaced.
 */
package activity.tracking;

import com.google.gson.annotations.SerializedName;
import task.model.AbstractTask;

public class ActivityInfo extends AbstractTask {
//	 activityInfo {
//	 	"userPathId": userPathId,
//	 	"activityName": activityName,
//	 	"lifeCycle": lifeCycle,
//	 	"startTimeStamp": startTimeStamp,
//	 	"endTimeStamp": endTimeStamp,
//	 }

	@SerializedName("userPathId")
	public String userPathId;

	public ActivityInfo() {
		// Passes the fixed label "activity" up to AbstractTask, as ActivityLaunchInfo does.
		super("activity");
	}

	@SerializedName("activityName")
	public String activityName;

	@SerializedName("lifeCycle")
	public String lifeCycle;

	@SerializedName("startTimeStamp")
	public long startTimeStamp;

	@SerializedName("endTimeStamp")
	public long endTimeStamp;

	/**
	 * Clears the record for reuse but keeps userPathId. The timestamps become -1 rather than 0.
	 */
	public void reset() {
		activityName = null;
		lifeCycle = null;
		startTimeStamp = -1L;
		endTimeStamp = -1L;
	}
	@Override
	public String toString() {
		return "ActivityInfo"
				+ ", userPathId is " + userPathId
				+ ",\n activityName is " + activityName
				+ ",\n lifeCycle is " + lifeCycle
				+ ", \n startTimeStamp is " + startTimeStamp
				+ ", \n endTimeStamp is " + endTimeStamp;
	}
}
