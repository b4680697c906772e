package com.synerio.android.gbg.Models;

import com.synerio.android.gbg.PaxisApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.google.gson.annotations.SerializedName;

/**
 * Model class for Teacher
 */
public class TeacherModel {
    private String FirstName;
    private String LastName;
    private String Name;
    @SerializedName("email")
    private String eMail;
    private String GradeLevels;
    private int YofTeachExp;
    private String PAXDateTrain;
    private int PAXConfidence;
    private String PAXConfDesc;
    private String Organization;
    private String password;
    private String UserRole;
    private int isPartner;
    private int tou_accepted;
    @SerializedName("schools")
    private List<SchoolModel> Schools;

    /**
     * Schools, GradeLevels, PAXDateTrain and the other unlisted fields stay null here.
     * getHemisphere, getSchoolIndex and getSchoolsStrings need Schools to be set first.
     */
    public TeacherModel()
    {
        FirstName = "";
        LastName = "";
        Name = "";
        eMail = "";
        password = "";
    }

    /**
     * isPartner and tou_accepted are not set here and stay 0. Such a teacher is neither an
     * observer nor TOU-accepted.
     */
    public TeacherModel(String name, String firstName, String lastName, String eMail, String password,
                        String org, String role, String grade, int teachExp, String date, int PAXConfidence,
                        String PAXconfDesc, List<SchoolModel> schools) {
        this.Name = name;
        this.FirstName = firstName;
        this.LastName = lastName;
        this.eMail = eMail;
        this.password = password;
        this.Organization = org;
        this.UserRole = role;
        this.GradeLevels = grade;
        this.YofTeachExp = teachExp;
        this.PAXDateTrain = date;
        this.PAXConfidence = PAXConfidence;
        this.PAXConfDesc = PAXconfDesc;
        this.Schools = schools;
    }

    /**
     * Get Teacher Actual Name property
     * @return not null teacher's name
     */
    public String getActualName() {
        return Name;
    }

    /**
     * Get Teacher First Name property
     * @return not null teacher's first name
     */
    public String getFirstName() {
        return FirstName;
    }

    /**
     * Get grade levels
     * @return grade levels
     */
    public String getGradeLevels() { return GradeLevels; }

    /**
     * Get hemisphere of the country of the first school
     * @return hemisphere string
     */
    public String getHemisphere() { return Schools.get(0).Country.Hemisphere; }

    /**
     * Get Teacher Last Name property
     * @return not null teacher's last name
     */
    public String getLastName() {
        return LastName;
    }

    /**
     * Get Teacher Name property
     * @return not null teacher's full name
     */
    public String getName() {
        // trim() drops the joining space when a name part is empty.
        return (FirstName + " " + LastName).trim();
    }

    /**
     * Get organization
     * @return organization string
     */
    public String getOrganization() {return Organization;}

    /**
     * Get PAXconfidence description
     * @return description
     */
    public String getPAXConfDesc() {return PAXConfDesc; }

    /**
     * Get PAX confidence provided by User
     * @return 0 if it is default value
     */
    public int getPAXConfidence() { return PAXConfidence; }

    /**
     * Get PAX training date
     * @return date entered by teacher, current date if it is not set or can't be parsed
     */
    public Date getPAXDateTrain() {
        // The pattern and locale must match setPAXDateTrain so stored values parse back.
        // Locale.ENGLISH keeps digit handling independent of the device locale.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date;

        try {
            // Parsing is lenient by default, so an out-of-range month such as 13 rolls into the
            // next year instead of failing.
            date = PAXDateTrain != null ? dateFormat.parse(PAXDateTrain) : new Date();
        } catch (ParseException e1) {
            // Falling back to the current date means callers cannot tell an unparsable value from
            // today.
            date = new Date();
        }

        return date;
    }

    /**
     * Get teacher's password
     * @return not null password (!) string
     */
    public String getPassword() {
        return password;
    }

