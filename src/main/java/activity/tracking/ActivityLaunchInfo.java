/*
 * Data holder for one activity launch measurement: user path, activity name and launch time, plus
 * a local timestamp field, with Gson names for the three annotated fields.
 */
package activity.tracking;

import com.google.gson.annotations.SerializedName;
import task.model.AbstractTask;

public class ActivityLaunchInfo extends AbstractTask {
	
//	 activityLaunchInfo {
//	 	"userPathId": userPathId,
//	 	"activityName": activityName,
//	 	"launchTime": launchTime,
//	 }

	@SerializedName("userPathId")
	public String userPathId;

	public ActivityLaunchInfo() {
		super("activity");
	}

	@SerializedName("activityName")
	public String activityName;

	@SerializedName("launchTime")
	public long launchTime;

	public long timestamp; // not serialized

	/**
	 * Unlike ActivityInfo.reset, this also clears userPathId, and both time fields become -1.
	 */
	public void reset() {
		userPathId = null;
		activityName = null;
		launchTime = -1L;
		timestamp = -1L;
	}

	@Override
	public String toString() {
		// The timestamp field is left out of this text.
		return "ActivityLaunchInfo"
				+ ", userPathId is " + userPathId
				+ ",\n activityName is " + activityName
				+ ",\n launchTime is " + launchTime;
	}
}
