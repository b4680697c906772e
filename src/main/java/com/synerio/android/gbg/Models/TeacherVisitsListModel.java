package com.synerio.android.gbg.Models;

import java.util.ArrayList;
import java.util.List;

/**
 * Model Class for list (collection) of Teachers Visits Model
 */
public class TeacherVisitsListModel extends ArrayList<TeacherVisitsListModel.TeacherVisitsModel> {
    /**
     * Get class index by Class GUID
     * @param teacherIdx teacher index
     * @param classGUID GUID to look for
     * @return valid class index, 0 if not found
     */
    public int getClassIdxByClassGUID( int teacherIdx, String classGUID ) {
        // Only the upper bound is checked, so a negative teacherIdx throws from get().
        if ( teacherIdx < size() ) {
            TeacherVisitsModel item = get( teacherIdx );
            // GUIDs match case-insensitively. A null classGUID never matches, but a null stored
            // ClassGUID throws.
            for (int i = 0; i < item.Classes.size(); ++i )
                /* Compare GUID values */
                if (item.Classes.get(i).ClassGUID.equalsIgnoreCase( classGUID ))
                    return  i;
        }
        // Not found returns 0, which cannot be told apart from a match at index 0. Callers fall
        // back to the first class.
        return 0;
    }

    /**
     * Get teacher index by Class GUID
     * @param classGUID GUID to look for
     * @return valid teacher index, 0 if not found
     */
    public int getTeacherIdxByClassGUID( String classGUID ) {
        // The first teacher owning a class with this GUID wins. Not found returns 0, the first
        // teacher.
        for ( int teacherIdx = 0; teacherIdx < size(); teacherIdx++ ) {
            for (TeacherVisitsModel.ClassVisits value : get(teacherIdx).Classes) {
                /* Compare GUID values */
                if (value.ClassGUID.equalsIgnoreCase(classGUID))
                    return teacherIdx;
            }
        }
        return 0;
    }

    /**
     * Get teacher index by email, returns 0 if not found
     * @param email email address
     * @return index or 0 if not found
     */
    public int getTeacherIdxByEmail( String email ) {
        // Emails match case-insensitively. A null stored email throws. Not found also returns 0.
        for ( int i = 0; i < size(); i++ )
            /* Compare email values */
            if (get(i).email.equalsIgnoreCase( email ))
                return  i;
        return  0;
    }

    /**
     * Get list of teachers
     * @return list of TeacherVisitsModel
     */
    public List<TeacherVisitsModel> getTeachers() {
        // Returns this object itself, not a copy. Changes through the result change the model.
        return this;
    }

    /**
     * Get list of teachers names
     * @return String array
     */
    public String[] getTeachersStrings() {
        List<String> dataValues = new ArrayList<>();
        for ( TeacherVisitsModel value : this ) {
            dataValues.add(value.Name);
        }
        return dataValues.toArray(new String[dataValues.size()]);
    }


    /**
     * Model Class for Teacher Visits Model
     */
    public class TeacherVisitsModel {
        private List<ClassVisits> Classes;
        private String Name;
        private String email;

        /**
         * Get list of teacher's classes
         * @return ClassVisits list
         */
        public List<ClassVisits> getClasses() {
            return Classes;
        }

        /**
         * Get list of teacher's classes names
         * @return not null string array
         */
        public String[] getClassesStrings() {
            List<String> dataValues = new ArrayList<>();
            // Classes must be non-null. An empty list gives an empty array.
            for (ClassVisits classVisits : Classes) {
                dataValues.add(classVisits.Name);
            }
            return dataValues.toArray(new String[dataValues.size()]);
        }

        /**
         * Get teacher's name
         * @return teacher's name
         */
        public String getName() {
            return Name;
        }


        /**
         * Model Class for Class Visit list items
         */
        public class ClassVisits {
            private String ClassGUID;
            private String Name;

            /**
             * Get class GUID
             * @return class GUID
             */
            public String getClassGUID() {
                return ClassGUID;
            }
        }
    }
}
