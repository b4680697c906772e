/*
 * Gson target: status, message, the teacher list model and the visit purpose strings.
 */
package com.synerio.android.gbg.Requests.Models;

import com.synerio.android.gbg.Models.TeacherVisitsListModel;

import java.util.List;

public class GetTeachersForVisitsResponseModel {
    public String status;
    public String Message;
    public TeacherVisitsListModel teachers;
    public List<String> purposes;
}
