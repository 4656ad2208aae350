package com.evrirel.questionbank.model;

import com.google.gson.Gson;

/**
 * Bank version of one licence. SharedPreferencesDB stores List.toString() and parses it back with
 * Gson, so toString() is this model's JSON.
 */
public class VersionModel {

    public int licenceId;
    public String version;

    public VersionModel(int licenceId, String version) {
        this.licenceId = licenceId;
        this.version = version;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
