/*
 * Shows a list of directions handed over by the starting Intent: the string list stored under the
 * extra key is copied into an array and given to ItemAdapter, with mode 1, as the data of the
 * ListView.
 */
package com.norlaria.clesapp.norlaria;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

//Classe per generare la lista di tutte le indicazioni di un percorso
public class IndicazioniList extends AppCompatActivity {
    String [] items;
    List<String> indica = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indicazioni_list);
        Intent receiveFromLis = getIntent();
        ArrayList<String> indicazioni = receiveFromLis.getStringArrayListExtra("NorlaRia.indicazioni");

        // The array is sized to the list first, so toArray fills this same array in place.
        items = new String[indicazioni.size()];
        indicazioni.toArray(items);
        ListView mListView = (ListView) findViewById(R.id.list);
        ItemAdapter itemAdapter = new ItemAdapter(this,items, 1);
        mListView.setAdapter(itemAdapter);
    }

}
