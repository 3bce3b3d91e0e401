package com.norlaria.clesapp.norlaria;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

//Legge dalla risposta del servizio di indicazioni le istruzioni di ogni step, nell'ordine del percorso
public class IndicazioniParser {

    public HashMap<String, String> parse(JSONObject jObject) throws JSONException {
        // Linked keeps insertion order; keys are "0", "1", "2"… across all routes, so values()
        // follows the route even though "10" sorts before "2" as text.
        HashMap<String, String> indicazioni = new LinkedHashMap<>();
        for (List<JSONObject> steps : DirectionsParser.steps(jObject)) {
            for (JSONObject step : steps) {
                indicazioni.put(String.valueOf(indicazioni.size()), step.getString("html_instructions"));
            }
        }
        return indicazioni;
    }
}
