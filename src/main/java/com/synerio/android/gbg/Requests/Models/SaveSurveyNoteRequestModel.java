/*
 * Body for saving a survey note: the credentials, the survey's slug and the note text.
 */
package com.synerio.android.gbg.Requests.Models;

/**
 * urlSlug holds the SurveyID that the survey report page hands over in its editNote link.
 */
public class SaveSurveyNoteRequestModel {
    private String email;
    private String password;
    private String urlSlug;
    /**
     * The note text is sent as given; a null note is left out of the JSON by Gson.
     */
    private String notes;

    public SaveSurveyNoteRequestModel(final String email, final String password, final String urlSlug, final String notes) {
        this.email = email;
        this.password = password;
        this.urlSlug = urlSlug;
        this.notes = notes;
    }
}
