package com.synerio.android.gbg.Migrations.migrateFrom41;

import android.content.Context;

import com.google.gson.Gson;
import com.synerio.android.gbg.Migrations.migrateFrom41.from.PaxisDataModel;
import com.synerio.android.gbg.Migrations.migrateFrom41.from.PaxisPartnerModel;
import com.synerio.android.gbg.Migrations.migrateFrom41.from.TeacherModel;
import com.synerio.android.gbg.Models.ClassModel;

import java.util.ArrayList;

import common.Prefs;
import common.TimeFormatter;

public class MigrateFrom41 {
    /**
     * Converts the version-41 stored data and partner data to the current models and saves both.
     * It records version 125 only after both saves, so if an earlier step throws, the stored
     * version stays unchanged. Returns 125 so the loop in MigrationsUtil stops.
     */
    public static int doMigration(Context a_appContext) {

        // Migrating PaxisDataModel
        //-----------------------------------------------------------------------------
        PaxisDataModel _src = readPaxisDataJSON(a_appContext);

        com.synerio.android.gbg.Models.PaxisDataModel _newPaxisData = new com.synerio.android.gbg.Models.PaxisDataModel();
        _newPaxisData.setClasses(_src.getClasses());
        _newPaxisData.setPrizesBlackList(_src.getPrizesBlackList());

        // Set Teacher with a one school SchoolModel object in the Schools array
        TeacherModel _srcTeacher = _src.getTeacher();
        ArrayList<com.synerio.android.gbg.Models.TeacherModel.SchoolModel> _schools = new ArrayList<>();
        // The old teacher held a single SchoolModel. It becomes the only entry of the new Schools
        // list.
        _schools.add(_srcTeacher.getSchools());

        com.synerio.android.gbg.Models.TeacherModel _newTeacher = new com.synerio.android.gbg.Models.TeacherModel(_srcTeacher.getName(),
                _srcTeacher.getFirstName(),
                _srcTeacher.getLastName(),
                _srcTeacher.geteMail(),
                _srcTeacher.getPassword(),
                _srcTeacher.getOrganization(),
                _srcTeacher.getUserRole(),
                _srcTeacher.getGradeLevels(),
                _srcTeacher.getYofTeachExp(),
                "",
                _srcTeacher.getPAXConfidence(),
                _srcTeacher.getPAXConfDesc(),
                _schools);

        _newPaxisData.setTeacher(_newTeacher);


        // Classes without a school get the teacher's school
        for (ClassModel classModel : _newPaxisData.getClasses()) {
            // A negative SchoolID is the ClassModel default of -1, meaning no school was assigned.
            if (classModel.getSchoolID() < 0) {
                classModel.setSchoolID(_srcTeacher.getSchools().getSchoolID());
            }
        }

        TimeFormatter.saveDataModel(a_appContext, _newPaxisData);

        //-----------------------------------------------------------------------------


        // Migrating PaxisPartnerModel
        //-----------------------------------------------------------------------------
        PaxisPartnerModel _srcPartner = readPaxisPartnerJSON(a_appContext);

        com.synerio.android.gbg.Models.PaxisPartnerModel _newPaxisPartner = new com.synerio.android.gbg.Models.PaxisPartnerModel();
        // An empty search matches every entry, so these calls pass the full Granted and NotGranted
        // lists.
        _newPaxisPartner.setGranted(_srcPartner.getGranted(""));
        _newPaxisPartner.setNotGranted(_srcPartner.getNotGranted(""));
        _newPaxisPartner.setTeacherImpersonating(_srcPartner.getTeacherImpersonating());

        // Set Teacher with a one school SchoolModel object in the Schools array
        TeacherModel _srcPartnerTeacher = _srcPartner.getPartner();
        ArrayList<com.synerio.android.gbg.Models.TeacherModel.SchoolModel> _pSchools = new ArrayList<>();
        _pSchools.add(_srcPartnerTeacher.getSchools());

        com.synerio.android.gbg.Models.TeacherModel _newPartnerTeacher = new com.synerio.android.gbg.Models.TeacherModel(_srcPartnerTeacher.getName(),
                _srcPartnerTeacher.getFirstName(),
                _srcPartnerTeacher.getLastName(),
                _srcPartnerTeacher.geteMail(),
                _srcPartnerTeacher.getPassword(),
                _srcPartnerTeacher.getOrganization(),
                _srcPartnerTeacher.getUserRole(),
                _srcPartnerTeacher.getGradeLevels(),
                _srcPartnerTeacher.getYofTeachExp(),
                "",
                _srcPartnerTeacher.getPAXConfidence(),
                _srcPartnerTeacher.getPAXConfDesc(),
                _pSchools);

        _newPaxisPartner.setPartner(_newPartnerTeacher);

        TimeFormatter.savePartnerModel(a_appContext, _newPaxisPartner);

        //-----------------------------------------------------------------------------

        Prefs.putInt(a_appContext, "PREVIOUS_VERSION_CODE", 125);

        // Must match the value saved just above, so MigrationsUtil stops at the stored version.
        return 125;
    }

    /**
     * Reads data object from JSON stored in preferences and returns it.
     * The method will return an empty object if no stored data found so that the calling method does not need to check if the object it null every time
     * @param a_appContext Application context
     * @return PaxisDataModel object
     */
    private static PaxisDataModel readPaxisDataJSON(Context a_appContext) {
        // Gson returns null for the empty default string, hence the fallback to an empty model.
        PaxisDataModel _paxisData = new Gson().fromJson(Prefs.getString(a_appContext, "PAXISDATA_JSON", ""), PaxisDataModel.class);

        if (_paxisData == null)
            _paxisData = new PaxisDataModel();

        return _paxisData;
    }

    /**
     * Reads partner data object from JSON stored in preferences and returns it.
     * The method will return an empty object if no stored data found so that the calling method does not need to check if the object it null every time
     * @param a_appContext Application context
     * @return PaxisPartnerModel object
     */
    public static PaxisPartnerModel readPaxisPartnerJSON(Context a_appContext) {
        PaxisPartnerModel _paxisPartner = new Gson().fromJson(Prefs.getString(a_appContext, "PAXISPARTNER_JSON", ""), PaxisPartnerModel.class);

        if (_paxisPartner == null) {
            _paxisPartner = new PaxisPartnerModel();
        }

        return _paxisPartner;
    }

}