    /**
     * Get teacher's school index
     * @return school index, -1 if schoolID is not found
     */
    public int getSchoolIndex( int schoolID ) {
        // This is a linear scan, and the first school with a matching ID wins. The index lines up
        // with getSchools() and getSchoolsStrings().
        for (int i = 0; i < Schools.size(); i++)
            if (Schools.get(i).getSchoolID() == schoolID) return  i;

        return  -1;
    }

    /**
     * Get list of schools where Teacher works
     * @return list of SchoolModel
     */
    public List<SchoolModel> getSchools() {
        return Schools;
    }

    /**
     * Get names of schools where Teacher works
     * @return not null String[] object
     */
    public String[] getSchoolsStrings() {

        List<String> dataValues = new ArrayList<>();
        for (SchoolModel value : Schools){
            // Names are added in Schools order, so array index i is the same school as
            // getSchools().get(i).
            dataValues.add(value.SchoolName);
        }

        return dataValues.toArray(new String[dataValues.size()]);
    }

    public String getUserRole() { return UserRole; }

    public int getYofTeachExp() { return YofTeachExp; }

    /**
     * Get teacher's email
     * @return not null email string
     */
    public String geteMail() {
        return eMail;
    }

    /**
     * Only the exact value 7 counts. Any other value, including the default 0, is not an observer.
     */
    public boolean isObserver() { return isPartner == 7; }

    /**
     * Any non-zero value counts as accepted.
     */
    public boolean isTOUAccepted() { return tou_accepted != 0; }

    public void setGradeLevels( String levels ) {
        GradeLevels = levels;
        // Each setter here raises PaxisApplication.initFlag after storing the new value.
        PaxisApplication.initFlag = true;
    }

    public void setOrganization( String org ) {
        Organization = org;
        PaxisApplication.initFlag = true;
    }

    public void setPAXConfDesc( String desc ) {
        PAXConfDesc = desc;
        PaxisApplication.initFlag = true;
    }

    public void setPAXConfidence( int value ) {
        PAXConfidence = value;
        PaxisApplication.initFlag = true;
    }

    /**
     * Set pax training date
     * @param date from date picker control
     */
    public void setPAXDateTrain( Date date ) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Only the day is kept and the time of day is lost. Reading back returns midnight of that
        // day.
        PAXDateTrain = dateFormat.format(date);
        PaxisApplication.initFlag = true;
    }

    public void setPassword( String pass ) {
        password = pass;
        PaxisApplication.initFlag = true;
    }

    /**
     * Unlike the other setters, this one leaves PaxisApplication.initFlag unchanged.
     */
    public void setTOUAccepted() { tou_accepted = 1; }

    public void setUserRole( String role ) {
        UserRole = role;
        PaxisApplication.initFlag = true;
    }

    public void setYofTeachExp( int years ) {
        YofTeachExp = years;
        PaxisApplication.initFlag = true;
    }

    /**
     * Set teacher's email
     * @param eMail email string to set
     */
    public void seteMail(String eMail) {
        this.eMail = eMail;
        PaxisApplication.initFlag = true;
    }

    /**
     * Model class for Country
     */
    private class CountryModel {
        private String CountryCode;
        private String CountryName;
        private String Hemisphere;
    }

    /**
     * Model class for School
     */
    public class SchoolModel {
        @SerializedName("entities")
        private EntityModel Entity;
        @SerializedName("countries")
        private CountryModel Country;
        private String PostalCode;
        private String SchoolAddress;
        private int SchoolID;
        private String SchoolName;

        /**
         * Get school ID
         * @return SchoolID integer
         */
        public int getSchoolID() {
            return SchoolID;
        }

        /**
         * Get School Name
         * @return SchoolName string
         */
        public String getSchoolName() {
            return SchoolName;
        }
    }

    /**
     * Model class for Entity
     */
    private class EntityModel  {
        private int EntityID;
        private String EntityName;
    }
}
