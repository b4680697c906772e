/*
 * Holds a partner's teachers, split into Granted and NotGranted lists, along with the partner, a
 * list of purposes, a teacher being impersonated and the teachers' visits. AllTeachers is derived:
 * each call to setGranted or setNotGranted rebuilds it from both lists and sorts it by last name,
 * then first name. The three search methods filter a list by a case-insensitive substring of the
 * name, school name or email.
 */
package com.synerio.android.gbg.Models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PaxisPartnerModel {
	private List<TeacherGrantModel> AllTeachers;
	private List<TeacherGrantModel> Granted;
	private List<TeacherGrantModel> NotGranted;
	private TeacherModel Partner;
	private List<String> Purposes;
	private TeacherGrantModel TeacherImpersonating;
	private TeacherVisitsListModel TeachersVisits;
	
	public PaxisPartnerModel() {
		AllTeachers  		= new ArrayList<TeacherGrantModel>();
		Granted 	 		= new ArrayList<TeacherGrantModel>();
		NotGranted 	 		= new ArrayList<TeacherGrantModel>();
		Partner		 		= new TeacherModel();
		Purposes	  		= new ArrayList<String>();
		TeacherImpersonating= new TeacherGrantModel();
		TeachersVisits		= new TeacherVisitsListModel();
	}
	
	private void joinToAllTeachers() {
		// Rebuilt from scratch on each call, so a teacher present in both lists appears twice.
		AllTeachers.clear();
		AllTeachers.addAll(Granted);
		AllTeachers.addAll(NotGranted);

		// Last names decide the order first, and a tie falls back to first names. compareTo is
		// case-sensitive, so "de Vries" sorts after "Zhang" because lowercase letters follow
		// uppercase.
		Collections.sort(AllTeachers, (g1, g2) -> {
            if (g1.getLastName().compareTo(g2.getLastName()) < 0) {
                return -1;
            } else if (g1.getLastName().compareTo(g2.getLastName()) > 0) {
                return 1;
            } else {
                return Integer.compare(g1.getFirstName().compareTo(g2.getFirstName()), 0);
            }
        });
	}
	
	public List<String> getAllEmails(String searchFor) {
		List<String> res = new ArrayList<String>();
		// Emails come out in the sorted order of AllTeachers, filtered the same way as
		// getAllTeachers.
		for (TeacherGrantModel t : getAllTeachers(searchFor)) {
			res.add(t.geteMail());
		}

		return res;
	}

	public List<TeacherGrantModel> getAllTeachers(String searchFor) {
		// An empty search matches every teacher, because every string contains "", and a null
		// search throws. Lowercasing uses the default locale.
		String searchLower = searchFor.toLowerCase();
		List<TeacherGrantModel> res = new ArrayList<TeacherGrantModel>();

		for (TeacherGrantModel t: AllTeachers) {
			if (t.getName().toLowerCase().contains(searchLower)
			    || t.getSchoolName().toLowerCase().contains(searchLower)
			    || t.geteMail().toLowerCase().contains(searchLower)) {
				res.add(t);
			}
		}
		
		return res;
	}
	
	public List<TeacherGrantModel> getGranted(String searchFor) {
		String searchLower = searchFor.toLowerCase();
		List<TeacherGrantModel> res = new ArrayList<TeacherGrantModel>();
		
		for (TeacherGrantModel t: Granted) {
			if (t.getName().toLowerCase().contains(searchLower) 
				|| t.getSchoolName().toLowerCase().contains(searchLower)
				|| t.geteMail().toLowerCase().contains(searchLower)) {
				res.add(t);
			}
		}
		
		return res;
	}

	/**
	 * No filter is applied, and the order is that of Granted as it was set.
	 */
	public List<String> getGrantedEmails() {
		List<String> res = new ArrayList<String>();

		for (TeacherGrantModel t: Granted) {
			res.add(t.geteMail());
		}

		return res;
	}
	
	public List<TeacherGrantModel> getNotGranted(String searchFor) {
		String searchLower = searchFor.toLowerCase();
		List<TeacherGrantModel> res = new ArrayList<TeacherGrantModel>();
		
		for (TeacherGrantModel t : NotGranted) {
			if (t.getName().toLowerCase().contains(searchLower) 
				|| t.getSchoolName().toLowerCase().contains(searchLower)
				|| t.geteMail().toLowerCase().contains(searchLower)) {
				res.add(t);
			}
		}
		
		return res;
	}

	public TeacherModel getPartner() {
		return Partner;
	}

	public List<String> getPurposes() {
		return Purposes;
	}
	
	public int getPurposesIdx(String purpose) {
		for (int i=0; i<Purposes.size(); i++) {
			if (Purposes.get(i).equalsIgnoreCase(purpose)) {
				return i;
			}
		}
		// No match also returns 0, the same as a match at the first position.
		return 0;
	}
	
	public TeacherGrantModel getTeacherImpersonating() {
		return TeacherImpersonating;
	}

	public TeacherVisitsListModel getTeachersVisits() {
		return TeachersVisits;
	}

	public void setGranted(List<TeacherGrantModel> granted) {
		// Stored as passed; a null list throws during the rebuild's addAll.
		Granted = granted;
		joinToAllTeachers();
	}
	
	public void setNotGranted(List<TeacherGrantModel> notGranted) {
		// Same rebuild as setGranted, so AllTeachers keeps both lists after either setter.
		NotGranted = notGranted;
		joinToAllTeachers();
	}

	public void setPartner(TeacherModel partner) {
		Partner = partner;
	}
	
	public void setPurposes(List<String> purposes) {
		Purposes = purposes;
	}
	
	public void setTeacherImpersonating(TeacherGrantModel teacherImpersonating) {
		TeacherImpersonating = teacherImpersonating;
	}

	public void setTeachersVisits(TeacherVisitsListModel teacherVisits) {
		TeachersVisits = teacherVisits;
	}
}
