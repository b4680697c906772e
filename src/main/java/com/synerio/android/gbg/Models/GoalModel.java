/*
 * Holds a named numeric goal, a from/to date range kept as epoch milliseconds, and a flag for
 * whether it has been notified. Every setter raises PaxisApplication.dataChanged. The copy
 * constructor keeps the same GUID, so the copy identifies the same goal.
 */
package com.synerio.android.gbg.Models;

import com.synerio.android.gbg.PaxisApplication;

import java.util.Date;
import java.util.UUID;

public class GoalModel {
	private long 	DateFrom;
	private long 	DateTo;
	private String 	GUID;
	private int 	Goal;
	private String 	Name;
	private boolean GoalNotified;
	
	public GoalModel() {
		this.GUID 		 = UUID.randomUUID().toString();
		this.Name 		 = "";
		this.Goal 		 = 0;
		// Zero dates read back as the epoch instant, not as null.
		this.DateFrom 	 = 0;
		this.DateTo 	 = 0;
		this.GoalNotified = false;
	}
	
	public GoalModel(GoalModel g) { 
		this.GUID 		  = g.GUID;
		this.Name 		  = g.Name;
		this.Goal 		  = g.Goal;
		this.DateFrom 	  = g.DateFrom;
		this.DateTo 	  = g.DateTo;
		this.GoalNotified = g.GoalNotified;
	}

	public Date getDateFrom() {
		// Builds a new Date on each call, so a caller that mutates it leaves the stored value
		// unchanged.
		return new Date(DateFrom);
	}

	public Date getDateTo() {
		return new Date(DateTo);
	}

	public String getGUID() {
		return GUID;
	}
	
	public int getGoal() {
		return Goal;
	}

	public boolean getGoalNotified() {
		return GoalNotified;
	}

	public String getName() {
		return Name;
	}
	
	public void setDateFrom(Date from) {
		// A null date throws.
		this.DateFrom = from.getTime();
		PaxisApplication.dataChanged = true;
	}
	
	public void setDateTo(Date to) {
		this.DateTo = to.getTime();
		PaxisApplication.dataChanged = true;
	}
	
	public void setGoal(int goal) {
		this.Goal = goal;
		PaxisApplication.dataChanged = true;
	}
	
	public void setGoalNotified(boolean goalNotified) {
		this.GoalNotified = goalNotified;
		PaxisApplication.dataChanged = true;
	}
	
	public void setName(String name) {
		this.Name = name;
		PaxisApplication.dataChanged = true;
	}
}
