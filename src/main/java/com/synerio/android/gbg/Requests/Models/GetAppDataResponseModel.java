/*
 * Public-field holder for the app-data response: status and message strings, class visions, the
 * JSON app data, the last app GUID and a state model.
 */
package com.synerio.android.gbg.Requests.Models;

import com.synerio.android.gbg.Models.ClassesVisionsModel;
import com.synerio.android.gbg.Models.StateModel;

public class GetAppDataResponseModel {
    public String status;
    public String Message;
    public ClassesVisionsModel ClassesVisions;
    public JsonAppDataModel JsonAppData;
    public String LastAppGUID;
    public StateModel state;
}
