package com.synerio.android.gbg.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Model class for Teacher's Grant
 */
public class TeacherGrantModel {
    /**
     * Every field starts as "", so the getters return non-null values unless a field is later
     * replaced.
     */
    private String Name = "";
    private String FirstName = "";
    private String LastName = "";
    @SerializedName("email")
    private String eMail = "";
    private String password = "";
    private String SchoolName = "";

    /**
     * Get Teacher Actual Name property
     * @return not null teacher's name
     */
    public String getActualName() {
        // Name is a separate field. getName() never uses it.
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
        // trim() removes the joining space when one part is empty. "Ann" + " " + "" gives "Ann",
        // and two empty parts give "".
        return (FirstName + " " + LastName).trim();
    }

    /**
     * Get teacher's password
     * @return not null password (!) string
     */
    public String getPassword() {
        return password;
    }

    /**
     * Get teacher's school name
     * @return not null school name string
     */
    public String getSchoolName() {
        return SchoolName;
    }

    /**
     * Get teacher's email
     * @return not null email string
     */
    public String geteMail() {
        return eMail;
    }
}
