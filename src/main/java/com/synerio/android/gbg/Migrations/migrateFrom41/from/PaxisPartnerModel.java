/*
 * Holds a partner teacher, granted and not-granted teacher lists, and the teacher being
 * impersonated, in the older data layout that MigrateFrom41 reads from stored JSON. The setters
 * for the two lists rebuild a merged AllTeachers list, sorted by last name and then first name.
 * The search methods filter a list by a case-insensitive substring match on name, school name or
 * email. An empty search string matches every entry, and a null search throws on toLowerCase.
 */
package com.synerio.android.gbg.Migrations.migrateFrom41.from;

import com.synerio.android.gbg.Models.TeacherGrantModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The data structure class to manage Partners
 */
public class PaxisPartnerModel {
    private TeacherModel Partner = new TeacherModel();

    private List<TeacherGrantModel> Granted = new ArrayList<>();
    private List<TeacherGrantModel> NotGranted = new ArrayList<>();

    private List<TeacherGrantModel> AllTeachers = new ArrayList<>();

    private TeacherGrantModel TeacherImpersonating = new TeacherGrantModel();

    /**
     * Clears and refills AllTeachers from Granted and NotGranted, so entries are never duplicated
     * between calls; it only runs from setGranted or setNotGranted.
     */
    private void joinToAllTeachers() {
        AllTeachers.clear();
        AllTeachers.addAll(Granted);
        AllTeachers.addAll(NotGranted);
        Collections.sort(AllTeachers, (first, second) -> {
            if(first.getLastName().compareTo(second.getLastName()) < 0) {
                return -1;
            } else if(first.getLastName().compareTo(second.getLastName()) > 0) {
                return 1;
            } else {
                // Integer.compare against 0 turns the first-name comparison into -1, 0 or 1; for
                // example Smith, Ann sorts before Smith, Bob, and Doe sorts before both.
                return Integer.compare(first.getFirstName().compareTo(second.getFirstName()), 0);
            }
        });
    }

    /**
     * The emails come from getAllTeachers, so they follow the same filter and the same last-name
     * order.
     */
    public List<String> getAllEmails(String search) {
        List<String> emails = new ArrayList<>();
        for(TeacherGrantModel t : getAllTeachers(search)) {
            emails.add(t.geteMail());
        }
        return emails;
    }

    public List<TeacherGrantModel> getAllTeachers(String search) {
        search = search.toLowerCase();
        List<TeacherGrantModel> list = new ArrayList<>();
        for(TeacherGrantModel t: AllTeachers) {
            if (t.getName().toLowerCase().contains(search) ||
                    t.getSchoolName().toLowerCase().contains(search) ||
                    t.geteMail().toLowerCase().contains(search)) {
                list.add(t);
            }
        }
        return list;
    }

    public List<TeacherGrantModel> getGranted(String search) {
        search = search.toLowerCase();
        List<TeacherGrantModel> list = new ArrayList<>();
        for(TeacherGrantModel t: Granted) {
            if (t.getName().toLowerCase().contains(search) ||
                    t.getSchoolName().toLowerCase().contains(search) ||
                    t.geteMail().toLowerCase().contains(search)) {
                list.add(t);
            }
        }
        return list;
    }

    public List<String> getGrantedEmails() {
        List<String> emails = new ArrayList<>();
        for(TeacherGrantModel t : Granted) {
            emails.add(t.geteMail());
        }
        return emails;
    }

    public List<TeacherGrantModel> getNotGranted(String search) {
        search = search.toLowerCase();
        List<TeacherGrantModel> list = new ArrayList<>();
        for(TeacherGrantModel t: NotGranted) {
            if (t.getName().toLowerCase().contains(search) ||
                    t.getSchoolName().toLowerCase().contains(search) ||
                    t.geteMail().toLowerCase().contains(search)) {
                list.add(t);
            }
        }
        return list;
    }

    public TeacherModel getPartner() {
        return Partner;
    }

    public TeacherGrantModel getTeacherImpersonating() { return TeacherImpersonating; }

    /**
     * The list passed in is kept by reference, not copied, and AllTeachers is rebuilt from it
     * right away.
     */
    public void setGranted(List<TeacherGrantModel> granted) {
        Granted = granted;
        joinToAllTeachers();
    }

    public void setNotGranted(List<TeacherGrantModel> notGranted) {
        NotGranted = notGranted;
        joinToAllTeachers();
    }

    public void setPartner(TeacherModel partner) {
        Partner = partner;
    }

    public void setTeacherImpersonating(TeacherGrantModel teacherImpersonating) { TeacherImpersonating = teacherImpersonating; }
}
