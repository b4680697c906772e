package com.synerio.android.gbg.Models;

import com.synerio.android.gbg.PaxisApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the saved data. Mutators that set PaxisApplication.dataChanged cover classes, songs and
 * the teacher; the prize-list setters do not.
 */
public class PaxisDataModel {
	private List<ClassModel> Classes;
	private List<String> PrizesBlackList;
	private List<String> PrizesFavoriteList;
	private List<SongModel> Songs;
	private TeacherModel Teacher;

	public PaxisDataModel() {
		Teacher = new TeacherModel();
		Classes = new ArrayList<ClassModel>();
		PrizesBlackList = new ArrayList<String>();
		PrizesFavoriteList = new ArrayList<String>();
		Songs = new ArrayList<SongModel>();
	}

	public void addClass(ClassModel newClass) {
		Classes.add(newClass);
		PaxisApplication.dataChanged = true;
	}
	
	/**
	 * Get Class from Classes with GUID
	 */
	public ClassModel getClass(String guid) {
		for (ClassModel c : Classes) {
			if (c.getGUID().equals(guid)) {
				return c;
			}
		}
		
		return null;
	}
	
	/**
	 * Get Class from Classes with index
	 * 
	 * @param idx 	Index in Classes
	 */
	public ClassModel getClass(int idx) {
		// Indexes the raw list, which includes removed classes, so positions from getClasses() may
		// differ. Out-of-range indexes return null.
		if (-1 < idx && idx < Classes.size()) {
			return Classes.get(idx);
		}
		
		return null;
	}
	
	/**
	 * Get all Classes, except the ones set as removed
	 * 
	 * @return List<ClassModel>
	 */
	public List<ClassModel> getClasses() {
		List<ClassModel> res = new ArrayList<ClassModel>();
		
		// Classes flagged as removed are filtered out here but still appear in getClassesNames and
		// the index lookups.
		if (Classes != null)
			for (ClassModel c : Classes) {
				if (!c.isRemoved()) {
					res.add(c);
				}
			}
		
		return res;
	}

	/**
	 * @return List<String> names of classes
	 */
	public List<String> getClassesNames() {
		List<String> res = new ArrayList<String>();
		if (Classes != null) for (ClassModel c: Classes) res.add(c.getName());

		return res;
	}

	/**
	 * @return list of blacklisted prizes
	 */
	public List<String> getPrizesBlackList() {
		// When unset, this returns a new empty list, so additions to it are not kept.
		if (PrizesBlackList == null) return new ArrayList<String>();
		return PrizesBlackList;
	}

	/**
	 * @return list of favoriting prizes
	 */
	public List<String> getPrizesFavoriteList() {
		if (PrizesFavoriteList == null) return new ArrayList<String>();
		return PrizesFavoriteList;
	}

	/**
	 * @return SongModel with id songId
	 */
	public SongModel getSong(int songId) {
		for (SongModel model: Songs) {
			if (model.getId() == songId) {
				return model;
			}
		}
		
		// A missing id yields a new SongModel, never null.
		return new SongModel();
	}
	
	/**
	 * @return the Songs
	 */
	public List<SongModel> getSongs() {
		return Songs;
	}
	
	/**
	 * @return the teacher
	 */
	public TeacherModel getTeacher() {
		return Teacher;
	}
	
	/**
	 * Remove class by index
	 * 
	 * @param idx 	Index in Classes
	 */
	public void removeClass(int idx) {
		// Unlike getClass(int), an invalid index throws here.
		Classes.remove(idx);
		PaxisApplication.dataChanged = true;
	}
	
	/**
	 * Remove class by GUID
	 */
	public void removeClass(String guid) {
		for (ClassModel c : Classes) {
			if (c.getGUID().equals(guid)) {
				// The break is required: continuing the for-each after removing would throw
				// ConcurrentModificationException. The flag is set even when no GUID matches.
				Classes.remove(c);
				break;
			}
		}
		
		PaxisApplication.dataChanged = true;
	}
	
	/**
	 * @param classes the classes to set
	 */
	public void setClasses(List<ClassModel> classes) {
		Classes = classes;
		PaxisApplication.dataChanged = true;
	}

	/**
	 * @param prizesBlackList set blacklisted prizes
	 */
	public void setPrizesBlackList(List<String> prizesBlackList) {
		PrizesBlackList = prizesBlackList;
	}

	/**
	 * @param prizesFavoriteList set favoriting prizes
	 */
	public void setPrizesFavoriteList(List<String> prizesFavoriteList) {
		PrizesFavoriteList = prizesFavoriteList;
	}

	/**
	 * @param songs the Songs to set
	 */
	public void setSongs(List<SongModel> songs) {
		Songs = songs;
		PaxisApplication.dataChanged = true;
	}
	
	/**
	 * @param teacher the teacher to set
	 */
	public void setTeacher(TeacherModel teacher) {
		Teacher = teacher;
		PaxisApplication.dataChanged = true;
	}
	
	/**
	 * Will update a class if GUID is found in list
	 * 
	 * @return true if class was updated | false if class is added to list
	 */
	public boolean updateOrAddClass(ClassModel c) {
		// Replaces only the first class with a matching GUID. Otherwise it appends.
		for (int i = 0; i < Classes.size(); i++) {
			if (Classes.get(i).getGUID().equals(c.getGUID())) {
				Classes.set(i, c);
				PaxisApplication.dataChanged = true;
				return true;
			}
		}

		Classes.add(c);
		PaxisApplication.dataChanged = true;
		
		return false;
	}
}
