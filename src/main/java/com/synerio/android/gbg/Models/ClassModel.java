/*
 * Holds one class: its name, school, member count, sharing state, and its lists of grades, alarms,
 * teams, goals and students. The lookup methods search a list by GUID or code and return null when
 * nothing matches. The updateOrAdd methods replace an entry with the same GUID or append a new
 * one. Most changes set PaxisApplication.initFlag to true, and the copy constructor copies each
 * alarm, team, goal and student, so the copy can be edited apart from the original.
 */
package com.synerio.android.gbg.Models;

import android.content.Context;

import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The data structure class that holds class name, number of members, grade levels, alarm and goals instances set for the class
 */
public class ClassModel {
    private String GUID;
    private String Name;

    private int SchoolID;
    private int MembersNumber;
    private boolean isShared;
    private String sharedBy;
    private boolean isRemoved;

    private List<GradeModel> Grades;
    private List<AlarmModel> Alarms;
    private List<TeamModel> Teams;
    private List<GoalModel> Goals;
    private List<StudentModel> Students;

    public ClassModel() {
        GUID = UUID.randomUUID().toString();
        Name = "";
        // A SchoolID of -1 means the class has no school yet; MigrateFrom41 gives any class with a
        // negative ID the teacher's school.
        SchoolID = -1;
        MembersNumber = 0;
        isShared = false;
        sharedBy = "";
        isRemoved = false;
        Grades = new ArrayList<>();
        Alarms = new ArrayList<>();
        Teams = new ArrayList<>();
        Goals = new ArrayList<>();
        Students = new ArrayList<>();
    }

    public ClassModel(ClassModel model) {
        GUID = model.GUID;
        Name = model.Name;
        SchoolID = model.SchoolID;
        MembersNumber = model.MembersNumber;
        isShared = model.isShared;
        sharedBy = model.sharedBy;
        isRemoved = model.isRemoved;

        // Grades is only copied as a new list holding the same GradeModel values, while the lists
        // below hold a new copy of each element.
        Grades = new ArrayList<>();
        Grades.addAll(model.Grades);

        Alarms = new ArrayList<>();
        for (AlarmModel m: model.Alarms) {
            Alarms.add(new AlarmModel(m));
        }

        Teams = new ArrayList<>();
        for (TeamModel m: model.Teams) {
            Teams.add(new TeamModel(m));
        }

        Goals = new ArrayList<>();
        for (GoalModel m: model.Goals) {
            Goals.add(new GoalModel(m));
        }

        Students = new ArrayList<>();
        for (StudentModel m: model.Students) {
            Students.add(new StudentModel(m));
        }
    }

    public void addAlarm(AlarmModel alarmModel) {
        Alarms.add(alarmModel);
        PaxisApplication.initFlag = true;
    }

    public void addGoal(GoalModel goalModel) {
        Goals.add(goalModel);
        PaxisApplication.initFlag = true;
    }

    public void addTeam(TeamModel team) {
        Teams.add(team);
        PaxisApplication.initFlag = true;
    }

    public AlarmModel getAlarm(int index) {
        return Alarms.get(index);
    }

    /**
     * Matches on GUID with equals and returns the first hit, or null when no alarm has that GUID.
     */
    public AlarmModel getAlarm(String guid) {
        for (AlarmModel m: Alarms) {
            if (m.getGUID().equals(guid)) {
                return m;
            }
        }
        return null;
    }

    public List<AlarmModel> getAlarms() {
        return Alarms;
    }

    public String getGUID() {
        return GUID;
    }

    public GoalModel getGoal(int index) {
        return Goals.get(index);
    }

    public GoalModel getGoal(String guid) {
        for (GoalModel goal: Goals) {
            if (goal.getGUID().equals(guid)) {
                return goal;
            }
        }
        return null;
    }

    public List<GoalModel> getGoals() {
        // Sorts the stored list in place by start date each time it is called, earliest first, and
        // returns that same list rather than a copy, so callers see and change the stored goals.
        Collections.sort(Goals, (first, second) -> {
            if(first.getDateFrom().before(second.getDateFrom())) {
                return -1;
            } else if(first.getDateFrom().after(second.getDateFrom())) {
                return 1;
            } else {
                return 0;
            }
        });
        return Goals;
    }

    public List<GradeModel> getGrades() {
        return Grades;
    }

    public String getGradesText(Context context) {
        StringBuilder sbGrades = new StringBuilder();
        // Walks GradeModel values in their declared order, so the text follows that order and not
        // the order of the Grades list; each name is followed by a space, so the result ends with
        // one.
        for (GradeModel g: GradeModel.values()) {
            if (getGrades().contains(g)) {
                sbGrades.append(g.getString(context)).append(" ");
            }
        }
        // With no grades the text is the gradeLevels_Empty string resource instead of an empty
        // string.
        if (sbGrades.length() == 0) {
            sbGrades.append(context.getString(R.string.gradeLevels_Empty));
        }
        return sbGrades.toString();
    }

