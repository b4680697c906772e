package com.synerio.android.gbg.Models;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.google.gson.annotations.SerializedName;

/**
 * Model class to hold student information
 */
public class StudentModel {
    private String Code;
    @SerializedName("StudentName")
    private String FirstName;
    private String GUID;
    @SerializedName( "StudentLastName" )
    private String LastName;
    private List<GuardianModel> Guardians;

    /**
     * New students get a fresh random GUID and empty strings rather than nulls. A blank student's
     * getName() therefore returns " ".
     */
    public StudentModel() {
        GUID = UUID.randomUUID().toString();
        Code = "";
        FirstName = "";
        LastName = "";
        Guardians = new ArrayList<>();
    }
    /**
     * Copy constructor
     * @param student StudentModel to make copy from
     */
    public  StudentModel( StudentModel student ) {
        // The copy keeps the same GUID, so both objects identify the same student.
        GUID = student.GUID;
        Code = student.Code;
        FirstName = student.FirstName;
        LastName = student.LastName;
        // The Guardians list is shared, not duplicated. Adding a guardian through either object
        // changes both.
        Guardians = student.Guardians;
    }

    /**
     * Get student code
     * @return code string, can be empty
     */
    public String getCode() {
        return Code;
    }

    /**
     * Get student first name
     * @return First name, can be empty
     */
    public String getFirstName() {
        return FirstName;
    }
    /**
     * Get GUID
     * @return String with GUID
     */
    public String getGUID() {
        return GUID;
    }
    /**
     * Get list of student guardians
     * @return list of GuardianModel
     */
    public List<GuardianModel> getGuardians() {
        return Guardians;
    }
    /**
     * Get student last name
     * @return Last name, can be empty
     */
    public String getLastName() {
        return LastName;
    }

    /**
     * Get full students name
     * @return String with student name
     */
    public  String getName() { return FirstName + " " + LastName; }

    /**
     * Set student code
     * @param code Student code
     */
    public void setCode( String code ) {
        // There is no null check here. A null code is returned as is by getCode().
        Code = code;
    }

    /**
     * Set student first name
     * @param first_name First name, not null
     */
    public void setFirstName( String first_name ) {
        FirstName = first_name;
    }

    /**
     * Set student last name
     * @param last_name last name, not null
     */
    public void setLastName( String last_name ) {
        LastName = last_name;
    }

}
