/*
 * Pairs a report payload with a numeric report type chosen by constructor overload: score board 0,
 * thermometer 1, game data 2, and spleem count 203 or 204.
 */
package com.synerio.android.gbg.Requests.Models;

import com.synerio.android.gbg.Models.Reports.GameDataModel;
import com.synerio.android.gbg.Models.Reports.ScoreBoardModel;
import com.synerio.android.gbg.Models.Reports.SpleemCountModel;
import com.synerio.android.gbg.Models.Reports.ThermometerModel;

import app.reports.SpleemCountFragment;

public class GetReportRequestModel {
    int reportType;
    /**
     * Typed as Object so that each overload can store its own model type in the same field.
     */
    Object jsonData;

    public GetReportRequestModel(ScoreBoardModel jsonData) {
        this.reportType = 0;
        this.jsonData = jsonData;
    }

    public GetReportRequestModel(ThermometerModel jsonData) {
        this.reportType = 1;
        this.jsonData = jsonData;
    }

    public GetReportRequestModel(GameDataModel jsonData) {
        this.reportType = 2;
        this.jsonData = jsonData;
    }

    public GetReportRequestModel(SpleemCountModel jsonData, SpleemCountFragment.SpleemType type) {
        // Only SpleemType.General gives 203; every other value, null included, gives 204.
        this.reportType = type == SpleemCountFragment.SpleemType.General ? 203 : 204;
        this.jsonData = jsonData;
    }
}