    public int getMembersNumber() {
        return MembersNumber;
    }

    public String getName() {
        return Name;
    }

    public int getSchoolID() {
        return SchoolID;
    }

    public String getSharedBy() {
        return sharedBy;
    }

    public StudentModel getStudent(int index) {
        return Students.get(index);
    }

    public StudentModel getStudentByCode(String code) {
        for(StudentModel student: Students) {
            if(student.getCode().equals(code)) {
                return student;
            }
        }
        return null;
    }

    public List<StudentModel> getStudents() {
        return Students;
    }

    public TeamModel getTeam(int index) {
        return Teams.get(index);
    }

    public TeamModel getTeam(String guid) {
        for (TeamModel team: Teams) {
            if (team.getGUID().equals(guid)) {
                return team;
            }
        }
        return null;
    }

    public List<TeamModel> getTeams() {
        return Teams;
    }

    public boolean isRemoved() {
        return isRemoved;
    }

    public boolean isShared() {
        return isShared;
    }

    public void removeAlarm(int index) {
        Alarms.remove(index);
        PaxisApplication.initFlag = true;
    }

    public void removeAlarm(String guid) {
        for (AlarmModel m: Alarms) {
            if (m.getGUID().equals(guid)) {
                Alarms.remove(m);
                // Leaving the loop right after the removal stops it from going on over a list that
                // changed under it, which would throw ConcurrentModificationException; only the
                // first alarm with that GUID is removed.
                break;
            }
        }

        PaxisApplication.initFlag = true;
    }

    public void removeGoal(int index) {
        Goals.remove(index);
        PaxisApplication.initFlag = true;
    }

    public void removeGoal(String guid) {
        for (GoalModel goal: Goals) {
            if (goal.getGUID().equals(guid)) {
                Goals.remove(goal);
                break;
            }
        }
        PaxisApplication.initFlag = true;
    }

    public void removeTeam(int index) {
        Teams.remove(index);
        PaxisApplication.initFlag = true;
    }

    public void removeTeam(String guid) {
        for (TeamModel team: Teams) {
            if (team.getGUID().equals(guid)) {
                Teams.remove(team);
                break;
            }
        }
        PaxisApplication.initFlag = true;
    }

    public void setAlarmSet(List<AlarmModel> alarmModels) {
        Alarms = alarmModels;
        PaxisApplication.initFlag = true;
    }

    public void setGrades(List<GradeModel> grades) {
        Grades = grades;
        PaxisApplication.initFlag = true;
    }

    public void setMembersNumber(int membersNumber) {
        MembersNumber = membersNumber;
        PaxisApplication.initFlag = true;
    }

    public void setName(String name) {
        Name = name;
        PaxisApplication.initFlag = true;
    }

    /**
     * Unlike most setters here, setSchoolID and setStudents do not set PaxisApplication.initFlag.
     */
    public void setSchoolID(int aSchoolID) {
        SchoolID = aSchoolID;
    }

    public void setStudents(List<StudentModel> students) {
        Students = students;
    }

    public void setTeams(List<TeamModel> teams) {
        Teams = teams;
        PaxisApplication.initFlag = true;
    }

    /**
     * Returns true when an alarm with the same GUID was replaced at its position, and false when
     * the alarm was appended as new; a copy made with the AlarmModel copy constructor replaces its
     * original.
     */
    public boolean updateOrAddAlarm(AlarmModel alarm) {
        for (int i = 0; i < Alarms.size(); i++) {
            if (Alarms.get(i).getGUID().equals(alarm.getGUID())) {
                Alarms.set(i, alarm);
                PaxisApplication.initFlag = true;
                return true;
            }
        }
        Alarms.add(alarm);
        PaxisApplication.initFlag = true;
        return false;
    }

    /**
     * Works the same way as updateOrAddAlarm, matching students by GUID: true means replaced,
     * false means appended.
     */
    public boolean updateOrAddStudent(StudentModel student) {
        for(int i = 0; i < Students.size(); i++) {
            if(Students.get(i).getGUID().equals(student.getGUID())) {
                Students.set(i, student);
                PaxisApplication.initFlag = true;
                return true;
            }
        }
        Students.add(student);
        PaxisApplication.initFlag = true;
        return false;
    }

    public boolean updateOrAddTeam(TeamModel team) {
        for (int i = 0; i < Teams.size(); i++) {
            if (Teams.get(i).getGUID().equals(team.getGUID())) {
                Teams.set(i, team);
                PaxisApplication.initFlag = true;
                return true;
            }
        }
        Teams.add(team);
        PaxisApplication.initFlag = true;
        return false;
    }
}
