/*
 * Holds one teacher's profile in the older data layout, read from stored JSON by Gson and then
 * copied field by field into the new teacher model during migration. Names and email default to
 * empty strings, while the other text fields stay null unless the JSON sets them. The training
 * date is stored as a yyyy-MM-dd string and turned into a Date only when it is read. Every setter
 * also sets PaxisApplication.initFlag to true.
 */
package com.synerio.android.gbg.Migrations.migrateFrom41.from;

import com.synerio.android.gbg.PaxisApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.google.gson.annotations.SerializedName;

/**
 * The data structure class that holds the teacher data
 */
public class TeacherModel {
    private String FirstName = "";
    private String LastName = "";
    /**
     * Name is stored apart from FirstName and LastName: getActualName returns it as stored, while
     * getName builds a name from the two parts.
     */
    private String Name = "";

    private String GradeLevels;
    private String Organization;
    private String PAXDateTrain;
    private int PAXConfidence;
    private String PAXConfDesc;

    private String UserRole;
    private int YofTeachExp;

    /**
     * Gson reads and writes these fields under the JSON keys email and schools, not under the
     * field names.
     */
    @SerializedName("email")
    private String eMail = "";
    private String password = "";

    /**
     * Only one school is held here, and the migration wraps it in a one-element list for the new
     * teacher model.
     */
    @SerializedName("schools")
    private com.synerio.android.gbg.Models.TeacherModel.SchoolModel Schools;

    public String getActualName() {
        return Name;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getGradeLevels() {
        return GradeLevels;
    }

    public String getLastName() {
        return LastName;
    }
    /**
     * Trimming removes the joining space when a part is empty; for example FirstName "Ann" with
     * LastName "" gives "Ann", not "Ann ".
     */
    public String getName() {
        return (FirstName + " " + LastName).trim();
    }

    public String getOrganization() {
        return Organization;
    }

    public String getPAXConfDesc() {
        return PAXConfDesc;
    }

    public int getPAXConfidence() {
        return PAXConfidence;
    }

    /**
     * Expects yyyy-MM-dd. A missing or unparsable value yields the current date instead of an error.
     * Locale.ENGLISH keeps the format independent of the device locale.
     */
    public Date getPAXDateTrain() {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            return PAXDateTrain != null ? sdf.parse(PAXDateTrain) : new Date();
        } catch (ParseException e) {
            return new Date();
        }
    }

    public String getPassword() {
        return password;
    }

    public com.synerio.android.gbg.Models.TeacherModel.SchoolModel getSchools() {
        return Schools;
    }

    public String getUserRole() {
        return UserRole;
    }

    public int getYofTeachExp() {
        return YofTeachExp;
    }

    private class EntityModel {
        private String EntityName;
        private int EntityID;
    }

    private class CountryModel {
        private String CountryName;
        private String CountryCode;
        private String Hemisphere;
    }

    public String geteMail() {
        return eMail;
    }

    public void setGradeLevels(String gradeLevels) {
        GradeLevels = gradeLevels;
        PaxisApplication.initFlag = true;
    }

    public void setOrganization(String organization) {
        Organization = organization;
        PaxisApplication.initFlag = true;
    }

    public void setPAXConfDesc(String PAXConfDesc) {
        this.PAXConfDesc = PAXConfDesc;
        PaxisApplication.initFlag = true;
    }

    public void setPAXConfidence(int PAXConfidence) {
        this.PAXConfidence = PAXConfidence;
        PaxisApplication.initFlag = true;
    }

    /**
     * Uses the same pattern and locale as getPAXDateTrain, so a date written here reads back as
     * the same calendar day with its time of day dropped.
     */
    public void setPAXDateTrain(Date aPAXDateTrain) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        PAXDateTrain = sdf.format(aPAXDateTrain);

        PaxisApplication.initFlag = true;
    }

    public void setPassword(String password) {
        this.password = password;
        PaxisApplication.initFlag = true;
    }

    public void setUserRole(String aUserRole) {
        UserRole = aUserRole;
        PaxisApplication.initFlag = true;
    }

    public void setYofTeachExp(int aYofTeachExp) {
        YofTeachExp = aYofTeachExp;
        PaxisApplication.initFlag = true;
    }

    public void seteMail(String eMail) {
        this.eMail = eMail;
        PaxisApplication.initFlag = true;
    }
}
