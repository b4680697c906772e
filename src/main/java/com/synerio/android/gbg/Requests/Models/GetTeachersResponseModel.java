/*
 * Gson target that splits teachers into granted and notgranted lists, plus status and message.
 */
package com.synerio.android.gbg.Requests.Models;

import com.synerio.android.gbg.Models.TeacherGrantModel;

import java.util.List;

public class GetTeachersResponseModel {
    public String status;
    public String Message;
    public List<TeacherGrantModel> granted;
    public List<TeacherGrantModel> notgranted;
}
