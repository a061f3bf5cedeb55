/*
 * Converts a database-mapped QuestionObject into a question with an index, availability and skip
 * flags, a skip count and two value/vote options. It also derives each option's share of the votes
 * as a whole percentage.
 */
package com.welvitor.youprefer.models;

public class QuestionItem {
	private int index;
	private boolean isAvailable;
	private boolean isSkippable;
	private int totalSkips;

	private Option firstOption;
	private Option secondOption;

	/*
	 * Constructor
	 */

	public QuestionItem(QuestionObject questionObject, int index) {
		this.index = index;
		this.isSkippable = questionObject.isSkippable;
		this.isAvailable = questionObject.isAvailable;
		this.totalSkips = (int) questionObject.totalSkips;

		// Each option map holds "value" as a String and "votes" as a boxed Long, so the double
		// cast unboxes to long and then narrows to int. A missing "votes" key throws
		// NullPointerException on unboxing.
		this.firstOption = new Option(
				(String) questionObject.firstOption.get("value"),
				(int) (long) questionObject.firstOption.get("votes")
		);

		this.secondOption = new Option(
				(String) questionObject.secondOption.get("value"),
				(int) (long) questionObject.secondOption.get("votes")
		);
	}

	public int getIndex() {
		return index;
	}

	public boolean isSkippable() { return isSkippable; }

	public boolean isAvailable() {
		return isAvailable;
	}

	public int getTotalSkips () { return totalSkips; }

	public Option getFirstOption() {
		return this.firstOption;
	}

	public Option getSecondOption() {
		return this.secondOption;
	}

	public double getFirstOptionVotesPercentages() {
		int totalVotes = this.firstOption.getVotes() + this.secondOption.getVotes();
		// This share is rounded up and the second is rounded down, so 1 vs 2 votes gives 34 and
		// 66. With zero total votes, 0.0/0 yields NaN.
		return Math.ceil((double)this.firstOption.getVotes() * 100 / totalVotes);
	}

	public double getSecondOptionVotesPercentages() {
		int totalVotes = this.firstOption.getVotes() + this.secondOption.getVotes();
		return Math.floor((double)this.secondOption.getVotes() * 100 / totalVotes);
	}

	public static class Option {
		private String value;
		private int votes;

		public Option(String value, int votes) {
			this.value = value;
			this.votes = votes;
		}

		public String getValue() {
			return this.value;
		}

		public int getVotes() {
			return this.votes;
		}
	}
}
