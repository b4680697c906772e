/*
 * Checks that app data stored in the version-41 layout is converted once, when the Application
 * starts, into the models the app reads. The test writes the old JSON under PAXISDATA_JSON and
 * PAXISPARTNER_JSON, sets PREVIOUS_VERSION_CODE to 41, and then runs the Application's onCreate
 * twice through restartApp. After each start, the version code must read 125.
 * PaxisApplication.dataModel and partnerModel must also show the teacher, the classes, the
 * blacklisted prize and the partner accounts. The second start finds the code already at 125, so
 * it proves the converted data is neither lost nor converted again.
 */
package com.synerio.android.gbg.Migrations;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cloudinary.android.MediaManager;
import com.synerio.android.gbg.AppTestCase;
import com.synerio.android.gbg.PaxisApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import common.Prefs;

/** Data stored by version 41 is turned into the current models once, when the app starts. */
public class MigrationJobTest extends AppTestCase {

    /** The process starts again: the Application's onCreate runs over what is stored. */
    static void restartApp() throws Exception {
        // Clearing MediaManager's private static _instance lets Cloudinary's media manager be set
        // up again inside the same process, because MediaManager.init refuses to run while an
        // instance exists.
        java.lang.reflect.Field instance = MediaManager.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PaxisApplication.getInstance().onCreate();
    }

    @Test
    public void version41DataIsMigratedOnceAtStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh install ran the migration over nothing at its first start
        assertEquals(125, Prefs.getInt(app, "PREVIOUS_VERSION_CODE", 0));

        // The JSON is written with single quotes for readability. The replace at the end turns
        // every apostrophe into a double quote, so no value may contain one. In this old layout,
        // 'schools' is a single object, not a list.
        String school = "'schools':{'SchoolID':101,'SchoolName':'Lincoln Elementary'}";
        Prefs.putString(app, "PAXISDATA_JSON", ("{'Classes':["
                + "{'GUID':'c1','Name':'Room 4','SchoolID':-1,'Grades':[],'Alarms':[],'Teams':[],'Goals':[],'Students':[]},"
                + "{'GUID':'c2','Name':'Art','SchoolID':202,'Grades':[],'Alarms':[],'Teams':[],'Goals':[],'Students':[]}],"
                + "'PrizesBlackList':['3'],"
                + "'Teacher':{'FirstName':'Tom','LastName':'Teacher','email':'tom@example.org','password':'teacher1','PAXDateTrain':'2015-01-01'," + school + "}}").replace('\'', '"'));
        Prefs.putString(app, "PAXISPARTNER_JSON", ("{'Partner':{'FirstName':'Pat','LastName':'Partner','email':'partner@example.org','password':'partner1'," + school + "},"
                + "'Granted':[{'Name':'Tom Teacher','FirstName':'Tom','LastName':'Teacher','email':'tom@example.org','password':'teacher1','SchoolName':'Lincoln Elementary'}],"
                + "'NotGranted':[],"
                + "'TeacherImpersonating':{'Name':'Tom Teacher','FirstName':'Tom','LastName':'Teacher','email':'tom@example.org','password':'teacher1','SchoolName':'Lincoln Elementary'}}").replace('\'', '"'));
        Prefs.putInt(app, "PREVIOUS_VERSION_CODE", 41);

        for (int start = 0; start < 2; start++) {
            restartApp();
            assertEquals(125, Prefs.getInt(app, "PREVIOUS_VERSION_CODE", 0));
            assertEquals("tom@example.org", PaxisApplication.dataModel.getTeacher().geteMail());
            assertEquals(1, PaxisApplication.dataModel.getTeacher().getSchools().size());
            assertEquals("Lincoln Elementary", PaxisApplication.dataModel.getTeacher().getSchools().get(0).getSchoolName());
            // Class c1 stored SchoolID -1 and must now carry the teacher's school 101, while c2
            // keeps its own 202.
            assertEquals(101, PaxisApplication.dataModel.getClass("c1").getSchoolID());
            assertEquals(202, PaxisApplication.dataModel.getClass("c2").getSchoolID());
            assertEquals("3", PaxisApplication.dataModel.getPrizesBlackList().get(0));
            assertEquals("partner@example.org", PaxisApplication.partnerModel.getPartner().geteMail());
            assertEquals(101, PaxisApplication.partnerModel.getPartner().getSchools().get(0).getSchoolID());
            assertEquals("tom@example.org", PaxisApplication.partnerModel.getGranted("").get(0).geteMail());
            assertEquals("tom@example.org", PaxisApplication.partnerModel.getTeacherImpersonating().geteMail());
        }
    }
}
