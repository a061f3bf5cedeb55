/*
 * Plain data holder that the Firebase Realtime Database fills by public field name, skipping
 * unknown keys. toMap turns it back into a map with the same keys.
 */
package com.welvitor.youprefer.models;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class QuestionObject {
	public boolean isSkippable;
	public boolean isAvailable;
	public long totalSkips;
	public Map<String, Object> firstOption;
	public Map<String, Object> secondOption;

	@Exclude
	public Map<String, Object> toMap() {
		HashMap<String, Object> result = new HashMap<>();

		result.put("isAvailable", this.isAvailable);
		result.put("isSkippable", this.isSkippable);
		result.put("totalSkips", this.totalSkips);
		result.put("firstOption", this.firstOption);
		result.put("secondOption", this.secondOption);

		return result;
	}
}
